// Nearby-connections client stand-in, with an in-process medium for the radios.
package model;

public interface PayloadCallback {
    void onPayloadReceived(String endpointId, byte[] bytes);
}
