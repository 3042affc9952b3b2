// Nearby-connections client stand-in, with an in-process medium for the radios.
package tasks;

import threading.CallbackExecutor;

// Settled when made (calls run at once in process); listeners are posted as added, so in order.
public class PendingTask {
    private final Exception error;

    public PendingTask(Exception error) {
        this.error = error;
    }

    public void addSuccessListener(CallbackExecutor executor, SuccessListener listener) {
        if (error == null) executor.execute(listener::onSuccess);
    }

    public void addFailureListener(CallbackExecutor executor, FailureListener listener) {
        if (error != null) executor.execute(() -> listener.onFailure(error));
    }

    public void addListener(CompleteListener listener) {
        TaskThreads.DEFAULT.execute(listener::onComplete);
    }
}
