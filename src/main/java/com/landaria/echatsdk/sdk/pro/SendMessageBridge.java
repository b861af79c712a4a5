/*
 * Forwards a message object from the page to the chat connection. The JSON is parsed by Gson into
 * a map that must hold a non-empty "et". bridgeMsgId and companyId are read out so the reply can
 * be matched back. The send runs on an IO thread. Its reply listener calls sendFailed on
 * callbackHandler when the reply is unsuccessful, then sendStatusCallback for every reply. Bad
 * input gives error code 0 and an exception from the send gives code 1.
 */
package com.landaria.echatsdk.sdk.pro;

import android.app.Activity;
import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.landaria.echatsdk.agentweb.AgentWeb;
import com.landaria.echatsdk.core.utils.EChatCoreUtils;

import java.util.Map;

import org.cometd.common.HashMapMessage;

/**
 * JS "sendMessage": the page's message (et, companyId, bridgeMsgId, content, isSave, isResend,
 * ...) goes to the chat server as it is. The server's answer comes back through
 * SendMessageCallbackHandler as forwardMessageCallback.
 */
public class SendMessageBridge extends BaseJsBridge {

    public static final String FUNCTION_NAME = "sendMessage";

    /**
     * A single handler per bridge instance, shared by the reply listeners of all calls made
     * through it.
     */
    public final SendMessageCallbackHandler callbackHandler = new SendMessageCallbackHandler();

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
        // The raw payload is logged only while the debug switch is on.
        if (DebugConfig.isDebugSwitchOn()) {
            LogUtils.iTag("EChat_Bridge", LogFormatter.format("[DEBUG] SendMessage: ", value));
        }
        final Map<String, Object> message;
        // Gson parse errors are caught and answered as error code 0 instead of escaping the bridge
        // call.
        try {
            message = GsonUtils.fromJson(value, GsonUtils.getMapType(String.class, Object.class));
        } catch (Exception e) {
            sendErrorWithReason(0, "参数错误");
            return null;
        }
        // A null map, or a missing or empty "et", both give error code 0.
        if (message == null || TextUtils.isEmpty(EChatCoreUtils.getString(message.get("et")))) {
            sendErrorWithReason(0, "参数错误");
            return null;
        }
        // Read before the async send so the reply listener can tag its status callback with them.
        final String bridgeMsgId = EChatCoreUtils.getString(message.get("bridgeMsgId"));
        final long companyId = EChatCoreUtils.getLong(message.get("companyId"));
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Object>() {
            @Override
            public Object doInBackground() throws Throwable {
                // The server's ack (or the failure) goes to the send-result hooks.
                ChatConnectFacade.getInstance().getConnectManager().sendMessage(message, (channel, reply) -> {
                    // On a failed reply sendFailed runs first; sendStatusCallback then runs for
                    // both outcomes.
                    if (!reply.isSuccessful()) {
                        callbackHandler.sendFailed(message);
                    }
                    callbackHandler.sendStatusCallback(bridgeMsgId, companyId, new HashMapMessage(reply));
                });
                // This returns once sendMessage returns, not when the reply arrives; the reply is
                // handled only by the listener above.
                return null;
            }

            @Override
            public void onSuccess(Object result) {
            }

            // Reached only when sendMessage itself throws, not for an unsuccessful reply.
            @Override
            public void onFail(Throwable t) {
                LogUtils.eTag("EChat_Bridge", t);
                sendErrorWithReason(1, t.getMessage());
            }
        });
        return null;
    }
}
