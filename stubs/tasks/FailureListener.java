// Nearby-connections client stand-in, with an in-process medium for the radios.
package tasks;

public interface FailureListener {
    void onFailure(Exception e);
}
