package com.landaria.echatsdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.landaria.echatsdk.sdk.pro.ServiceBooter;

/**
 * The dual service: started from the foreground, it starts the core service and stays bound to it
 * so the chat process keeps running.
 */
public class EChatMProcessService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ServiceBooter.startAndBindService(this);
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        ServiceBooter.unbindCoreService(this);
        super.onDestroy();
    }
}
