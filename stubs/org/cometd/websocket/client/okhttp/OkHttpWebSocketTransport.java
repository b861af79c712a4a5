/*
 * Stands in for CometD's OkHttp WebSocket client transport (the "cometd-java-websocket-okhttp-client"
 * module, not served here), under the class name the SDK imports. A working Bayeux "websocket"
 * transport: cometd-java-websocket-common-client's AbstractWebSocketTransport driven by OkHttp's
 * WebSocket.
 */
package org.cometd.websocket.client.okhttp;

import java.io.IOException;
import java.net.HttpCookie;
import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.cometd.bayeux.Message;
import org.cometd.client.transport.TransportListener;
import org.cometd.websocket.client.common.AbstractWebSocketTransport;

/**
 * Opens the Bayeux WebSocket through OkHttp: connect adds the protocol and the base class's
 * cookies for the URI to the upgrade request, then blocks until the listener reports the socket
 * open or the connect timeout passes; the returned delegate hands incoming text to the base class,
 * and sends and closes on that socket.
 */
public class OkHttpWebSocketTransport extends AbstractWebSocketTransport {
    private final OkHttpClient okHttpClient;

    public OkHttpWebSocketTransport(Map<String, Object> options, OkHttpClient okHttpClient) {
        super(null, options, null);
        this.okHttpClient = okHttpClient;
    }

    @Override
    public boolean accept(String version) {
        return true;
    }

    /**
     * Opens the WebSocket and waits for it to be open. On failure the messages are failed to the
     * listener and null is returned, as the base class expects.
     */
    @Override
    protected Delegate connect(String uri, TransportListener listener, List<Message.Mutable> messages) {
        try {
            Request.Builder request = new Request.Builder().url(uri);
            if (getProtocol() != null) {
                request.header("Sec-WebSocket-Protocol", getProtocol());
            }
            StringBuilder cookies = new StringBuilder();
            for (HttpCookie cookie : getCookies(URI.create(uri))) {
                cookies.append(cookies.length() > 0 ? "; " : "").append(cookie.getName())
                        .append('=').append(cookie.getValue());
            }
            if (cookies.length() > 0) {
                request.header(COOKIE_HEADER, cookies.toString());
            }
            OkHttpDelegate delegate = new OkHttpDelegate(uri);
            okHttpClient.newWebSocket(request.build(), delegate.listener);
            delegate.opened.get(getConnectTimeout(), TimeUnit.MILLISECONDS);
            return delegate;
        } catch (Throwable x) {
            Throwable cause = x instanceof ExecutionException && x.getCause() != null ? x.getCause() : x;
            listener.onFailure(cause, messages);
            return null;
        }
    }

    private class OkHttpDelegate extends Delegate {
        final CompletableFuture<WebSocket> opened = new CompletableFuture<>();
        private final String uri;
        private volatile WebSocket webSocket;

        final WebSocketListener listener = new WebSocketListener() {
            @Override
            public void onOpen(WebSocket ws, Response response) {
                webSocket = ws;
                storeCookies(URI.create(uri), response.headers().toMultimap());
                opened.complete(ws);
            }

            @Override
            public void onMessage(WebSocket ws, String text) {
                onData(text);
            }

            @Override
            public void onClosing(WebSocket ws, int code, String reason) {
                onClose(code, reason);
            }

            @Override
            public void onFailure(WebSocket ws, Throwable t, Response response) {
                if (!opened.completeExceptionally(t)) {
                    fail(t, "Failure");
                }
            }
        };

        OkHttpDelegate(String uri) {
            this.uri = uri;
        }

        @Override
        protected void send(String content) {
            WebSocket ws = webSocket;
            if (ws == null || !ws.send(content)) {
                fail(new IOException("WebSocket closed"), "Send failure");
            }
        }

        @Override
        protected void close() {
            shutdown(null);
        }

        @Override
        protected void shutdown(String reason) {
            WebSocket ws = webSocket;
            if (ws != null && !ws.close(NORMAL_CLOSE_CODE, reason == null ? null : trimCloseReason(reason))) {
                ws.cancel();
            }
        }
    }
}
