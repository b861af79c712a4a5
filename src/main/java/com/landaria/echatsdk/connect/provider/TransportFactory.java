/*
 * Builds the transport provider for a transport-mode bitmask. Any mode without the WebSocket flag
 * is rejected. Otherwise it configures an OkHttp client with no proxy, request logging, LimitDns
 * and a fixed connect timeout, and wraps that client in an OkhttpTransportProvider.
 */
package com.landaria.echatsdk.connect.provider;

import com.landaria.echatsdk.connect.ConnectManager;
import com.landaria.echatsdk.connect.EChatCMUtils;
import com.blankj.utilcode.util.LogUtils;
import com.landaria.echatsdk.utils.LimitDns;

import okhttp3.logging.HttpLoggingInterceptor;

import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class TransportFactory {
    public static ITransportProvider getProvider(int transportMode) {
        // only the websocket mode (bit 2) is supported
        if ((transportMode & ConnectManager.TRANSPORT_WEBSOCKET) <= 0) {
            // For example, a mode of 0 fails here instead of returning a provider.
            throw new IllegalStateException("no use transportmode");
        }
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // The debug flag is checked for each message, so turning connection debugging on or off
        // applies to later requests without rebuilding the client.
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(message -> {
                    if (EChatCMUtils.isConnectDebug()) {
                        LogUtils.iTag("EChat_URL", message);
                    }
                }
        );
        // BASIC logs request and response lines only, not headers or bodies.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        // Connect timeout of 8500 ms, that is 8.5 seconds; LimitDns is given 1000L.
        builder
                .proxy(Proxy.NO_PROXY) // 禁用代理
                .addInterceptor(loggingInterceptor)
                .dns(new LimitDns(1000L))
                .connectTimeout(8500L, TimeUnit.MILLISECONDS);

        return new OkhttpTransportProvider(builder.build());
    }
}
