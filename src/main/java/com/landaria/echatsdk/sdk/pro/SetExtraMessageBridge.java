/*
 * Lets the page attach an h5Extra map to a stored chat message. The JSON argument names the
 * visitor, company and either a rowId or a bridgeMsgId. Calls that do not match the local visitor
 * are rejected when an encrypted visitor id is set. Lookup, parsing and saving run on an IO
 * thread, while handleBridgeCall returns null at once. Failures go to the page through
 * sendErrorWithReason: reason 0 for an unreadable h5Extra, reason 1 for cancellation or a thrown
 * error.
 */
package com.landaria.echatsdk.sdk.pro;

import android.app.Activity;
import android.text.TextUtils;

import com.landaria.echatsdk.agentweb.AgentWeb;
import com.landaria.echatsdk.core.EChatCore;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.landaria.echatsdk.datalib.entity.ChatMessage;
import com.landaria.echatsdk.logs.LogManager;
import com.landaria.echatsdk.logs.db.LogAction;
import com.landaria.echatsdk.logs.pub.LogContent;

import java.util.Map;

import org.json.JSONObject;

public class SetExtraMessageBridge extends BaseJsBridge {

    /**
     * The name of the page call this bridge handles.
     */
    public static final String SET_EXTRA_MESSAGE = "setExtraMessage";

    public SetExtraMessageBridge(Activity activity, AgentWeb agentWeb) {
        super(activity, agentWeb);
    }

    @Override
    public String handleBridgeCall(String value) {
        if (DebugConfig.isDebugSwitchOn()) {
            LogUtils.iTag(
                    "EChat_Bridge",
                    LogFormatter.concat("[DEBUG] SetExtraMessage: ", value)
            );
        }

        // An empty argument returns before parsing.
        if (TextUtils.isEmpty(value)) {
            return null;
        }

        JSONObject document = JsonObjectUtils.parseJsonObject(value);

        // org.json's optString returns "" and optLong returns 0 for missing keys, so absent fields
        // show up as empty or zero.
        final String visitorId = document.optString("visitorId");

        final long companyId = document.optLong("companyId");

        final String encryptVisitorId = EChatCore.getInstance().getEncryptVisitorId();

        // The check applies only when an encrypted visitor id exists. The page must then send a
        // non-empty visitorId equal to the local one and a non-zero companyId; for example,
        // visitorId "a" against local "b" is rejected. With no encrypted id, any values pass.
        if (!TextUtils.isEmpty(encryptVisitorId) &&
                (TextUtils.isEmpty(visitorId) ||
                !visitorId.equals(EChatCore.getInstance().getVisitorId()) ||
                companyId == 0)) {

            if (DebugConfig.debug) {
                LogUtils.iTag(
                        "EChat_Bridge",
                        String.format(
                                "[DEBUG] SetExtraMessage 拒绝处理 visitorId: %s, local: %s, companyId: %d",
                                visitorId, EChatCore.getInstance().getVisitorId(), companyId));
            }

            return null;
        }

        // optInt gives 0 when rowId is absent, and 0 is read below as "no row id".
        final int rowId = document.optInt("rowId");

        final String bridgeMsgId = document.optString("bridgeMsgId");

        final String h5Extra = document.optString("h5Extra");

        ThreadUtils.executeByIo(new ThreadUtils.Task<String>() {

            @Override
            public String doInBackground() throws Throwable {
                ChatMessage oldMessage;
                // rowId takes precedence; bridgeMsgId is used only when rowId is 0, and with
                // neither the task ends with a null result.
                if (rowId != 0) {
                    oldMessage = EChatCore.getInstance()
                            .getMessageRepository()
                            .getMessageByRowIdInChat(visitorId, companyId, rowId);
                } else if (!TextUtils.isEmpty(bridgeMsgId)) {
                    oldMessage = EChatCore.getInstance()
                            .getMessageRepository()
                            .getMessageByBridgeId(visitorId, companyId, bridgeMsgId);
                } else {
                    return null;
                }

                if (oldMessage == null) {
                    return null;
                }

                try {
                    // Gson returns null for an empty h5Extra such as "", which is turned into an
                    // exception so it takes the same error path as malformed JSON.
                    Map<String, Object> h5ExtraMap =
                            GsonUtils.fromJson(
                                    h5Extra,
                                    GsonUtils.getMapType(String.class, Object.class)
                            );
                    if (h5ExtraMap == null) {
                        throw new IllegalArgumentException("h5Extra is empty");
                    }
                    oldMessage.setH5Extra(h5ExtraMap);
                } catch (Exception e) {
                    // Reports reason 0 to the page and ends with a null result, so onSuccess runs
                    // rather than onFail.
                    sendErrorWithReason(0, "[SetExtraMessage] convert json to map error");
                    LogUtils.eTag("EChat_Bridge",
                            "[SetExtraMessage] convert json to map error", e);
                    LogManager.getInstance().collectLog(LogAction.JS_ERROR, new LogContent(
                            "SetExtraMessage",
                            "h5",
                            "convert json to map error"));
                    return null;
                }

                // The message is saved only after h5Extra parsed successfully, so a bad map never
                // changes the stored message.
                EChatCore.getInstance().getMessageRepository().updateMessage(oldMessage);

                return "ok";
            }

            @Override
            public void onSuccess(String result) {
                if (DebugConfig.isDebugSwitchOn()) {
                    LogUtils.iTag("EChat_Bridge",
                            LogFormatter.concat("[SetExtraMessage]: result -> ", result));
                }
            }

            @Override
            public void onCancel() {
                LogManager.getInstance().collectLog(LogAction.JS_ERROR, new LogContent(
                        "SetExtraMessage",
                        "Native",
                        "native cancel operate"
                ));
                sendErrorWithReason(1, "[SetExtraMessage] native cancel operate");
            }

            @Override
            public void onFail(Throwable t) {
                LogUtils.eTag(
                        "EChat_Bridge",
                        "[SetExtraMessage] error", t);
                LogManager.getInstance().collectLog(LogAction.JS_ERROR, new LogContent(
                        "SetExtraMessage",
                        "Native",
                        "native error: " + t.getLocalizedMessage()));
                sendErrorWithReason(
                        1,
                        "[SetExtraMessage] native error: " + t.getLocalizedMessage());
            }
        }, Thread.MAX_PRIORITY);

        return null;
    }

    @Override
    public int getBridgeFlags() {
        // The flag for this bridge is 256.
        return 256;
    }

}
