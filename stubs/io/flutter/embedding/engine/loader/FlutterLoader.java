// Stand-in for Flutter's FlutterLoader (finds and loads the engine's native code, not served here).
package io.flutter.embedding.engine.loader;

import java.util.concurrent.ExecutorService;

import io.flutter.embedding.engine.FlutterJNI;

public class FlutterLoader {
    public FlutterLoader(FlutterJNI flutterJNI, ExecutorService executorService) {
    }
}
