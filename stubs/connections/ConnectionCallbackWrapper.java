// Nearby-connections client stand-in, with an in-process medium for the radios.
package connections;

import model.ConnectionCallback;

// Keeps the client's tracked endpoints in step with the connection events it hands on.
public class ConnectionCallbackWrapper extends ConnectionCallback {
    private final NearbyClient client;
    private final ConnectionCallback callback;

    public ConnectionCallbackWrapper(NearbyClient client, ConnectionCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public void onConnectionInitiated(String id, String name, String token, boolean incoming) {
        client.trackEndpoint(id);
        callback.onConnectionInitiated(id, name, token, incoming);
    }

    @Override
    public void onConnectionResult(String id, int status) {
        if (status != 0) client.untrackEndpoint(id);
        callback.onConnectionResult(id, status);
    }

    @Override
    public void onDisconnected(String id) {
        client.untrackEndpoint(id);
        callback.onDisconnected(id);
    }
}
