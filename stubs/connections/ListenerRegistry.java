// Nearby-connections client stand-in, with an in-process medium for the radios.
package connections;

import java.util.HashMap;
import java.util.Map;
import listeners.ListenerHandle;
import registration.RegistrationBuilder;
import tasks.PendingTask;

public class ListenerRegistry {
    private final Map<String, RegistrationBuilder> live = new HashMap<>();

    public ListenerHandle createHandle(NearbyClient client, Object listener, String key) {
        return client.registerListener(listener, key);
    }

    public PendingTask register(NearbyClient client, RegistrationBuilder registration) {
        String key = registration.handle.key;
        return client.execute(registration.methodKey, c -> {
            if (live.containsKey(key)) throw new Exception(key + " already started");
            registration.registerCall.run(c);
            live.put(key, registration);
        });
    }

    public PendingTask unregister(NearbyClient client, String key) {
        RegistrationBuilder registration = live.remove(key);
        return client.execute(0, c -> {
            if (registration == null) throw new Exception(key + " not started");
            registration.unregisterCall.run(c);
        });
    }
}
