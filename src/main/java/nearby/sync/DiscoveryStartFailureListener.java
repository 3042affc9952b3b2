/*
 * Answers a failed start of discovery with a discovery_failed error and the exception's message.
 */
package nearby.sync;

import io.flutter.plugin.common.MethodChannel;

public class DiscoveryStartFailureListener extends ResultFailure {
    public DiscoveryStartFailureListener(MethodChannel.Result result) {
        super(result, "discovery_failed");
    }
}
