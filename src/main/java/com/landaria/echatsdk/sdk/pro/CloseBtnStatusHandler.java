/*
 * Turns a bridge call's string payload into a boolean and hands it to the hosting chat screen's
 * close-button toggle, returning null to the caller in every case.
 */
package com.landaria.echatsdk.sdk.pro;

import android.app.Activity;
import android.text.TextUtils;

import com.landaria.echatsdk.agentweb.AgentWeb;
import com.landaria.echatsdk.ui.chat.ChatActivity;

public class CloseBtnStatusHandler extends BaseJsBridge {

    public static final String FUNCTION_NAME = "changeCloseBtnStatus";

    public CloseBtnStatusHandler(Activity activity, AgentWeb agentWeb) {
        super(activity, agentWeb);
    }

    @Override
    public int getBridgeFlags() {
        return 0;
    }

    @Override
    public String handleBridgeCall(String data) {
        // Null or empty data is ignored; any other value must parse as a decimal integer, so "1"
        // gives true and "0" or "2" give false, while non-numeric text makes parseInt throw.
        if (!TextUtils.isEmpty(data)) {
            int i = Integer.parseInt(data);
            boolean successful = i == 1;
            ChatActivity activity = (ChatActivity) getHostActivity();
            activity.changeCloseBtnStatus(successful);
        }
        return null;
    }
}
