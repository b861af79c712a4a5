/*
 * Answers the page's interface-version query. Each call ignores params, sends a JSON object whose
 * version is the fixed value 5 to the page's interfaceVersion callback, and returns null as the
 * direct result.
 */
package com.landaria.echatsdk.sdk.pro;

import android.app.Activity;

import com.landaria.echatsdk.agentweb.AgentWeb;

import org.json.JSONException;
import org.json.JSONObject;

public class InterfaceVersionBridge extends BaseJsBridge {
    /**
     * H5 回调的 JS 方法名
     */
    public static final String FUNCTION_NAME = "getInterfaceVersion";

    public InterfaceVersionBridge(Activity activity, AgentWeb agentWeb) {
        super(activity, agentWeb);
    }

    @Override
    public String handleBridgeCall(String params) {
        JSONObject argsValue = new JSONObject();
        try {
            argsValue.putOpt("version", 5);
        } catch (JSONException e) {
        }

        callEChatJs("interfaceVersion", argsValue);
        return null;
    }

    @Override
    public int getBridgeFlags() {
        return 0;
    }
}
