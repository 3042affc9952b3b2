// Nearby-connections client stand-in, with an in-process medium for the radios.
package tasks;

public interface CompleteListener {
    void onComplete();
}
