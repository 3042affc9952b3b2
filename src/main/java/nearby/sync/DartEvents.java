package nearby.sync;

import java.util.HashMap;
import java.util.Map;

final class DartEvents {
    static void send(NearbySyncPlugin plugin, String method, Object... keyValues) {
        Map<String, Object> args = new HashMap<>();
        // Arguments alternate key and value. An odd count throws ArrayIndexOutOfBounds, and a
        // non-String key throws ClassCastException.
        for (int i = 0; i < keyValues.length; i += 2) {
            args.put((String) keyValues[i], keyValues[i + 1]);
        }
        // No channel while no activity is attached: the event is dropped
        if (plugin.methodChannel != null) {
            plugin.methodChannel.invokeMethod(method, args);
        }
    }
}
