package com.appshive.idea_builder;

import io.flutter.embedding.android.FlutterFragmentActivity;

/** The app's activity: the Flutter app runs in it, and every intent of the widget opens it. */
public class MainActivity extends FlutterFragmentActivity {
}
