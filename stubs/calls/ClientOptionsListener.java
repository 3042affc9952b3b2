// Nearby-connections client stand-in, with an in-process medium for the radios.
package calls;

import connections.NearbyClient;
import model.DiscoveryConfig;
import tasks.SuccessListener;

// Discovery started: the client is discovering.
public class ClientOptionsListener implements SuccessListener {
    private final NearbyClient client;

    public ClientOptionsListener(NearbyClient client, int kind, DiscoveryConfig options) {
        this.client = client;
    }

    @Override
    public void onSuccess() {
        client.discovering = true;
    }
}
