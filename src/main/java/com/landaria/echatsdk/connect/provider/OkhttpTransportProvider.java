/*
 * Supplies CometD WebSocket transports backed by an OkHttpClient, either a default client or one
 * passed in. Each getTransport call builds a new transport with the options from getOptions.
 */
package com.landaria.echatsdk.connect.provider;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

import org.cometd.client.transport.ClientTransport;
import org.cometd.websocket.client.okhttp.OkHttpWebSocketTransport;

public class OkhttpTransportProvider extends AbstractTransportProvider {
    /**
     * Public and mutable; whatever client is held when getTransport runs is the one the next
     * transport uses.
     */
    public OkHttpClient client;

    public OkhttpTransportProvider() {
        this.client = new OkHttpClient();
    }

    public OkhttpTransportProvider(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public Map<String, Object> getOptions() {
        // Returns a new empty map on every call, so the transport always gets default options.
        return new HashMap<>();
    }

    @Override
    public ClientTransport getTransport() {
        return new OkHttpWebSocketTransport(getOptions(), client);
    }
}
