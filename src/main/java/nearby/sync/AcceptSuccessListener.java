/*
 * Answers Dart with true once an accept has gone through.
 */
package nearby.sync;

import io.flutter.plugin.common.MethodChannel;

public class AcceptSuccessListener extends ResultSuccess {
    public AcceptSuccessListener(MethodChannel.Result result) {
        super(result);
    }
}
