// Nearby-connections client stand-in, with an in-process medium for the radios.
package threading;

import android.os.Handler;
import android.os.Looper;

public class CallbackExecutor {
    public void execute(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
