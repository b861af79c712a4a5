/*
 * Handles the setChatStatus bridge call from the web page: it parses the JSON payload, drops calls
 * meant for another visitor, and writes the chat status through the chat repository on an IO
 * thread. The call always returns null to the page, before the write finishes, and the outcome of
 * the write is only logged.
 */
package com.landaria.echatsdk.sdk.pro;

import android.app.Activity;
import android.text.TextUtils;

import com.landaria.echatsdk.agentweb.AgentWeb;
import com.landaria.echatsdk.core.EChatCore;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ThreadUtils;

import org.json.JSONObject;

public class SetChatStatusHandler extends BaseJsBridge {

    public static final String METHOD_NAME = "setChatStatus";

    public SetChatStatusHandler(Activity activity, AgentWeb agentWeb) {
        super(activity, agentWeb);
    }

    @Override
    public int getBridgeFlags() {
        return 0;
    }

    @Override
    public String handleBridgeCall(String bridgeResult) {
        if (DebugConfig.isDebugSwitchOn()) {
            LogUtils.iTag("EChat_Bridge", LogFormatter.concat("[DEBUG] SetChatStatus: ", bridgeResult));
        }
        if (TextUtils.isEmpty(bridgeResult)) {
            return null;
        }

        JSONObject data = JsonObjectUtils.parseJsonObject(bridgeResult);
        // optString and optLong give an empty string and 0 for missing keys, which the check below
        // treats as invalid.
        String visitorId = data.optString("visitorId");
        long companyId = data.optLong("companyId");

        // The visitor check applies only when an encrypted visitor id is held locally. Example:
        // with local visitorId v1, a payload with v2, with no visitorId or with no companyId is
        // rejected; with no encrypted id held, all of these pass unchecked.
        if (!TextUtils.isEmpty(EChatCore.getInstance().getEncryptVisitorId()) && (TextUtils.isEmpty(visitorId) || !visitorId.equals(EChatCore.getInstance().getVisitorId()) || companyId == 0)) {
            if(DebugConfig.debug) {
                LogUtils.iTag("EChat_Bridge", String.format("[DEBUG] SetChatStatus 拒绝处理 visitorId: %s, local: %s, companyId: %d", visitorId, EChatCore.getInstance().getVisitorId(), companyId));
            }
            return null;
        }

        // A missing chatStatus becomes 0 and is still written.
        int chatStatus = data.optInt("chatStatus");

        // The update runs off the calling thread; onFail only logs and onCancel does nothing.
        ThreadUtils.executeByIo(new ThreadUtils.Task<String>() {
            @Override
            public String doInBackground() throws Throwable {
                EChatCore.getInstance().getChatRepository().updateChatStatus(visitorId, companyId, chatStatus);
                return "ok";
            }

            @Override
            public void onSuccess(String result) {
                if (DebugConfig.isDebugSwitchOn()) {
                    LogUtils.iTag("EChat_Bridge", LogFormatter.concat("[DEBUG] SetChatStatus: result -> ", result));
                }
            }

            @Override
            public void onFail(Throwable throwable) {
                LogUtils.eTag("EChat_Bridge", "SetChatStatus error", throwable);
            }

            @Override
            public void onCancel() {

            }
        });
        return null;
    }
}
