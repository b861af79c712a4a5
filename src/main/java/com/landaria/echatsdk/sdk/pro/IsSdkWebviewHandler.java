/*
 * Answers a bridge call named isSDKWebview with a fixed JSON reply, whatever argument the call
 * carries.
 */
package com.landaria.echatsdk.sdk.pro;

import android.app.Activity;
import android.content.Intent;

import com.landaria.echatsdk.agentweb.AgentWeb;

import org.json.JSONException;
import org.json.JSONObject;

public class IsSdkWebviewHandler extends BaseJsBridge {

    public static final String handlerName = "isSDKWebview";

    public IsSdkWebviewHandler(Activity hostActivity, AgentWeb agentWeb) {
        super(hostActivity, agentWeb);
    }

    @Override
    public int getBridgeFlags() {
        return 0;
    }

    @Override
    public String handleBridgeCall(String value) {
        // Tells the page that it runs inside the SDK's WebView
        try {
            JSONObject json = new JSONObject();
            // The reply is always the text {"isSDKWebview":1}; the value argument is never read.
            json.putOpt("isSDKWebview", 1);
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when building the JSON failed, so the caller then gets null instead of a
        // reply.
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
