// Nearby-connections client stand-in, with an in-process medium for the radios.
package connections;

import apicall.ClientCall;
import tasks.FailureListener;

public enum ClientActions implements ClientCall, FailureListener {
    UNREGISTER_ADVERTISING, UNREGISTER_DISCOVERY, DISCOVERY_FAILURE, DISCONNECT_ALL;

    @Override
    public void run(NearbyClient client) {
        if (this == UNREGISTER_ADVERTISING) client.stopAdvertising();
        else if (this == UNREGISTER_DISCOVERY) client.stopDiscovery();
        else if (this == DISCONNECT_ALL) client.disconnectAll();
    }

    // A failed start left the client as it was: nothing to undo.
    @Override
    public void onFailure(Exception e) {
    }
}
