/*
 * Completes a pending Dart call with an error. The code comes from the subclass and the message
 * from the failing exception, which may be null, and no details are sent.
 */
package nearby.sync;

import io.flutter.plugin.common.MethodChannel;
import tasks.FailureListener;

class ResultFailure implements FailureListener {
    private final MethodChannel.Result result;
    private final String code;

    ResultFailure(MethodChannel.Result result, String code) {
        this.result = result;
        this.code = code;
    }

    @Override
    public void onFailure(Exception e) {
        result.error(code, e.getMessage(), null);
    }
}
