package com.landaria.echatsdk.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.landaria.echatsdk.utils.pub.EChatCustoms;

/**
 * Registered in the chat process: takes the never-auto-boot switch another process sets with
 * setNeverAutoBootService.
 */
public class ChatReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("kv_never_auto_boot_service".equals(intent.getStringExtra("extra_update_key"))) {
            EChatCustoms.setNeverAutoBootService(intent.getBooleanExtra("extra_update_value", false));
        }
    }
}
