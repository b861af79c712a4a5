// Stand-in for Flutter's FlutterJNI (the engine's native bridge, not served): only its Factory.
package io.flutter.embedding.engine;

public class FlutterJNI {
    public static class Factory {
        public FlutterJNI provideFlutterJNI() {
            return new FlutterJNI();
        }
    }
}
