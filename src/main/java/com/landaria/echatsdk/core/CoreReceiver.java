package com.landaria.echatsdk.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Registered in the processes other than the chat process: takes the platform id and company type
 * the chat process sends with broadcastUpdate, and prints the lines it sends with logToBroadcast.
 */
public class CoreReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.landaria.echatsdk.action.LOG_MESSAGE".equals(intent.getAction())) {
            Log.println(intent.getIntExtra("extra_log_type", Log.INFO), intent.getStringExtra("extra_log_tag"),
                    String.valueOf(intent.getStringExtra("extra_log_content")));
            return;
        }
        String key = intent.getStringExtra("extra_update_key");
        if ("kv_platform_id".equals(key)) {
            EChatCore.getInstance().setPlatformCompanyId(intent.getLongExtra("extra_update_value", 0L));
        } else if ("kv_company_type".equals(key)) {
            EChatCore.getInstance().setCompanyVersionType(intent.getIntExtra("extra_update_value", 0));
        }
    }
}
