/*
 * Answers a failed accept to Dart with an accept_failed error.
 */
package nearby.sync;

import io.flutter.plugin.common.MethodChannel;

public class AcceptFailureListener extends ResultFailure {
    public AcceptFailureListener(MethodChannel.Result result) {
        super(result, "accept_failed");
    }
}
