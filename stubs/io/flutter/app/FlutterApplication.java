// Stand-in for the Flutter embedding: the application base class; it adds nothing to Application.
package io.flutter.app;

import android.app.Application;

public class FlutterApplication extends Application {
}
