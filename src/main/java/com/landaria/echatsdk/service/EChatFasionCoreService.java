package com.landaria.echatsdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.blankj.utilcode.util.ThreadUtils;
import com.landaria.echatsdk.core.OnePaces;
import com.landaria.echatsdk.sdk.pro.ChatConnectFacade;
import com.landaria.echatsdk.sdk.pro.OnePacesInitializer;
import com.landaria.echatsdk.sdk.pro.ServiceBooter;

/**
 * The core service, run in the chat process: it sets the core up from the config it is started
 * with and keeps the chat connection open while it runs. Modes (extra_sdk_service_mode): 1 from
 * the SDK's UI, 2 in the background, 4 started and bound by the dual service, 10 restarted.
 */
public class EChatFasionCoreService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        ServiceBooter.showForegroundNotification(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ServiceBooter.handleStartCommand(this, intent);
        OnePaces.Config config = intent == null ? null : intent.getParcelableExtra("echat_init_config");
        OnePacesInitializer.initCoreAsync(getApplication(), config, EChatFasionCoreService::connect);
        return START_STICKY;
    }

    /**
     * Opens the connection on a worker thread and asks the connection layer to keep it open.
     */
    public static void connect() {
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Object>() {
            @Override
            public Object doInBackground() {
                ChatConnectFacade.getInstance().keepConnection().connect();
                return null;
            }

            @Override
            public void onSuccess(Object result) {
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }

    @Override
    public void onDestroy() {
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Object>() {
            @Override
            public Object doInBackground() {
                ChatConnectFacade.getInstance().stopKeepConnection().disconnect();
                return null;
            }

            @Override
            public void onSuccess(Object result) {
            }
        });
        ServiceBooter.cycleBoot(this);
        super.onDestroy();
    }
}
