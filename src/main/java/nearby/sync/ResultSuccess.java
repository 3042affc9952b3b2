/*
 * Completes a pending Dart call with true on success, whatever the operation was.
 */
package nearby.sync;

import io.flutter.plugin.common.MethodChannel;
import tasks.SuccessListener;

class ResultSuccess implements SuccessListener {
    private final MethodChannel.Result result;

    ResultSuccess(MethodChannel.Result result) {
        this.result = result;
    }

    @Override
    public void onSuccess() {
        result.success(true);
    }
}
