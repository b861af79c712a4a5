/*
 * Answers the page's getChatMessage bridge call with a page of chat history, always
 * asynchronously. handleBridgeCall parses the request, signals HANDLE_FORWARD_CHAT_MESSAGE false
 * and hands off to one of two IO-thread paths, each of which later calls callJSFunction with the
 * JSON and signals true. Without an H5 interface version, ForwardHistoryTask reads the local
 * database; with it, the roaming path may query local messages, fetch roamed history or start
 * roaming. Both paths broadcast an unread-count change for the company after loading.
 */
package com.landaria.echatsdk.sdk.pro;

import androidx.collection.SimpleArrayMap;
import androidx.collection.ArrayMap;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.landaria.echatsdk.agentweb.AgentWeb;
import com.landaria.echatsdk.core.EChatConstants;
import com.landaria.echatsdk.core.EChatCore;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.UiMessageUtils;

import androidx.annotation.Nullable;

import org.json.JSONObject;

public class GetChatMessageHandler extends BaseJsBridge {

    public static final String FUNCTION_NAME = "getChatMessage";

    /**
     * Set when this instance first starts roaming; a new handler starts with false and can trigger
     * roaming again.
     */
    public boolean roamTriggered = false;

    public GetChatMessageHandler(Activity hostActivity, AgentWeb agentWeb) {
        super(hostActivity, agentWeb);
    }

    @Override
    public String handleBridgeCall(String params) {
        if (DebugConfig.isDebugSwitchOn()) {
            LogUtils.iTag("EChat_Bridge", "[JSBridge] GetChatMessage: " + params);
        }
        if (TextUtils.isEmpty(params)) {
            return null;
        }
        // A missing companyId or mid becomes 0 and a missing selectCount becomes 20; the paths
        // below treat a mid of 0 as a first load.
        JSONObject jsonObject = JsonObjectUtils.parseJsonObject(params);
        String visitorId = jsonObject.optString("visitorId");
        Long companyId = jsonObject.optLong("companyId");
        Long mid = jsonObject.optLong("mid");
        int selectCount = jsonObject.optInt("selectCount", 20);

        UiMessageUtils.getInstance().send(EChatConstants.HANDLE_FORWARD_CHAT_MESSAGE, false);

        if (MessageSyncManager.getInstance().hasH5InterfaceVersion()) {
            forwardHistoryWithRoam(visitorId, companyId, mid, selectCount);
        } else {
            forwardHistoryAsync(visitorId, companyId, mid, selectCount);
        }

        // The reply arrives later through callJSFunction, so the bridge call itself returns null.
        return null;
    }

    public final void forwardHistoryAsync(final String visitorId, final Long companyId, final Long mid, final int selectCount) {
        ThreadUtils.executeByIo(new ForwardHistoryTask(this, mid, visitorId, companyId, selectCount), Thread.MAX_PRIORITY);
    }

    public final void forwardHistoryWithRoam(final String visitorId, final Long companyId, final Long mid, final int selectCount) {
        if (DebugConfig.isDebugSwitchOn()) {
            LogUtils.iTag("EChat_Bridge", "getChatMessage -> V1 support message roam, mid ->" + mid);
        }
        ThreadUtils.executeByIo(new ThreadUtils.Task<String>() {
            @Override
            public String doInBackground() throws Throwable {
                String r;
                // All three checks are read again on the IO thread; if any of them fails, the
                // request falls back to the plain local query.
                if (EChatCore.getInstance().isVip() && MessageSyncManager.getInstance().isRoaming() && MessageSyncManager.getInstance().hasH5InterfaceVersion()) {
                    // A mid of 0 or less means a first load answered from local messages; a
                    // positive mid fetches older history through getHistoryMessageWithRoam.
                    if (mid <= 0) {
                        r = queryChatMessage(visitorId, companyId, mid, selectCount);
                        // start roaming only once per handler
                        if (!isRoamTriggered(GetChatMessageHandler.this)) {
                            setRoamTriggered(GetChatMessageHandler.this, true);
                            MessageSyncManager.getInstance().triggerRoam();
                        }
                    } else {
                        r = MessageSyncManager.getInstance().getHistoryMessageWithRoam(visitorId, companyId, mid, selectCount);
                    }
                    sendUnreadChange(companyId);
                } else {
                    r = queryChatMessage(visitorId, companyId, mid, selectCount);
                    sendUnreadChange(companyId);
                }
                return r;
            }

            @Override
            public void onSuccess(String s) {
                callJSFunction(s);
                UiMessageUtils.getInstance().send(EChatConstants.HANDLE_FORWARD_CHAT_MESSAGE, true);
            }

            // Unlike ForwardHistoryTask, cancel and failure here send the page a
            // forwardHistoryMessage value whose action is error and whose reason is either cancel!
            // or fail -> followed by the exception message.
            @Override
            public void onCancel() {
                LogUtils.eTag("EChat_Bridge", "getChatMessage cancel");
                SimpleArrayMap<String, Object> result = new ArrayMap<>();
                SimpleArrayMap<String, String> valueMap = new ArrayMap<>();
                valueMap.put("action", "error");
                valueMap.put("reason", "cancel!");
                result.put("functionName", "forwardHistoryMessage");
                result.put("value", valueMap);

                callJSFunction(GsonUtils.toJson(result));
                UiMessageUtils.getInstance().send(EChatConstants.HANDLE_FORWARD_CHAT_MESSAGE, true);
            }

            @Override
            public void onFail(Throwable t) {
                LogUtils.eTag("EChat_Bridge", "getChatMessage error", t);
                SimpleArrayMap<String, Object> result = new ArrayMap<>();
                SimpleArrayMap<String, String> valueMap = new ArrayMap<>();
                valueMap.put("action", "error");
                valueMap.put("reason", "fail -> " + t.getLocalizedMessage());
                result.put("functionName", "forwardHistoryMessage");
                result.put("value", valueMap);

                callJSFunction(GsonUtils.toJson(result));
                UiMessageUtils.getInstance().send(EChatConstants.HANDLE_FORWARD_CHAT_MESSAGE, true);
            }
        });
    }

    /**
     * Marked Nullable; whatever queryLocalMessages returns, null included, is passed on to
     * callJSFunction by onSuccess.
     */
    @Nullable
    public final String queryChatMessage(String visitorId, Long companyId, Long mid, int selectCount) {
        return MessageSyncManager.getInstance().queryLocalMessages(visitorId, companyId, mid, selectCount);
    }

    /**
     * The anonymous task uses these static accessors to read and set this handler's flag;
     * setRoamTriggered returns the value it stored.
     */
    public static boolean isRoamTriggered(GetChatMessageHandler handler) {
        return handler.roamTriggered;
    }

    public static boolean setRoamTriggered(GetChatMessageHandler handler, boolean roamTriggered) {
        handler.roamTriggered = roamTriggered;
        return roamTriggered;
    }

    /**
     * Broadcasts an unread change of 0 for the company, stamped with the current time and limited
     * by setPackage to receivers in the host app's package.
     */
    public final void sendUnreadChange(Long companyId) {
        Intent intent = new Intent("com.landaria.echatsdk.action.SDK_UNREAD_CHANGE");
        intent.putExtra("extra_unread_change", 0);
        // intValue keeps only the low 32 bits, so a companyId above Integer.MAX_VALUE wraps; for
        // example, 4294967297 becomes 1.
        intent.putExtra("extra_companyid", companyId.intValue());
        intent.putExtra("extra_unread_time", System.currentTimeMillis());
        intent.setPackage(EChatCore.getInstance().getApp().getPackageName());
        getHostActivity().sendBroadcast(intent);
    }

    @Override
    public int getBridgeFlags() {
        return 128;
    }
}
