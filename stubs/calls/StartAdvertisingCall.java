// Nearby-connections client stand-in, with an in-process medium for the radios.
package calls;

import apicall.ClientCall;
import connections.NearbyClient;
import listeners.ListenerHandle;
import model.AdvertisingConfig;
import model.ConnectionCallback;

public class StartAdvertisingCall implements ClientCall {
    private final String name, serviceId;
    private final ListenerHandle callback;

    /**
     * options is ignored, so strategy never filters peers, unlike Nearby Connections.
     */
    public StartAdvertisingCall(NearbyClient client, String name, String serviceId, ListenerHandle callback,
            AdvertisingConfig options) {
        this.name = name;
        this.serviceId = serviceId;
        this.callback = callback;
    }

    @Override
    public void run(NearbyClient client) {
        client.advertise(name, serviceId, (ConnectionCallback) callback.listener);
    }
}
