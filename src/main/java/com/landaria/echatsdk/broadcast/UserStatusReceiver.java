/*
 * A process-wide receiver that hands in-app logout broadcasts to the host's listeners.
 * registerListener and unregisterListener change the listener list under the instance lock and
 * register this receiver with the app context when the first listener arrives. They unregister it
 * when the last one leaves. onReceive reads the three extras and calls logout on each listener in
 * the order they were added.
 */
package com.landaria.echatsdk.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.blankj.utilcode.util.Utils;
import com.landaria.echatsdk.core.ICore;
import com.landaria.echatsdk.core.utils.BroadcastUtils;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the host's listeners that a user was logged out. The logout is broadcast inside the app
 * as ACTION_USER_STATUS with the company id, user id and token extras. The receiver is registered
 * while at least one listener is.
 */
public class UserStatusReceiver extends BroadcastReceiver {
    public static final String ACTION_USER_STATUS = "com.landaria.echatsdk.action.USER_STATUS";
    public static final String EXTRA_COMPANY_ID = "extra_company_id";
    public static final String EXTRA_USER_ID = "extra_user_id";
    public static final String EXTRA_TOKEN = "extra_token";

    /**
     * Volatile is needed for the double-checked locking in getInstance, so that another thread
     * never sees a half-built instance.
     */
    private static volatile UserStatusReceiver instance;

    /**
     * Copy-on-write lets onReceive iterate without locking while listeners are added or removed
     * concurrently, with no ConcurrentModificationException.
     */
    private final CopyOnWriteArrayList<ICore.OnUserStatusChangedListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Read and written only inside the two synchronized methods, so the receiver is registered
     * with the context at most once at a time.
     */
    private boolean registered;

    public static UserStatusReceiver getInstance() {
        if (instance == null) {
            synchronized (UserStatusReceiver.class) {
                if (instance == null) {
                    instance = new UserStatusReceiver();
                }
            }
        }
        return instance;
    }

    /**
     * A listener already added is not added twice.
     */
    public synchronized void registerListener(ICore.OnUserStatusChangedListener listener) {
        // Returns early on a null listener or a duplicate (addIfAbsent returns false), or when the
        // receiver is already registered.
        if (listener == null || !listeners.addIfAbsent(listener) || registered) {
            return;
        }
        Context context = Utils.getApp();
        IntentFilter filter = new IntentFilter(ACTION_USER_STATUS);
        BroadcastUtils.registerReceiver(context, this, filter);
        registered = true;
    }

    public synchronized void unregisterListener(ICore.OnUserStatusChangedListener listener) {
        listeners.remove(listener);
        // Checking registered first avoids the IllegalArgumentException that unregisterReceiver
        // throws for a receiver that is not registered.
        if (listeners.isEmpty() && registered) {
            Utils.getApp().unregisterReceiver(this);
            registered = false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ACTION_USER_STATUS.equals(intent.getAction())) {
            return;
        }
        // A missing extra comes back as null and is passed to listeners as is.
        String companyId = intent.getStringExtra(EXTRA_COMPANY_ID);
        String userId = intent.getStringExtra(EXTRA_USER_ID);
        String token = intent.getStringExtra(EXTRA_TOKEN);
        for (ICore.OnUserStatusChangedListener listener : listeners) {
            listener.logout(companyId, userId, token);
        }
    }
}
