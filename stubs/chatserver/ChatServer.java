/*
 * Stands in for the SDK's chat server, on loopback only: a CometD 4.0.9 server (Bayeux over
 * WebSocket) on Jetty 9.4. It answers what the SDK's ConnectManager sends and reads: the
 * handshake is checked against this server's appId/appSecret and answered with the visitor's
 * id, a visitor channel may be subscribed and then gets the "backend ready" message (mt 694),
 * and every message published to the send channel is stored and acked with its new mid.
 * The HTTP endpoints (/chatapi/...) are served in the same servlet context.
 */
package chatserver;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import org.cometd.bayeux.server.BayeuxServer;
import org.cometd.bayeux.server.LocalSession;
import org.cometd.bayeux.server.ServerChannel;
import org.cometd.bayeux.server.ServerMessage;
import org.cometd.bayeux.server.ServerSession;
import org.cometd.server.CometDServlet;
import org.cometd.server.DefaultSecurityPolicy;
import org.cometd.websocket.server.WebSocketTransport;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.websocket.jsr356.server.deploy.WebSocketServerContainerInitializer;

public class ChatServer {
    /** Names the SDK uses (ConnectManager): endpoint path, send channel, visitor channel prefix. */
    public static final String COMETD_PATH = "/cometd";
    public static final String SEND_CHANNEL = "/service/message";
    public static final String VISITOR_CHANNEL_PREFIX = "/visitor/";
    public static final String MT_READY = "694";
    private static final String VISITOR_ID = "visitorId";

    private final String appId;
    private final String appSecret;
    private final AtomicLong mids = new AtomicLong();
    /** encryptVId -> visitorId of every visitor this server gave out. */
    private final Map<String, String> visitors = new ConcurrentHashMap<>();
    /** Every message published to the send channel, with its visitorId and mid. */
    private final List<Map<String, Object>> received = new CopyOnWriteArrayList<>();
    private Server server;
    private BayeuxServer bayeux;
    private LocalSession sender;
    private String url;
    /** The chat lifecycle pushes and the history endpoints. */
    private ChatLifecycle lifecycle;
    /** The HTTP endpoints EChatCore and its tasks call. */
    public final SdkApi sdkApi;

    public ChatServer(String appId, String appSecret) {
        this.appId = appId;
        this.appSecret = appSecret;
        this.sdkApi = new SdkApi(appId, appSecret);
    }

    /**
     * Starts on a free loopback port and returns the host URL the SDK is to use.
     */
    public String start() throws Exception {
        server = new Server(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        ServletContextHandler context = new ServletContextHandler(server, "/");
        WebSocketServerContainerInitializer.configure(context, (servletContext, container) -> { });
        ServletHolder cometd = context.addServlet(CometDServlet.class, COMETD_PATH + "/*");
        sdkApi.install(context);
        cometd.setInitParameter("transports", WebSocketTransport.class.getName());
        cometd.setInitParameter("ws.cometdURLMapping", COMETD_PATH + "/*");
        cometd.setInitOrder(1);
        // Jetty loads its parts through the context class loader; under Robolectric that must be
        // the sandbox's loader, the one that loaded this class.
        ClassLoader loader = ChatServer.class.getClassLoader();
        context.setClassLoader(loader);
        Thread thread = Thread.currentThread();
        ClassLoader previous = thread.getContextClassLoader();
        thread.setContextClassLoader(loader);
        try {
            server.start();
        } finally {
            thread.setContextClassLoader(previous);
        }

        bayeux = (BayeuxServer) context.getServletContext().getAttribute(BayeuxServer.ATTRIBUTE);
        bayeux.setSecurityPolicy(new SdkPolicy());
        sender = bayeux.newLocalSession("chatserver");
        sender.handshake();
        bayeux.addListener(new BayeuxServer.SubscriptionListener() {
            @Override
            public void subscribed(ServerSession session, ServerChannel channel, ServerMessage message) {
                if (!session.isLocalSession()) {
                    Map<String, Object> ready = new HashMap<>();
                    ready.put("mt", MT_READY);
                    ready.put(VISITOR_ID, session.getAttribute(VISITOR_ID));
                    ready.put("encryptVId", session.getAttribute("encryptVId"));
                    ready.put("roaming", true);
                    session.deliver(sender, channel.getId(), ready);
                }
            }

            @Override
            public void unsubscribed(ServerSession session, ServerChannel channel, ServerMessage message) {
            }
        });
        bayeux.createChannelIfAbsent(SEND_CHANNEL).getReference().addListener(new ServerChannel.MessageListener() {
            @Override
            public boolean onMessage(ServerSession from, ServerChannel channel, ServerMessage.Mutable message) {
                long mid = mids.incrementAndGet();
                Map<String, Object> stored = new HashMap<>(message.getDataAsMap());
                stored.put(VISITOR_ID, from.getAttribute(VISITOR_ID));
                stored.put("mid", mid);
                received.add(stored);
                message.getAssociated().put("mid", mid);
                return true;
            }
        });
        lifecycle = new ChatLifecycle(bayeux, sender, visitors, mids, context);
        sdkApi.uploaded = (fields, fileUrl) -> {
            // LocalMsg file types 4 video, 3 voice, 2 file become mt 866's 2, 1, 0; a picture is
            // done with the upload itself.
            int fileType = Integer.parseInt(fields.getOrDefault("fileType", "1"));
            String visitorId = visitors.get(String.valueOf(fields.get("encryptVId")));
            if (fileType > 1 && visitorId != null) {
                Map<String, Object> done = new HashMap<>();
                done.put("mt", "866");
                done.put("companyId", Long.parseLong(fields.get("companyId")));
                done.put("mid", mids.incrementAndGet());
                done.put("tm", System.currentTimeMillis());
                done.put("clientFileId", fields.get("clientFileId"));
                done.put("fileIdentity", "f-" + fields.get("clientFileId"));
                done.put("fileType", fileType - 2);
                done.put("fileUrl", fileUrl);
                push(visitorId, done);
            }
        };
        url = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
        return url;
    }

    public ChatLifecycle lifecycle() {
        return lifecycle;
    }

    public String getUrl() {
        return url;
    }

    /** Pushes a server message (mt, companyId, mid, ...) on the visitor's channel. */
    public void push(String visitorId, Map<String, Object> data) {
        for (ServerSession session : bayeux.getSessions()) {
            if (visitorId.equals(session.getAttribute(VISITOR_ID))) {
                session.deliver(sender, VISITOR_CHANNEL_PREFIX + visitorId, new HashMap<>(data));
            }
        }
    }

    /** The messages visitors published, in order. */
    public List<Map<String, Object>> received() {
        return received;
    }

    public void stop() throws Exception {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Lets in only handshakes with this server's appId and appSecret, answering them with the
     * visitor's id (a known encryptVId keeps its visitor); visitor channels may be subscribed.
     */
    private class SdkPolicy extends DefaultSecurityPolicy {
        @Override
        public boolean canHandshake(BayeuxServer server, ServerSession session, ServerMessage message) {
            if (session.isLocalSession()) {
                return true;
            }
            if (!appId.equals(message.get("appId")) || !appSecret.equals(message.get("appSecret"))) {
                return false;
            }
            Object sentId = message.get("encryptVId");
            String encryptVId = sentId instanceof String && visitors.containsKey(sentId)
                    ? (String) sentId : UUID.randomUUID().toString().replace("-", "");
            String visitorId = visitors.computeIfAbsent(encryptVId,
                    k -> "v" + UUID.randomUUID().toString().replace("-", "").substring(0, 16));
            session.setAttribute(VISITOR_ID, visitorId);
            session.setAttribute("encryptVId", encryptVId);
            Map<String, Object> ext = message.getAssociated().getExt(true);
            ext.put(VISITOR_ID, visitorId);
            ext.put("encryptVId", encryptVId);
            return true;
        }

        @Override
        public boolean canSubscribe(BayeuxServer server, ServerSession session, ServerChannel channel,
                                    ServerMessage message) {
            return session != null && session.isHandshook()
                    && channel.getId().startsWith(VISITOR_CHANNEL_PREFIX);
        }
    }
}
