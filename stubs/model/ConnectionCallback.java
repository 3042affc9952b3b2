// Nearby-connections client stand-in, with an in-process medium for the radios.
package model;

public abstract class ConnectionCallback {
    public static final int REJECTED = 8004;

    public abstract void onConnectionInitiated(String id, String name, String token, boolean incoming);

    // status: 0 connected, else REJECTED
    public abstract void onConnectionResult(String id, int status);

    public abstract void onDisconnected(String id);
}
