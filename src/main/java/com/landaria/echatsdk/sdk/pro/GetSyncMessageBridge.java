/*
 * JavaScript bridge action getSyncMessage: it parses visitorId and companyId from the call's JSON,
 * posts messages that switch chat and config forwarding off, and starts a SyncMessageTask on the
 * IO pool. That task pushes the results back through this bridge and calls applyForward(true) when
 * it ends.
 */
package com.landaria.echatsdk.sdk.pro;

import android.app.Activity;
import android.text.TextUtils;

import com.landaria.echatsdk.agentweb.AgentWeb;
import com.landaria.echatsdk.core.EChatConstants;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.UiMessageUtils;

import org.json.JSONObject;

/**
 * 历史消息同步
 *
 */
public class GetSyncMessageBridge extends BaseJsBridge {
    public static final String ACTION_NAME = "getSyncMessage";

    public GetSyncMessageBridge(Activity activity, AgentWeb agentWeb) {
        super(activity, agentWeb);
    }


    @Override
    public String handleBridgeCall(String callData) {
        // Null or empty call data starts no sync; every path returns null, so results reach the
        // page only through callJSFunction.
        if (TextUtils.isEmpty(callData)) {
            return null;
        }
        JSONObject callDataJson = JsonObjectUtils.parseJsonObject(callData);
        String visitorId = callDataJson.optString("visitorId");
        // optLong yields 0 when companyId is missing or not numeric.
        Long companyId = callDataJson.optLong("companyId");
        applyForward(false);
        ThreadUtils.executeByIo(new SyncMessageTask(this, visitorId, companyId), Thread.MAX_PRIORITY);
        return null;
    }

    public final void applyForward(final boolean isForward) {
        UiMessageUtils.getInstance().send(EChatConstants.HANDLE_FORWARD_CHAT_MESSAGE, isForward);
        UiMessageUtils.getInstance().send(EChatConstants.HANDLE_FORWARD_CONFIG_MESSAGE, isForward);
    }


    @Override
    public int getBridgeFlags() {
        return 2048;
    }
}
