/*
 * Answers the page's getConfigMessage bridge call by validating the visitor and company,
 * signalling HANDLE_FORWARD_CONFIG_MESSAGE false and queuing a ForwardConfigTask on the IO pool.
 * The task later delivers the JSON through callJSFunction and signals true, while the call itself
 * always returns null.
 */
package com.landaria.echatsdk.sdk.pro;

import android.app.Activity;
import android.text.TextUtils;

import com.landaria.echatsdk.agentweb.AgentWeb;
import com.landaria.echatsdk.core.EChatConstants;
import com.landaria.echatsdk.core.EChatCore;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.UiMessageUtils;

import org.json.JSONObject;

public class GetConfigMessageBridge extends BaseJsBridge {

    public static final String FUNCTION_NAME = "getConfigMessage";

    public GetConfigMessageBridge(Activity hostActivity, AgentWeb agentWeb) {
        super(hostActivity, agentWeb);
    }

    @Override
    public int getBridgeFlags() {
        return 64;
    }

    @Override
    public String handleBridgeCall(String params) {
        if (DebugConfig.isDebugSwitchOn()) {
            LogUtils.iTag("EChat_Bridge", "[JSBridge] GetConfigMessage: " + params);
        }
        if (TextUtils.isEmpty(params)) {
            return null;
        }

        JSONObject jsonObject = JsonObjectUtils.parseJsonObject(params);
        String visitorId = jsonObject.optString("visitorId");
        long companyId = jsonObject.optLong("companyId");

        // A non-empty visitorId and a non-zero companyId are required only when the core holds an
        // encrypted visitor id, and a missing companyId reads as 0 and is rejected here. Without
        // an encrypted id, the request goes ahead with whatever was parsed.
        if(!TextUtils.isEmpty(EChatCore.getInstance().getEncryptVisitorId())) {
            if(TextUtils.isEmpty(visitorId) || companyId == 0) {
                if (DebugConfig.debug) {
                    LogUtils.iTag("EChat_Bridge", "[JSBridge] GetConfigMessage: 传递条件不满足");
                }
                return null;
            }
        }

        UiMessageUtils.getInstance().send(EChatConstants.HANDLE_FORWARD_CONFIG_MESSAGE, false);
        ThreadUtils.executeByIo(new ForwardConfigTask(this, visitorId, companyId), Thread.MAX_PRIORITY);
        return null;
    }


}
