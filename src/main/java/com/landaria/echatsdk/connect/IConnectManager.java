/*
 * Declares the contract for a CometD connection manager, generic over the model type it sends. It
 * covers status reporting and status listeners, handshake and re-handshake, channel subscription,
 * keep-connection toggles, message sending and teardown. Every method except the three queries
 * (getStatus, isKeepConnection, isMustOpenConnection) returns the concrete ConnectManager, so
 * calls can be chained.
 */
package com.landaria.echatsdk.connect;

import com.landaria.echatsdk.connect.model.Model;
import com.landaria.echatsdk.connect.model.send.HandshakeMessage;
import com.blankj.utilcode.util.Utils;

import androidx.annotation.NonNull;

import org.cometd.bayeux.client.ClientSessionChannel;

public interface IConnectManager<T extends Model> {
    int getStatus();

    ConnectManager addWebsocketStatusCallback(@NonNull WebsocketStatusCallback callback);

    ConnectManager destroy();

    /**
     * Listener that receives the integer WebSocket status values the manager reports.
     */
    interface WebsocketStatusCallback {
        void status(int websocketStatus);
    }

    ConnectManager removeWebsocketStatusCallback(@NonNull WebsocketStatusCallback callback);

    ConnectManager keepConnection();

    ConnectManager unKeepConnection();

    boolean isKeepConnection();

    boolean isMustOpenConnection();

    ConnectManager reHandShake();

    ConnectManager cancelRehandshake();

    ConnectManager waitToConnect();

    ConnectManager subscribeChannel();

    ConnectManager updateHandshakeMsg(HandshakeMessage handshakeMessage);

    ConnectManager restoreKeepConnection();

    ConnectManager setAckCallback(AckCallback ackCallback);

    ConnectManager sendMessage(T msg, SendCallback sendCallback);

    ConnectManager abort();

    ConnectManager anonymous2VipReSubscribeChannel(@NonNull String anonymousToken);

    /**
     * Handshake with a ready-made message; the overload below takes a supplier of the message
     * instead.
     */
    ConnectManager handShake(final HandshakeMessage handshakeMsgData);

    ConnectManager changeWebsocketStatus(int websocketStatus);

    ConnectManager handShake(final Utils.Supplier<HandshakeMessage> handshakeMsgProvider);

    ConnectManager disconnect();

    ConnectManager networkHardwareOff();

    ConnectManager networkHardwareOn();

    /**
     * Raw send of any object, without the typed model or the SendCallback result used by the
     * generic overload.
     */
    ConnectManager sendMessage(Object msg);

    /**
     * Same raw send, but the outcome is reported through a CometD MessageListener.
     */
    ConnectManager sendMessage(Object msg, ClientSessionChannel.MessageListener onSend);

    /**
     * Declares no methods of its own, so it exists only to give handshake listeners a separate
     * type from other CometD listeners.
     */
    interface OnHandshakenCallback extends ClientSessionChannel.MessageListener {
    }

    /**
     * Like OnHandshakenCallback, a distinct listener type used for acknowledgements.
     */
    interface AckCallback extends ClientSessionChannel.MessageListener {
    }

    /**
     * Reports a send outcome as a success flag plus error text.
     */
    interface SendCallback {
        void onStatus(boolean isSuccess, String errMsg);
    }

}
