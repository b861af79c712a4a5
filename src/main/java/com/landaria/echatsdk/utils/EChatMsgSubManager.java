/*
 * Delivers SDK messages to UI callbacks through broadcasts kept inside the app's own package.
 * sendBroadcastSubscribeMsg packs an SDKMessage and the package name into a broadcast; each
 * registerListener call pairs a callback with its own UIListenerReceiver in a Manager. A receiver
 * that gets the broadcast runs only the callbacks whose Manager holds that same receiver, and only
 * for message types whose bit overlaps the mask set by subscribe. That mask is one value shared by
 * all listeners, and unregisterListener removes every Manager holding the given callback.
 */
package com.landaria.echatsdk.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.landaria.echatsdk.core.model.SDKMessage;
import com.landaria.echatsdk.core.utils.BroadcastUtils;
import com.blankj.utilcode.util.LogUtils;

import java.util.LinkedList;

/**
 * 单例，维护各个 UI 监听项
 */
public class EChatMsgSubManager {
    public static final String TAG = "EChat_Sub";
    private volatile static EChatMsgSubManager instance;
    /**
     * Bit mask of wanted message types; it starts at 0, so no callback runs until subscribe is
     * called.
     */
    private int msgTypes;
    public static final int TEXT_MSG = 1;
    public static final int NEWS_MSG = 1 << 1;
    public static final int PUSH_URL_MSG = 1 << 2;
    public static final int FILE_MSG = 1 << 3;
    public static final int IMAGE_MSG = 1 << 4;
    public static final int VIDEO_MSG = 1 << 5;
    public static final int VOICE_MSG = 1 << 6;
    public static final int WAIT_MSG = 1 << 7;
    public static final int SYSTEM_MSG = 1 << 8;
    public static final int LOCATION_MSG = 1 << 9;
    /**
     * The OR of the ten single-bit flags, bits 0 to 9, which equals 1023.
     */
    public static final int ALL_MSG = TEXT_MSG | NEWS_MSG | PUSH_URL_MSG | FILE_MSG | IMAGE_MSG | VIDEO_MSG | VOICE_MSG | WAIT_MSG | SYSTEM_MSG | LOCATION_MSG;

    private EChatMsgSubManager() {
    }

    /**
     * Double-checked locking; the volatile field keeps other threads from seeing a half-built
     * instance.
     */
    public static EChatMsgSubManager getInstance() {
        if (instance == null) {
            synchronized (EChatMsgSubManager.class) {
                if (instance == null) {
                    instance = new EChatMsgSubManager();
                }
            }
        }
        return instance;
    }

    /**
     * Changed only inside register and unregister, both of which lock on the class object.
     */
    private final LinkedList<Manager> managerList = new LinkedList<>();

    private void handleCallback(final SDKMessage sdkMessage, final UIListenerReceiver uiListenerReceiver) {
        try {
            if (managerList != null) {
                for (Manager manager : managerList) {
                    // Every registered receiver gets each broadcast, so matching by receiver
                    // identity runs each callback once per broadcast, not once per receiver.
                    if (manager.receiver == uiListenerReceiver && isSubscribe(sdkMessage.getMsgType())) {
                        manager.callback.onMessage(sdkMessage);
                    }
                }
            }
        } catch (Exception e) {
            // An exception from a callback ends the loop for this broadcast and is only logged.
            LogUtils.eTag(TAG, e);
        }
    }

    private boolean isSubscribe(int msgType) {
        // Example: with the mask TEXT_MSG | IMAGE_MSG = 17, an image message (16) gives 16 & 17 =
        // 16, which is accepted, while a video message (32) gives 0, which is dropped.
        return ((msgType & msgTypes) > 0);
    }

    /**
     * 发送订阅消息的广播
     */
    public static void sendBroadcastSubscribeMsg(final Context context, final SDKMessage sdkMessage) {
        Intent intent = new Intent("com.landaria.echatsdk.action.SUBSCRIPTION_MESSAGE");
        intent.putExtra("extra_subscription_message", sdkMessage);
        String packageName = context.getPackageName();
        intent.putExtra("extra_sdk_package_name", packageName);
        // Limits delivery to this app; the package name extra is checked again in onReceive.
        intent.setPackage(packageName);
        context.sendBroadcast(intent);
    }

    /**
     * 注册监听器
     *
     * @param context               上下文
     * @param onSubscribeCallback UI 监听器，需在合适的生命周期中解绑
     */
    public EChatMsgSubManager registerListener(Context context, OnSubscribeCallback onSubscribeCallback) {
        synchronized (EChatMsgSubManager.class) {
            Log.i(TAG, "registerListener content hashCode: " + context.hashCode());
            // A null callback registers nothing, but the instance is still returned for chaining.
            if (onSubscribeCallback != null) {
                Manager manager = new Manager();
                manager.callback = onSubscribeCallback;
                manager.receiver = new UIListenerReceiver();
                try {
                    IntentFilter filter = new IntentFilter("com.landaria.echatsdk.action.SUBSCRIPTION_MESSAGE");
                    // A failed receiver registration is ignored, and the Manager is still added to
                    // the list.
                    BroadcastUtils.registerReceiver(context, manager.receiver, filter);
                } catch (Exception ignored) {
                }
                managerList.add(manager);
            }
            return this;
        }
    }

    /**
     * 设置消息接收的类型
     *
     * @param msgTypes 消息类型的位组合
     */
    public void subscribe(int msgTypes) {
        // Replaces the whole mask for all listeners instead of adding bits to it.
        this.msgTypes = msgTypes;
    }

    /**
     * 解绑监听器
     *
     * @param context               上下文
     * @param onSubscribeCallback 注册时传入的 UI 监听器
     */
    public EChatMsgSubManager unregisterListener(Context context, OnSubscribeCallback onSubscribeCallback) {
        synchronized (EChatMsgSubManager.class) {
            Log.i(TAG, "unregisterListener content hashCode: " + context.hashCode());
            if (onSubscribeCallback != null) {
                int size = managerList.size();
                // After a removal, i and size are both decremented so the element that shifted
                // into slot i is not skipped; for [A, A, B] with callback A, both A entries are
                // removed.
                for (int i = 0; i < size; i++) {
                    Manager manager = managerList.get(i);
                    if (manager.callback == onSubscribeCallback) {
                        try {
                            // Uses the passed context; any exception, such as for a receiver that
                            // was never registered with it, is swallowed.
                            context.unregisterReceiver(manager.receiver);
                        } catch (Exception ignored) {
                        }
                        manager.receiver = null;
                        managerList.remove(i);
                        i--;
                        size--;
                    }
                }
            }
            return this;
        }
    }

    /**
     * Pairs one callback with the receiver created for it; unregistering clears the receiver
     * before the Manager leaves the list.
     */
    public class Manager {
        private OnSubscribeCallback callback;
        private UIListenerReceiver receiver;

        public OnSubscribeCallback getCallback() {
            return callback;
        }

        public void setCallback(OnSubscribeCallback callback) {
            this.callback = callback;
        }

        public UIListenerReceiver getReceiver() {
            return receiver;
        }

        public void setReceiver(UIListenerReceiver receiver) {
            this.receiver = receiver;
        }
    }

    public interface OnSubscribeCallback {

        void onMessage(SDKMessage sdkMessage);

    }

    /**
     * Inner class, so each receiver dispatches through the manager instance that created it.
     */
    public class UIListenerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String packageName = intent.getStringExtra("extra_sdk_package_name");
            // Broadcasts that carry another package's name are ignored.
            if (!context.getPackageName().equals(packageName)) {
                Log.w(TAG, "PackageName different, not work");
                return;
            }
            if ("com.landaria.echatsdk.action.SUBSCRIPTION_MESSAGE".equals(intent.getAction())) {
                SDKMessage sdkMessage = intent.getParcelableExtra("extra_subscription_message");
                handleCallback(sdkMessage, this);
            }
        }
    }
}
