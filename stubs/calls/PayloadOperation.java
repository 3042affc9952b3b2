// Nearby-connections client stand-in, with an in-process medium for the radios.
package calls;

import apicall.ClientCall;
import connections.NearbyClient;
import java.io.InputStream;
import model.PayloadData;

// Either a stream payload's content (kind 19) or the call sending a payload to endpointId.
public class PayloadOperation implements ClientCall {
    private InputStream in;
    private String endpointId;
    private PayloadData payload;

    public PayloadOperation(int kind, Object file, InputStream in, boolean flag) {
        this.in = in;
    }

    public PayloadOperation(NearbyClient client, String endpointId, PayloadData payload) {
        this.endpointId = endpointId;
        this.payload = payload;
    }

    @Override
    public void run(NearbyClient client) throws Exception {
        client.send(endpointId, payload.stream.in.readAllBytes());
    }
}
