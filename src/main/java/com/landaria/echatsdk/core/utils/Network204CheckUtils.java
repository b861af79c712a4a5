package com.landaria.echatsdk.core.utils;

import com.blankj.utilcode.util.NetworkUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Network state reporter. Registered callbacks hear each change of the device network as a
 * single status bit: 1 no network, 2 connected but not online, 4 online, 8 chat service online,
 * 16 chat service offline. This stand-alone version reports what the system says (1 or 4).
 */
public class Network204CheckUtils {
    public static final int NO_NETWORK = 1;
    public static final int NETWORK_ONLINE = 4;

    private static volatile Network204CheckUtils instance;

    private final List<OnNetworkCallback> callbacks = new CopyOnWriteArrayList<>();
    private final NetworkUtils.OnNetworkStatusChangedListener listener =
            new NetworkUtils.OnNetworkStatusChangedListener() {
                @Override
                public void onDisconnected() {
                    notifyStatus(NO_NETWORK);
                }

                @Override
                public void onConnected(NetworkUtils.NetworkType networkType) {
                    notifyStatus(NETWORK_ONLINE);
                }
            };

    public static Network204CheckUtils getInstance() {
        if (instance == null) {
            synchronized (Network204CheckUtils.class) {
                if (instance == null) {
                    instance = new Network204CheckUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Adds a callback; the first one starts listening to network changes.
     */
    public void registerCallback(OnNetworkCallback callback) {
        callbacks.add(callback);
        if (!NetworkUtils.isRegisteredNetworkStatusChangedListener(listener)) {
            NetworkUtils.registerNetworkStatusChangedListener(listener);
        }
    }

    private void notifyStatus(int status) {
        for (OnNetworkCallback callback : callbacks) {
            callback.status(status);
        }
    }

    public interface OnNetworkCallback {
        void status(int status);
    }
}
