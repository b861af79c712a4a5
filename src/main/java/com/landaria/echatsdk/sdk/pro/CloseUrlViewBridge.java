/*
 * Closes the page hosting the web view when the page's script calls closeUrlView. The call is
 * answered at once with null, and the host activity's finish is queued onto the UI thread, where
 * any exception is logged rather than thrown back.
 */
package com.landaria.echatsdk.sdk.pro;

import android.app.Activity;
import android.content.Intent;

import com.landaria.echatsdk.agentweb.AgentWeb;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ThreadUtils;

public class CloseUrlViewBridge extends BaseJsBridge {

    public static final String FUNCTION_NAME = "closeUrlView";

    public CloseUrlViewBridge(Activity hostActivity, AgentWeb agentWeb) {
        super(hostActivity, agentWeb);
    }

    @Override
    public int getBridgeFlags() {
        return 0;
    }

    @Override
    public String handleBridgeCall(String params) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    getHostActivity().finish();
                } catch (Exception e){
                    LogUtils.eTag("EChat_Bridge", e);
                }
            }
        });
        // Null goes back before the activity has finished, since finishing happens later on the UI
        // thread.
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
