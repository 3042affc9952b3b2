/*
 * Answers a failed reject with a reject_failed error carrying the exception's message.
 */
package nearby.sync;

import io.flutter.plugin.common.MethodChannel;

public class RejectFailureListener extends ResultFailure {
    public RejectFailureListener(MethodChannel.Result result) {
        super(result, "reject_failed");
    }
}
