/*
 * Answers Dart with true once advertising has started, through ResultSuccess.
 */
package nearby.sync;

import io.flutter.plugin.common.MethodChannel;

public class AdvertisingStartSuccessListener extends ResultSuccess {
    public AdvertisingStartSuccessListener(MethodChannel.Result result) {
        super(result);
    }
}
