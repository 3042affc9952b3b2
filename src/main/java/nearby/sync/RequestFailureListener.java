/*
 * Answers a failed connection request with request_failed, for example for an unknown endpoint.
 */
package nearby.sync;

import io.flutter.plugin.common.MethodChannel;

public class RequestFailureListener extends ResultFailure {
    public RequestFailureListener(MethodChannel.Result result) {
        super(result, "request_failed");
    }
}
