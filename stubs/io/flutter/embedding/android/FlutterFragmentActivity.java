// Stand-in for the Flutter embedding's FlutterFragmentActivity.
package io.flutter.embedding.android;

import android.app.Activity;
import io.flutter.plugin.common.PluginRegistry.RequestPermissionsResultListener;
import java.util.ArrayList;
import java.util.List;

public class FlutterFragmentActivity extends Activity {
    public final List<RequestPermissionsResultListener> permissionListeners = new ArrayList<>();

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (RequestPermissionsResultListener listener : permissionListeners) {
            // Stops at the first true, unlike Flutter, which asks every listener.
            if (listener.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
                return;
            }
        }
    }
}
