// Nearby-connections client stand-in, with an in-process medium for the radios.
package tasks;

import threading.CallbackExecutor;

public interface TaskThreads {
    CallbackExecutor DEFAULT = new CallbackExecutor();
}
