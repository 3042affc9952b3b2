// Nearby-connections client stand-in, with an in-process medium for the radios.
package entry;

import android.app.Activity;
import connections.NearbyClient;

public final class NearbyAccess {
    public static NearbyClient getClient(Activity activity) {
        return NearbyClient.of(activity);
    }
}
