/*
 * Forwards one side's connection events to Dart as method calls, each with the peer's endpoint id
 * and this listener's tag. While no channel exists, DartEvents drops the events.
 */
package nearby.sync;

import model.ConnectionCallback;

public class ConnectionEventListener extends ConnectionCallback {
    private final NearbySyncPlugin plugin;
    /**
     * Sent with every event so Dart can tell the two roles apart: the tests see 0 on the
     * advertising side and 1 on the discovering side.
     */
    private final int tag;

    public ConnectionEventListener(NearbySyncPlugin plugin, int tag) {
        this.plugin = plugin;
        this.tag = tag;
    }

    @Override
    public void onConnectionInitiated(String id, String name, String token, boolean incoming) {
        DartEvents.send(plugin, "onConnectionInitiated", "endpointId", id, "endpointName", name,
                "authenticationToken", token, "isIncomingConnection", incoming, "tag", tag);
    }

    @Override
    public void onConnectionResult(String id, int status) {
        DartEvents.send(plugin, "onConnectionResult", "endpointId", id, "statusCode", status, "tag", tag);
    }

    @Override
    public void onDisconnected(String id) {
        DartEvents.send(plugin, "onDisconnected", "endpointId", id, "tag", tag);
    }
}
