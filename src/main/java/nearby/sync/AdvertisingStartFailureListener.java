/*
 * Answers a failed start of advertising with an advertise_failed error, such as a second start.
 */
package nearby.sync;

import io.flutter.plugin.common.MethodChannel;

public class AdvertisingStartFailureListener extends ResultFailure {
    public AdvertisingStartFailureListener(MethodChannel.Result result) {
        super(result, "advertise_failed");
    }
}
