/*
 * Relays discovery results to Dart. Each found endpoint goes as onEndpointFound with its id, name
 * and service id, and each lost one as onEndpointLost with the id alone. Unlike connection events,
 * these carry no tag.
 */
package nearby.sync;

import model.DiscoveryCallback;

public class EndpointDiscoveryListener implements DiscoveryCallback {
    private final NearbySyncPlugin plugin;

    public EndpointDiscoveryListener(NearbySyncPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void onEndpointFound(String endpointId, String endpointName, String serviceId) {
        DartEvents.send(plugin, "onEndpointFound", "endpointId", endpointId, "endpointName", endpointName,
                "serviceId", serviceId);
    }

    @Override
    public void onEndpointLost(String endpointId) {
        DartEvents.send(plugin, "onEndpointLost", "endpointId", endpointId);
    }
}
