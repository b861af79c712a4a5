/*
 * Brings up the SDK core from a passed or stored OnePaces configuration. initCore first adopts the
 * passed config if none is set yet, applying its debug flag. Then, only while the core is not
 * ready, it loads a stored config if one is still missing, applies its host URL and calls
 * OnePaces.init. initCoreAsync runs the same work on a new thread and posts the callback to the UI
 * thread afterwards.
 */
package com.landaria.echatsdk.sdk.pro;

import android.app.Application;
import android.util.Log;

import com.landaria.echatsdk.core.EChatCore;
import com.landaria.echatsdk.core.EChatSDK;
import com.landaria.echatsdk.core.OnePaces;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.landaria.echatsdk.utils.pub.EChatCustoms;

/**
 * one_paces初始化类
 */
public class OnePacesInitializer {

    public static final String TAG = "EChat_OnePaces";

    public static void initCore(Application application,  OnePaces.Config config) {
        // An already set config wins, so the argument is ignored then; a null argument is also
        // ignored.
        if(OnePaces.getConfig() == null && config != null){
            OnePaces.otherProcessSetConfig(config);
            if(config.getDebug() != null) {
                EChatSDK.setDebug(config.getDebug());
            }
        }
        if (!EChatCore.isCoreReady()) {
            if(OnePaces.getConfig() == null){
                // Falls back to loadConfig when no config was passed or set; if that still leaves
                // none, OnePaces.init is skipped.
                OnePaces.loadConfig();
            }
            if (OnePaces.getConfig() != null) {
                // An empty host URL leaves the current EChatCustoms host unchanged.
                if (!StringUtils.isEmpty(OnePaces.getConfig().getHostUrl())) {
                    EChatCustoms.setHostUrl(OnePaces.getConfig().getHostUrl());
                }
                OnePaces.init(application);
            }
            if (EChatSDK.isDebug())
                Log.i(TAG, "[Flutter] SDK核心进行初始化");
        } else {
            if (EChatSDK.isDebug())
                Log.i(TAG, "[Flutter] SDK核心已经被初始化");
        }

    }

    public static void initCoreAsync(Application application,  OnePaces.Config config, Runnable callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                initCore(application, config);
                // The callback is posted to the UI thread once initCore returns, whether or not it
                // initialised anything; an exception in initCore ends the thread before this
                // point.
                if (callback != null) {
                    ThreadUtils.runOnUiThread(callback);
                }
            }
        }).start();
    }


}
