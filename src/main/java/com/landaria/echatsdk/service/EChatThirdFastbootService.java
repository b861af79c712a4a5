package com.landaria.echatsdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.landaria.echatsdk.sdk.pro.ServiceBooter;

/**
 * Started next to the core service when the SDK's UI opens: boots the dual service while the app
 * is in the foreground, then stops.
 */
public class EChatThirdFastbootService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ServiceBooter.bootDualServiceFromForeground(this);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
