package com.landaria.echatsdk.utils.pub.notification;

import android.app.NotificationManager;
import android.content.Context;

import com.landaria.echatsdk.core.EChatCore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One per company: gathers that company's incoming messages into one notification (id = company
 * id) until the user opens the chat or it is cancelled.
 */
public class EChatNotificationManager {

    private static final Map<Integer, EChatNotificationManager> INSTANCES = new HashMap<>();

    private final int companyId;
    private final List<EChatPushData> messages = new ArrayList<>();

    private EChatNotificationManager(int companyId) {
        this.companyId = companyId;
    }

    public static synchronized EChatNotificationManager getInstance(int companyId) {
        EChatNotificationManager manager = INSTANCES.get(companyId);
        if (manager == null) {
            manager = new EChatNotificationManager(companyId);
            INSTANCES.put(companyId, manager);
        }
        return manager;
    }

    /**
     * Adds the message and shows the company's notification with every message gathered so far.
     * Nothing is shown while the host has turned default notifications off or this company's chat
     * screen is on top, where the message is seen anyway.
     */
    public synchronized void show(EChatPushData data) {
        EChatCore core = EChatCore.getInstance();
        if (core.isDisableDefaultNotification()
                || EChatCore.isChatOnTop() && core.getCurrentCompanyId() == companyId) {
            return;
        }
        messages.add(data);
        new EChatNotification(core.getApp(), messages).show();
    }

    /**
     * Removes the company's notification and forgets its messages.
     */
    public synchronized void cancel() {
        messages.clear();
        Context app = EChatCore.getInstance().getApp();
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(companyId);
    }
}
