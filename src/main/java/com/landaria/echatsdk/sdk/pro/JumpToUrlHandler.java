/*
 * Loads the URL given by a bridge call into the same AgentWeb view.
 */
package com.landaria.echatsdk.sdk.pro;

import android.app.Activity;
import android.text.TextUtils;

import com.landaria.echatsdk.agentweb.AgentWeb;

public class JumpToUrlHandler extends BaseJsBridge {

    public static final String handlerName = "jumpToUrl";

    public JumpToUrlHandler(Activity hostActivity, AgentWeb agentWeb) {
        super(hostActivity, agentWeb);
    }

    @Override
    public int getBridgeFlags() {
        return 0;
    }

    @Override
    public String handleBridgeCall(String value) {
        // Null or empty input is ignored.
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        if (agentWeb != null) {
            // The string is handed to the URL loader unchanged, and the call returns null whether
            // or not a page was loaded.
            agentWeb.getUrlLoader().loadUrl(value);
        }
        return null;
    }
}
