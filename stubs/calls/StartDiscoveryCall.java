// Nearby-connections client stand-in, with an in-process medium for the radios.
package calls;

import apicall.ClientCall;
import connections.NearbyClient;
import listeners.ListenerHandle;
import model.DiscoveryCallback;
import model.DiscoveryConfig;

public class StartDiscoveryCall implements ClientCall {
    private final String serviceId;
    private final ListenerHandle callback;

    /**
     * options is ignored; Nearby Connections also matches the strategy.
     */
    public StartDiscoveryCall(NearbyClient client, String serviceId, ListenerHandle callback, DiscoveryConfig options) {
        this.serviceId = serviceId;
        this.callback = callback;
    }

    @Override
    public void run(NearbyClient client) {
        client.discover(serviceId, (DiscoveryCallback) callback.listener);
    }
}
