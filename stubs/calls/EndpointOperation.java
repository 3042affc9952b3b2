// Nearby-connections client stand-in, with an in-process medium for the radios.
package calls;

import apicall.ClientCall;
import connections.NearbyClient;
import listeners.ListenerHandle;
import model.PayloadCallback;
import tasks.FailureListener;

// A call accepting endpointId (payloads to the handle's listener), or, kind 18, a failure
// listener untracking endpointId after a failed request.
public class EndpointOperation implements ClientCall, FailureListener {
    private final NearbyClient client;
    private final String endpointId;
    private ListenerHandle payloads;

    public EndpointOperation(NearbyClient client, int kind, String endpointId) {
        this.client = client;
        this.endpointId = endpointId;
    }

    public EndpointOperation(NearbyClient client, String endpointId, ListenerHandle payloads) {
        this(client, 0, endpointId);
        this.payloads = payloads;
    }

    @Override
    public void run(NearbyClient client) throws Exception {
        client.accept(endpointId, (PayloadCallback) payloads.listener);
    }

    @Override
    public void onFailure(Exception e) {
        client.untrackEndpoint(endpointId);
    }
}
