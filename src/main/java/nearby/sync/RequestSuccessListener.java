/*
 * Answers Dart with true once a connection request has succeeded.
 */
package nearby.sync;

import io.flutter.plugin.common.MethodChannel;

public class RequestSuccessListener extends ResultSuccess {
    public RequestSuccessListener(MethodChannel.Result result) {
        super(result);
    }
}
