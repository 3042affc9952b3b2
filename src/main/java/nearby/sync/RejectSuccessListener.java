/*
 * Answers Dart with true once a reject has gone through.
 */
package nearby.sync;

import io.flutter.plugin.common.MethodChannel;

public class RejectSuccessListener extends ResultSuccess {
    public RejectSuccessListener(MethodChannel.Result result) {
        super(result);
    }
}
