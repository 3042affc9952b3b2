/*
 * Hands each received payload to Dart as onPayloadReceived, with the sender's endpoint id as this
 * side knows it and the bytes as received.
 */
package nearby.sync;

import model.PayloadCallback;

public class PayloadListener implements PayloadCallback {
    private final NearbySyncPlugin plugin;

    public PayloadListener(NearbySyncPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void onPayloadReceived(String endpointId, byte[] bytes) {
        DartEvents.send(plugin, "onPayloadReceived", "endpointId", endpointId, "bytes", bytes);
    }
}
