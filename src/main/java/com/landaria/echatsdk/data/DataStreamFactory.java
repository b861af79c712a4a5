package com.landaria.echatsdk.data;

import com.landaria.echatsdk.sdk.pro.AnonymousVisitorTransfer;
import com.landaria.echatsdk.sdk.pro.BaseMessageHandler;
import com.landaria.echatsdk.sdk.pro.ChatStartMessageHandler;
import com.landaria.echatsdk.sdk.pro.ChatStatusMessageHandler;
import com.landaria.echatsdk.sdk.pro.ChatUpdateMessageHandler;
import com.landaria.echatsdk.sdk.pro.CometdMessageExtension;
import com.landaria.echatsdk.sdk.pro.FileIdentityListener;
import com.landaria.echatsdk.sdk.pro.H5UpdateMessageListener;
import com.landaria.echatsdk.sdk.pro.Mt694ChannelListener;
import com.landaria.echatsdk.sdk.pro.NoSaveMessageHandler;
import com.landaria.echatsdk.sdk.pro.RoamStatusMessageListener;
import com.landaria.echatsdk.sdk.pro.SkipSaveSender;
import com.landaria.echatsdk.sdk.pro.TalkRemoveListener;
import com.landaria.echatsdk.sdk.pro.UploadSuccessMessageHandler;
import com.landaria.echatsdk.sdk.pro.WaitStartHandler;
import com.landaria.echatsdk.sdk.pro.WebSocketMessageHandler;

import java.util.HashMap;
import java.util.Map;

import org.cometd.bayeux.Message;
import org.cometd.bayeux.client.ClientSessionChannel;

/**
 * The server-message registry: one handler per mt (and per et for the SDK's own sends), the same
 * for messages from the visitor channel and from the history APIs. An unknown mt is stored as a
 * plain chat message (CometdMessageExtension).
 */
public class DataStreamFactory {
    public static final String MT_READY = "694";

    private final Map<String, BaseMessageHandler> streams = new HashMap<>();
    private final BaseMessageHandler defaultStream = new CometdMessageExtension();
    private final Mt694ChannelListener readyListener = new Mt694ChannelListener();

    public DataStreamFactory() {
        streams.put("604", new ChatStartMessageHandler());
        streams.put("605", new ChatUpdateMessageHandler());
        streams.put("610", new ChatStatusMessageHandler());
        streams.put("611", new RoamStatusMessageListener());
        streams.put("642", new FileIdentityListener());
        streams.put("648", new TalkRemoveListener());
        streams.put("697", new WaitStartHandler());
        streams.put("866", new UploadSuccessMessageHandler());
        streams.put("923", new AnonymousVisitorTransfer());
        streams.put("10009", new WebSocketMessageHandler());
        streams.put("11002", new H5UpdateMessageListener());
        streams.put("152", new SkipSaveSender());
        streams.put("154", new NoSaveMessageHandler());
    }

    /**
     * The handler of mt (or et); channel is the visitor channel, or null for API history.
     */
    public BaseMessageHandler getDataStream(ClientSessionChannel channel, String mt) {
        BaseMessageHandler stream = mt == null ? null : streams.get(mt);
        return stream == null ? defaultStream : stream;
    }

    /**
     * Hands a message from the visitor channel to the handler of its mt; the internal message
     * (mt 694) goes to the channel listener.
     */
    public void dispatch(ClientSessionChannel channel, Message message) {
        Map<String, Object> data = message.getDataAsMap();
        Object mt = data == null ? null : data.get("mt");
        String key = mt == null ? null : String.valueOf(mt);
        if (MT_READY.equals(key)) {
            readyListener.onMessage(channel, message);
        } else {
            getDataStream(channel, key).onMessage(channel, message);
        }
    }
}
