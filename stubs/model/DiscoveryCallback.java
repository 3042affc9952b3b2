// Nearby-connections client stand-in, with an in-process medium for the radios.
package model;

public interface DiscoveryCallback {
    void onEndpointFound(String endpointId, String endpointName, String serviceId);

    void onEndpointLost(String endpointId);
}
