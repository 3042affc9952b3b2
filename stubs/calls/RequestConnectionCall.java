// Nearby-connections client stand-in, with an in-process medium for the radios.
package calls;

import apicall.ClientCall;
import connections.NearbyClient;
import listeners.ListenerHandle;
import model.ConnectionCallback;

public class RequestConnectionCall implements ClientCall {
    private final String name, endpointId;
    private final ListenerHandle callback;

    public RequestConnectionCall(NearbyClient client, String name, String endpointId, ListenerHandle callback) {
        this.name = name;
        this.endpointId = endpointId;
        this.callback = callback;
    }

    @Override
    public void run(NearbyClient client) throws Exception {
        client.request(name, endpointId, (ConnectionCallback) callback.listener);
    }
}
