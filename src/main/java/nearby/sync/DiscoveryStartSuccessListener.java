/*
 * Answers Dart with true once discovery has started, through ResultSuccess.
 */
package nearby.sync;

import io.flutter.plugin.common.MethodChannel;

public class DiscoveryStartSuccessListener extends ResultSuccess {
    public DiscoveryStartSuccessListener(MethodChannel.Result result) {
        super(result);
    }
}
