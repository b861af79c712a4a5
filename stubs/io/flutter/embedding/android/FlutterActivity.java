// Stand-in for Flutter's FlutterActivity (Flutter's engine is not served): an Activity that owns a
// FlutterEngine whose Dart executor carries the method channels. The Dart side is played by whoever calls
// DartExecutor.handleMessageFromDart (the README's start example, or a test).
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterActivity extends Activity {
    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = new FlutterEngine(this);
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }
}
