// Stand-in for Flutter's DartExecutor: a BinaryMessenger that keeps each channel's handler and passes
// messages between the platform side and a Dart side played in Java (messages are MethodCall objects,
// replies are plain values, where the real engine encodes both).
package io.flutter.embedding.engine.dart;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, BinaryMessageHandler> platformHandlers = new HashMap<>();
    private BinaryMessageHandler dartHandler;

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        platformHandlers.put(channel, handler);
    }

    /** Platform to Dart: handed to the Dart side's handler, if one listens. */
    @Override
    public void send(String channel, Object message, BinaryReply callback) {
        if (dartHandler != null) {
            dartHandler.onMessage(channel, message, callback);
        }
    }

    /** Dart to platform: dispatched to the handler set for the channel, if one is set. */
    public void handleMessageFromDart(String channel, Object message, BinaryReply callback) {
        BinaryMessageHandler handler = platformHandlers.get(channel);
        if (handler != null) {
            handler.onMessage(channel, message, callback);
        }
    }

    /** Sets the Dart side, which receives what the platform sends. */
    public void setDartHandler(BinaryMessageHandler handler) {
        dartHandler = handler;
    }
}
