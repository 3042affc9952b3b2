// Stand-in for the Flutter embedding's ActivityPluginBinding.
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;
import io.flutter.embedding.android.FlutterFragmentActivity;
import io.flutter.plugin.common.PluginRegistry.RequestPermissionsResultListener;

public class ActivityPluginBinding {
    private final FlutterFragmentActivity activity;

    public ActivityPluginBinding(FlutterFragmentActivity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public void addRequestPermissionsResultListener(RequestPermissionsResultListener listener) {
        // Duplicates are kept here; Flutter stores these listeners in a set.
        activity.permissionListeners.add(listener);
    }

    public void removeRequestPermissionsResultListener(RequestPermissionsResultListener listener) {
        activity.permissionListeners.remove(listener);
    }
}
