// Stand-in for Flutter's BinaryMessenger (see DartExecutor): messages travel as objects, not bytes.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    void send(String channel, Object message, BinaryReply callback);

    void setMessageHandler(String channel, BinaryMessageHandler handler);

    interface BinaryMessageHandler {
        void onMessage(String channel, Object message, BinaryReply reply);
    }

    interface BinaryReply {
        void reply(Object reply);
    }
}
