package com.landaria.echatsdk.connect;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.landaria.echatsdk.connect.model.Model;
import com.landaria.echatsdk.connect.model.send.HandshakeMessage;
import com.landaria.echatsdk.connect.provider.TransportFactory;
import com.landaria.echatsdk.data.DataStreamFactory;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.cometd.bayeux.Channel;
import org.cometd.bayeux.Message;
import org.cometd.bayeux.client.ClientSessionChannel;
import org.cometd.client.BayeuxClient;
import org.cometd.common.HashMapMessage;

/**
 * The SDK's link to the chat server: a CometD BayeuxClient on the OkHttp WebSocket transport
 * from {@link TransportFactory}. It handshakes with the fields ChatConnectFacade supplies,
 * subscribes the visitor channel named in the handshake reply, publishes messages with their
 * acks and reports the link status: 0 none/ended, 1 handshaking, 2 handshaken, 3 gave up
 * (refused or retry limit), 4 backend ready (mt 694 received).
 * <p>
 * Work on the client runs in order on one worker thread; the calls return at once.
 */
public class ConnectManager implements IConnectManager<Model> {
    public static final String TAG = "EChat_CM";
    /** Path of the CometD endpoint under the host URL. */
    public static final String COMETD_PATH = "/cometd";
    /** Messages for the server go here; it acks each with the message's {@code mid}. */
    public static final String SEND_CHANNEL = "/service/message";
    /** The visitor's own channel is this prefix plus the visitor id. */
    public static final String VISITOR_CHANNEL_PREFIX = "/visitor/";
    /** mt of the server's "backend ready" message. */
    public static final String MT_READY = "694";
    /** Failed handshakes in a row after which the manager stops trying (status 3). */
    public static final int MAX_HANDSHAKE_TRIES = 3;
    public static final long REHANDSHAKE_DELAY_MS = 2000L;
    /** Transport mode bit of the WebSocket transport (see TransportFactory). */
    public static final int TRANSPORT_WEBSOCKET = 2;

    private static final Gson GSON = new GsonBuilder()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    private static volatile ConnectManager instance;

    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, TAG);
        thread.setDaemon(true);
        return thread;
    });
    private final List<WebsocketStatusCallback> statusCallbacks = new CopyOnWriteArrayList<>();
    private final Object statusLock = new Object();
    private final ClientSessionChannel.MessageListener channelListener = this::onChannelMessage;
    private final DataStreamFactory dataStreamFactory = new DataStreamFactory();

    private volatile int status;
    /** Status (2 or 4) held before a failed connect set 1; 0 when none is to be restored. */
    private volatile int lostStatus;
    private volatile boolean keepConnection;
    private volatile boolean networkOn = true;
    private volatile GetUrlCallback urlCallback;
    /** The CometD URL last taken from the host (the service CDN address); null: read it anew. */
    private volatile String serviceUrl;

    // Only touched on the worker thread.
    private BayeuxClient client;
    private Utils.Supplier<HandshakeMessage> handshakeProvider;
    private AckCallback ackCallback;
    private String visitorId;
    private String subscribedChannel;
    private int handshakeFailures;
    /** The client was made by init and has not handshaken yet. */
    private boolean clientPrepared;
    private ScheduledFuture<?> pendingRehandshake;

    public static ConnectManager getInstance() {
        if (instance == null) {
            synchronized (ConnectManager.class) {
                if (instance == null) {
                    instance = new ConnectManager();
                }
            }
        }
        return instance;
    }

    /**
     * Gives the hosts as callbacks, so the current host is read whenever the URL is resolved.
     */
    public ConnectManager url(GetUrlCallback getUrlCallback) {
        this.urlCallback = getUrlCallback;
        return this;
    }

    /**
     * Takes the CometD address from the current host now; later connections use it until
     * {@link #clearServiceCDN()}.
     */
    public ConnectManager updateDDoSConfigAction() {
        serviceUrl = resolveUrl();
        return this;
    }

    /**
     * Forgets the address taken from the host (after a server migration or a new host), so the
     * next connection reads the host again.
     */
    public ConnectManager clearServiceCDN() {
        serviceUrl = null;
        return this;
    }

    public ConnectManager setDebugIllegal(boolean debug) {
        EChatCMUtils.connectDebug = debug;
        return this;
    }

    /**
     * Prepares a fresh client unless the link is active; a handshake follows through handShake.
     */
    public ConnectManager init() {
        worker.execute(() -> {
            if (!isActive()) {
                dropClient(false);
                client = newClient();
                clientPrepared = client != null;
            }
        });
        return this;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public ConnectManager addWebsocketStatusCallback(@NonNull WebsocketStatusCallback callback) {
        statusCallbacks.add(callback);
        return this;
    }

    @Override
    public ConnectManager removeWebsocketStatusCallback(@NonNull WebsocketStatusCallback callback) {
        statusCallbacks.remove(callback);
        return this;
    }

    /**
     * Sets the status and tells the callbacks, only when it changes.
     */
    @Override
    public ConnectManager changeWebsocketStatus(int websocketStatus) {
        synchronized (statusLock) {
            if (status == websocketStatus) {
                return this;
            }
            status = websocketStatus;
        }
        log("status -> " + websocketStatus);
        for (WebsocketStatusCallback callback : statusCallbacks) {
            callback.status(websocketStatus);
        }
        return this;
    }

    @Override
    public ConnectManager keepConnection() {
        keepConnection = true;
        return this;
    }

    @Override
    public ConnectManager unKeepConnection() {
        keepConnection = false;
        return this;
    }

    @Override
    public boolean isKeepConnection() {
        return keepConnection;
    }

    /**
     * The link should be open: it is to be kept and the network hardware is on.
     */
    @Override
    public boolean isMustOpenConnection() {
        return keepConnection && networkOn;
    }

    @Override
    public ConnectManager handShake(final HandshakeMessage handshakeMsgData) {
        return handShake(() -> handshakeMsgData);
    }

    /**
     * Creates or recreates the link: any old client is dropped and a new one handshakes with the
     * message the provider gives now.
     */
    @Override
    public ConnectManager handShake(final Utils.Supplier<HandshakeMessage> handshakeMsgProvider) {
        worker.execute(() -> {
            handshakeProvider = handshakeMsgProvider;
            startHandshake();
        });
        return this;
    }

    @Override
    public ConnectManager updateHandshakeMsg(final HandshakeMessage handshakeMessage) {
        worker.execute(() -> handshakeProvider = () -> handshakeMessage);
        return this;
    }

    /**
     * Applies the stored handshake message: an active link handshakes again with it, an inactive
     * one connects if it must be open, otherwise the message waits for the next connection.
     */
    @Override
    public ConnectManager waitToConnect() {
        worker.execute(() -> {
            if (handshakeProvider != null && (isActive() || isMustOpenConnection())) {
                startHandshake();
            }
        });
        return this;
    }

    @Override
    public ConnectManager reHandShake() {
        worker.execute(() -> {
            cancelPendingRehandshake();
            if (handshakeProvider != null) {
                pendingRehandshake = worker.schedule(this::startHandshake, REHANDSHAKE_DELAY_MS,
                        TimeUnit.MILLISECONDS);
            }
        });
        return this;
    }

    @Override
    public ConnectManager cancelRehandshake() {
        worker.execute(this::cancelPendingRehandshake);
        return this;
    }

    /**
     * Brings the kept link back after the network returns.
     */
    @Override
    public ConnectManager restoreKeepConnection() {
        worker.execute(() -> {
            if (isMustOpenConnection() && !isActive() && handshakeProvider != null) {
                startHandshake();
            }
        });
        return this;
    }

    @Override
    public ConnectManager networkHardwareOff() {
        networkOn = false;
        return abort();
    }

    @Override
    public ConnectManager networkHardwareOn() {
        networkOn = true;
        return this;
    }

    @Override
    public ConnectManager subscribeChannel() {
        worker.execute(this::subscribeVisitorChannel);
        return this;
    }

    /**
     * The visitor changed from anonymous to member: its channel moves to the new id.
     */
    @Override
    public ConnectManager anonymous2VipReSubscribeChannel(@NonNull final String anonymousToken) {
        worker.execute(() -> {
            visitorId = anonymousToken;
            subscribeVisitorChannel();
        });
        return this;
    }

    @Override
    public ConnectManager setAckCallback(AckCallback ackCallback) {
        worker.execute(() -> this.ackCallback = ackCallback);
        return this;
    }

    /**
     * Publishes the message; the callback gets the ack: success with the message's mid, or
     * failure with the reason.
     */
    @Override
    public ConnectManager sendMessage(Model msg, final SendCallback sendCallback) {
        return sendMessage(msg, (ClientSessionChannel.MessageListener) (channel, reply) -> {
            boolean ok = reply.isSuccessful() && !reply.containsKey("errorCode");
            Object detail = ok ? reply.get("mid")
                    : reply.containsKey("errorCode") ? reply.get("errorCode") : reply.get(Message.ERROR_FIELD);
            sendCallback.onStatus(ok, detail == null ? "" : String.valueOf(detail));
        });
    }

    /**
     * Publishes the message; its ack goes to the AckCallback, if one is set.
     */
    @Override
    public ConnectManager sendMessage(final Object msg) {
        worker.execute(() -> publish(msg, ackCallback));
        return this;
    }

    @Override
    public ConnectManager sendMessage(final Object msg, final ClientSessionChannel.MessageListener onSend) {
        worker.execute(() -> publish(msg, onSend));
        return this;
    }

    /**
     * Ends the link and stops keeping it.
     */
    @Override
    public ConnectManager disconnect() {
        keepConnection = false;
        worker.execute(() -> {
            dropClient(true);
            changeWebsocketStatus(0);
        });
        return this;
    }

    /**
     * Drops the link at once, without telling the server; keeping it stays as it was.
     */
    @Override
    public ConnectManager abort() {
        worker.execute(() -> {
            dropClient(false);
            changeWebsocketStatus(0);
        });
        return this;
    }

    @Override
    public ConnectManager destroy() {
        disconnect();
        worker.execute(() -> {
            handshakeProvider = null;
            ackCallback = null;
            visitorId = null;
        });
        return this;
    }

    private boolean isActive() {
        int current = status;
        return current == 1 || current == 2 || current == 4;
    }

    private String resolveUrl() {
        GetUrlCallback callback = urlCallback;
        String host = callback == null ? null : callback.mainUrl();
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        while (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        return host + COMETD_PATH;
    }

    private BayeuxClient newClient() {
        String url = serviceUrl != null ? serviceUrl : resolveUrl();
        if (url == null) {
            return null;
        }
        final BayeuxClient newClient = new BayeuxClient(url,
                TransportFactory.getProvider(TRANSPORT_WEBSOCKET).getTransport());
        newClient.getChannel(Channel.META_HANDSHAKE).addListener((OnHandshakenCallback) (channel, message) ->
                worker.execute(() -> {
                    if (newClient == client) {
                        onHandshake(message);
                    }
                }));
        newClient.getChannel(Channel.META_CONNECT).addListener((ClientSessionChannel.MessageListener) (channel, message) -> {
            // A lost link while handshaken: the client tries again, so the status goes back to 1.
            if (!message.isSuccessful() && newClient == client && (status == 2 || status == 4)) {
                lostStatus = status;
                changeWebsocketStatus(1);
            } else if (message.isSuccessful() && newClient == client && status == 1 && lostStatus != 0) {
                int restored = lostStatus;
                lostStatus = 0;
                changeWebsocketStatus(restored);
            }
        });
        return newClient;
    }

    private void startHandshake() {
        cancelPendingRehandshake();
        if (!clientPrepared) {
            dropClient(true);
            client = newClient();
        }
        clientPrepared = false;
        HandshakeMessage msg = handshakeProvider == null ? null : handshakeProvider.get();
        if (client == null || msg == null) {
            log("no url or handshake message, handshake skipped");
            changeWebsocketStatus(0);
            return;
        }
        handshakeFailures = 0;
        lostStatus = 0;
        changeWebsocketStatus(1);
        client.handshake(toMap(msg));
    }

    private void onHandshake(Message reply) {
        if (reply.isSuccessful()) {
            handshakeFailures = 0;
            lostStatus = 0;
            Map<String, Object> ext = reply.getExt();
            Object id = ext == null ? null : ext.get("visitorId");
            if (id != null) {
                visitorId = String.valueOf(id);
            }
            changeWebsocketStatus(2);
            subscribeVisitorChannel();
            return;
        }
        handshakeFailures++;
        Map<String, Object> advice = reply.getAdvice();
        boolean refused = advice != null
                && Message.RECONNECT_NONE_VALUE.equals(advice.get(Message.RECONNECT_FIELD));
        log("handshake failed (" + handshakeFailures + "): " + reply.get(Message.ERROR_FIELD));
        if (refused || handshakeFailures >= MAX_HANDSHAKE_TRIES) {
            dropClient(false);
            changeWebsocketStatus(3);
        }
    }

    private void subscribeVisitorChannel() {
        if (client == null || !client.isHandshook() || TextUtils.isEmpty(visitorId)) {
            return;
        }
        String channel = VISITOR_CHANNEL_PREFIX + visitorId;
        if (subscribedChannel != null && !subscribedChannel.equals(channel)) {
            client.getChannel(subscribedChannel).unsubscribe(channelListener);
        }
        client.getChannel(channel).subscribe(channelListener);
        subscribedChannel = channel;
    }

    /**
     * Messages the server pushes on the visitor channel go to the SDK's handler of their mt
     * (DataStreamFactory). mt 694 tells that the backend is ready, once its handler has run.
     */
    private void onChannelMessage(ClientSessionChannel channel, Message message) {
        Map<String, Object> data = message.getDataAsMap();
        Object mt = data == null ? null : data.get("mt");
        log("receive mt " + mt + " on " + channel.getId());
        try {
            dataStreamFactory.dispatch(channel, message);
        } finally {
            if (mt != null && MT_READY.equals(String.valueOf(mt))) {
                changeWebsocketStatus(4);
            }
        }
    }

    private void publish(Object msg, ClientSessionChannel.MessageListener onReply) {
        if (client == null || !client.isHandshook()) {
            if (onReply != null) {
                Message.Mutable reply = new HashMapMessage();
                reply.setChannel(SEND_CHANNEL);
                reply.setSuccessful(false);
                reply.put(Message.ERROR_FIELD, "The connection is disconnect");
                onReply.onMessage(null, reply);
            }
            return;
        }
        ClientSessionChannel channel = client.getChannel(SEND_CHANNEL);
        if (onReply == null) {
            channel.publish(toMap(msg));
        } else {
            channel.publish(toMap(msg), onReply);
        }
    }

    private void dropClient(boolean tellServer) {
        BayeuxClient old = client;
        client = null;
        clientPrepared = false;
        subscribedChannel = null;
        if (old != null) {
            if (tellServer && old.isHandshook()) {
                old.disconnect();
            } else {
                old.abort();
            }
        }
    }

    private void cancelPendingRehandshake() {
        if (pendingRehandshake != null) {
            pendingRehandshake.cancel(false);
            pendingRehandshake = null;
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> toMap(Object msg) {
        if (msg instanceof Map) {
            return (Map<String, Object>) msg;
        }
        String json = msg instanceof Model ? ((Model) msg).toJSONString()
                : msg instanceof String ? (String) msg : GSON.toJson(msg);
        return GSON.fromJson(json, new TypeToken<Map<String, Object>>() { }.getType());
    }

    private static void log(String text) {
        if (EChatCMUtils.isConnectDebug()) {
            LogUtils.iTag(TAG, text);
        }
    }

    /**
     * The hosts the connection reads: the main (chat server) URL and the H5 resource URL.
     */
    public interface GetUrlCallback {
        String mainUrl();

        String resUrl();
    }
}
