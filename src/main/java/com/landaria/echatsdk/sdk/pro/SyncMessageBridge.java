/*
 * Handles the page's syncMessage bridge call. Only the retrySync action is accepted; it asks
 * MessageSyncManager for a sync and tells the page the state is loading when that request returns
 * false. An empty parameter string or any other action is answered through sendErrorWithReason
 * with code 0 and a parameter-error reason. The loading state goes to the page through
 * callEchatJsConnect, and the bridge call itself returns null.
 */
package com.landaria.echatsdk.sdk.pro;

import android.app.Activity;
import android.text.TextUtils;

import com.landaria.echatsdk.agentweb.AgentWeb;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ThreadUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncMessageBridge extends ChatActivityBridge {

    public static final String FUNCTION_NAME = "syncMessage";

    public SyncMessageBridge(Activity hostActivity, AgentWeb agentWeb) {
        super(hostActivity, agentWeb);
    }

    @Override
    public int getBridgeFlags() {
        return 0;
    }

    @Override
    public String getErrorFunctionName() {
        return FUNCTION_NAME;
    }

    @Override
    public String handleBridgeCall(String params) {
        if (TextUtils.isEmpty(params)) {
            sendErrorWithReason(0, "参数错误");
            return null;
        }

        JSONObject jsonObject = JsonObjectUtils.parseJsonObject(params);
        String action = jsonObject.optString("action");
        if ("retrySync".equals(action)) {
            boolean success = MessageSyncManager.getInstance().triggerTouchSync();
            if (!success) {
                sendLoadingState();
            }
        } else {
            sendErrorWithReason(0, "参数错误");
        }

        return null;
    }

    /**
     * Builds a JSON object with functionName syncMessage and value action loading on the calling
     * thread, and posts only the web view call to the UI thread, since a WebView must be used
     * there.
     */
    public final void sendLoadingState() {
        try {
            final JSONObject action = new JSONObject();
            JSONObject v = new JSONObject();
            v.putOpt("action", "loading");

            action.putOpt("functionName", FUNCTION_NAME);
            action.putOpt("value", v);
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    agentWeb.getJsAccessEntrace().quickCallJs("callEchatJsConnect", action.toString());
                }
            });

        } catch (JSONException e) {
            LogUtils.eTag("EChat_Bridge", e);
        }

    }

}
