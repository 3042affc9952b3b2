// Nearby-connections client stand-in, with an in-process medium for the radios.
package connections;

import android.app.Activity;
import apicall.ClientCall;
import java.util.*;
import listeners.ListenerHandle;
import model.ConnectionCallback;
import model.DiscoveryCallback;
import model.PayloadCallback;
import tasks.PendingTask;
import tasks.TaskThreads;

// One device on the medium. The medium is ALL, every device of the process; peers hear of each
// other through callbacks posted to the main looper.
public class NearbyClient {
    private static final List<NearbyClient> ALL = new ArrayList<>();
    private static int count;

    public final ListenerRegistry registry = new ListenerRegistry();
    public final Set<String> tracked = new HashSet<>();
    public boolean discovering;
    public final String id = "EP" + ++count;
    private final Activity activity;
    private String name, service, sought;
    private ConnectionCallback incoming;
    private DiscoveryCallback finder;
    private final Map<String, Link> links = new HashMap<>();

    private NearbyClient(Activity activity) {
        this.activity = activity;
    }

    public static NearbyClient of(Activity activity) {
        for (NearbyClient c : ALL) if (c.activity == activity) return c;
        // One Application per process: a new one (Robolectric's next test) starts a fresh medium.
        if (!ALL.isEmpty() && ALL.get(0).activity.getApplication() != activity.getApplication()) ALL.clear();
        NearbyClient c = new NearbyClient(activity);
        ALL.add(c);
        return c;
    }

    public ListenerHandle registerListener(Object listener, String key) {
        return new ListenerHandle(listener, key);
    }

    public void trackEndpoint(String endpointId) {
        tracked.add(endpointId);
    }

    public void untrackEndpoint(String endpointId) {
        tracked.remove(endpointId);
    }

    /**
     * kind is ignored and the call runs synchronously on the caller's thread.
     */
    public PendingTask execute(int kind, ClientCall call) {
        try {
            call.run(this);
            return new PendingTask(null);
        } catch (Exception e) {
            return new PendingTask(e);
        }
    }

    public void advertise(String name, String service, ConnectionCallback callback) {
        this.name = name;
        this.service = service;
        incoming = callback;
        for (NearbyClient c : ALL) if (c.sees(this)) c.found(this);
    }

    void stopAdvertising() {
        for (NearbyClient c : ALL) if (c.sees(this)) {
            DiscoveryCallback f = c.finder;
            post(() -> f.onEndpointLost(id));
        }
        service = null;
        incoming = null;
    }

    public void discover(String service, DiscoveryCallback callback) {
        sought = service;
        finder = callback;
        for (NearbyClient c : ALL) if (sees(c)) found(c);
    }

    void stopDiscovery() {
        finder = null;
    }

    /**
     * Visibility is just an equal service id within this process: no range, strategy or medium
     * checks as over real radios.
     */
    private boolean sees(NearbyClient c) {
        return c != this && finder != null && c.service != null && c.service.equals(sought);
    }

    private void found(NearbyClient c) {
        DiscoveryCallback f = finder;
        String n = c.name, s = c.service;
        post(() -> f.onEndpointFound(c.id, n, s));
    }

    public void request(String myName, String to, ConnectionCallback callback) throws Exception {
        for (NearbyClient p : ALL) if (p != this && p.id.equals(to) && p.incoming != null) {
            String token = String.valueOf(1000 + new Random().nextInt(9000)), theirName = p.name;
            ConnectionCallback theirs = p.incoming;
            links.put(to, new Link(p, callback));
            p.links.put(id, new Link(this, theirs));
            post(() -> {
                callback.onConnectionInitiated(to, theirName, token, false);
                theirs.onConnectionInitiated(id, myName, token, true);
            });
            return;
        }
        throw new Exception("unknown endpoint " + to);
    }

    private Link pending(String to) throws Exception {
        Link l = links.get(to);
        if (l == null || l.connected) throw new Exception("no connection pending with " + to);
        return l;
    }

    public void accept(String to, PayloadCallback payloads) throws Exception {
        Link l = pending(to), o = l.peer.links.get(id);
        l.accepted = true;
        l.payloads = payloads;
        if (o.accepted) {
            l.connected = o.connected = true;
            post(() -> {
                l.callback.onConnectionResult(to, 0);
                o.callback.onConnectionResult(id, 0);
            });
        }
    }

    public void reject(String to) throws Exception {
        Link l = pending(to), o = l.peer.links.remove(id);
        links.remove(to);
        post(() -> {
            l.callback.onConnectionResult(to, ConnectionCallback.REJECTED);
            o.callback.onConnectionResult(id, ConnectionCallback.REJECTED);
        });
    }

    public void disconnect(String to) {
        Link l = links.remove(to);
        if (l != null) {
            Link o = l.peer.links.remove(id);
            post(() -> o.callback.onDisconnected(id));
        }
    }

    void disconnectAll() {
        for (String to : new ArrayList<>(links.keySet())) disconnect(to);
    }

    public void send(String to, byte[] bytes) throws Exception {
        Link l = links.get(to);
        if (l == null || !l.connected) throw new Exception("not connected to " + to);
        PayloadCallback p = l.peer.links.get(id).payloads;
        // Delivers the raw bytes in one callback, with no payload object or transfer updates as
        // Nearby sends.
        post(() -> p.onPayloadReceived(id, bytes));
    }

    private static void post(Runnable r) {
        TaskThreads.DEFAULT.execute(r);
    }

    // This device's side of a connection with peer.
    private static class Link {
        final NearbyClient peer;
        final ConnectionCallback callback;
        PayloadCallback payloads;
        boolean accepted, connected;

        Link(NearbyClient peer, ConnectionCallback callback) {
            this.peer = peer;
            this.callback = callback;
        }
    }
}
