// Nearby-connections client stand-in, with an in-process medium for the radios.
package adapters;

import apicall.ClientCall;
import connections.NearbyClient;
import holders.TaggedValue;

// Runs a ClientActions, or acts on an endpoint tagged 14 (reject) or 13 (disconnect).
public class CallAdapter implements ClientCall {
    private final Object op;

    public CallAdapter(NearbyClient client, TaggedValue endpoint) {
        op = endpoint;
    }

    public CallAdapter(Object op, int kind) {
        this.op = op;
    }

    @Override
    public void run(NearbyClient client) throws Exception {
        if (op instanceof ClientCall) {
            ((ClientCall) op).run(client);
            return;
        }
        TaggedValue endpoint = (TaggedValue) op;
        if (endpoint.tag == 14) client.reject(endpoint.value);
        else client.disconnect(endpoint.value);
    }
}
