package com.landaria.echatsdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.landaria.echatsdk.utils.pub.notification.StaticNotification;

/**
 * Android 4.3 - 7.0: posts the core service's foreground notification under the same id and
 * removes it again with its own foreground state, which takes the core's notification away too.
 */
public class EChatCancelService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        StaticNotification notification = new StaticNotification(this);
        notification.show(this);
        notification.cancel(this);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
