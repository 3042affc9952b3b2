// Nearby-connections client stand-in, with an in-process medium for the radios.
package listeners;

public class ListenerHandle {
    public final Object listener;
    public final String key;

    public ListenerHandle(Object listener, String key) {
        this.listener = listener;
        this.key = key;
    }
}
