// Nearby-connections client stand-in, with an in-process medium for the radios.
package connections;

import tasks.CompleteListener;
import tasks.SuccessListener;

// onSuccess: discovery stopped; onComplete: everything stopped (disconnect-all).
public class ClientStopListener implements SuccessListener, CompleteListener {
    private final NearbyClient client;

    public ClientStopListener(NearbyClient client) {
        this.client = client;
    }

    @Override
    public void onSuccess() {
        client.discovering = false;
    }

    @Override
    public void onComplete() {
        onSuccess();
        client.tracked.clear();
    }
}
