package com.landaria.echatsdk.sdk.pro;

import android.app.Activity;
import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.landaria.echatsdk.agentweb.AgentWeb;

import java.util.Map;

/**
 * JS "sendMessage": the page's message (et, companyId, bridgeMsgId, content, isSave, isResend,
 * ...) goes to the chat server as it is. The server's answer comes back through
 * SendMessageCallbackHandler as forwardMessageCallback.
 */
public class SendMessageBridge extends BaseJsBridge {

    public static final String FUNCTION_NAME = "sendMessage";

    public SendMessageBridge(Activity hostActivity, AgentWeb agentWeb) {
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
    public String handleBridgeCall(String value) {
        if (DebugConfig.isDebugSwitchOn()) {
            LogUtils.iTag("EChat_Bridge", LogFormatter.format("[DEBUG] SendMessage: ", value));
        }
        final Map<String, Object> message;
        try {
            message = GsonUtils.fromJson(value, GsonUtils.getMapType(String.class, Object.class));
        } catch (Exception e) {
            sendErrorWithReason(0, "参数错误");
            return null;
        }
        if (message == null || TextUtils.isEmpty(toStringSafe(message.get("et")))) {
            sendErrorWithReason(0, "参数错误");
            return null;
        }
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Object>() {
            @Override
            public Object doInBackground() throws Throwable {
                ChatConnectFacade.getInstance().sendMessage2(message);
                return null;
            }

            @Override
            public void onSuccess(Object result) {
            }

            @Override
            public void onFail(Throwable t) {
                LogUtils.eTag("EChat_Bridge", t);
                sendErrorWithReason(1, t.getMessage());
            }
        });
        return null;
    }
}
