package com.landaria.echatsdk.sdk.pro;

import android.app.Activity;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.landaria.echatsdk.agentweb.AgentWeb;

/**
 * JS "destoryView" (sic): the chat page is done. The connection is no longer kept open for it and
 * the chat screen closes.
 */
public class DestroyViewBridge extends BaseJsBridge {

    public DestroyViewBridge(Activity hostActivity, AgentWeb agentWeb) {
        super(hostActivity, agentWeb);
    }

    @Override
    public int getBridgeFlags() {
        return 0;
    }

    @Override
    public String handleBridgeCall(String value) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ChatConnectFacade.getInstance().stopKeepConnection();
                    Activity activity = getHostActivity();
                    if (activity != null) {
                        activity.finish();
                    }
                } catch (Exception e) {
                    LogUtils.eTag("EChat_Bridge", e);
                }
            }
        });
        return null;
    }
}
