/*
 * Answers the page's network check: on each call it reads the device's current connectivity, wraps
 * it as 1 or 0 in a JSON object and pushes it to the page through callEChatJs.
 */
package com.landaria.echatsdk.sdk.pro;

import android.app.Activity;

import com.blankj.utilcode.util.NetworkUtils;
import com.landaria.echatsdk.agentweb.AgentWeb;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JS "checkNetworkStatus": answers networkStatus {"isConnected": 1|0} through callEchatJs.
 */
public class ConnectionStatusBridge extends BaseJsBridge {

    public ConnectionStatusBridge(Activity hostActivity, AgentWeb agentWeb) {
        super(hostActivity, agentWeb);
    }

    @Override
    public int getBridgeFlags() {
        return 0;
    }

    @Override
    public String handleBridgeCall(String value) {
        JSONObject status = new JSONObject();
        try {
            status.put("isConnected", NetworkUtils.isConnected() ? 1 : 0);
        } catch (JSONException ignored) {
        }
        callEChatJs("networkStatus", status);
        // The answer travels only through callEChatJs, so nothing is returned.
        return null;
    }
}
