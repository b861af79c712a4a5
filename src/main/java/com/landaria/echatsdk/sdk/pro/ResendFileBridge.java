/*
 * Resends a media message after the page reports a failed upload. The call is driven by
 * clientFileId, with companyId taken from the call or else from the host. On an IO thread the
 * message is looked up, marked with send status 2 in the repository and queued as a LocalMsg in
 * UploadParams. On the main thread onSuccess then starts EChatUploadService. Problems reach the
 * page through sendErrorWithReason: code 0 for a missing clientFileId, code 1 for an unknown
 * message or a thrown error.
 */
package com.landaria.echatsdk.sdk.pro;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.landaria.echatsdk.agentweb.AgentWeb;
import com.landaria.echatsdk.core.EChatCore;
import com.landaria.echatsdk.core.utils.EChatCoreUtils;
import com.landaria.echatsdk.datalib.entity.ChatMessage;
import com.landaria.echatsdk.model.local.LocalMsg;
import com.landaria.echatsdk.service.EChatUploadService;

import org.json.JSONObject;

/**
 * JS "resendFile": {"clientFileId", "companyId"}. A media message whose upload failed is set back
 * to sending, queued for upload again and the upload service started.
 */
public class ResendFileBridge extends BaseJsBridge {

    public static final String FUNCTION_NAME = "resendFile";

    public ResendFileBridge(Activity hostActivity, AgentWeb agentWeb, int type) {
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
        JSONObject jsonObject = JsonObjectUtils.parseJsonObject(value);
        final String clientFileId = jsonObject.optString("clientFileId");
        long companyId = jsonObject.optLong("companyId");
        // optLong gives 0 for a missing companyId, so both a missing value and an explicit 0 fall
        // back to the host's company id when the host is an ActivityConfig.
        if (companyId == 0 && getHostActivity() instanceof ActivityConfig) {
            companyId = ((ActivityConfig) getHostActivity()).getCompanyId();
        }
        // Error code 0 stops the call before any background work is queued.
        if (TextUtils.isEmpty(clientFileId)) {
            sendErrorWithReason(0, "参数错误");
            return null;
        }
        final long chatCompanyId = companyId;
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<ChatMessage>() {
            @Override
            public ChatMessage doInBackground() throws Throwable {
                CachedChatMessageDataSource repository = EChatCore.getInstance().getMessageRepository();
                // The message must match the current visitor, the resolved company and the
                // clientFileId, or null comes back.
                ChatMessage message = repository.getMessageByClientFileId(EChatCore.getInstance().getVisitorId(),
                        chatCompanyId, clientFileId);
                if (message == null) {
                    return null;
                }
                // The status is written to the stored message and again on the converted LocalMsg,
                // so the queued copy carries 2 whatever the conversion copies.
                message.setSendStatus(2);
                repository.updateMessage(message);
                LocalMsg localMsg = MessageConverter.toLocalMsg(message);
                localMsg.setSendStatus(2);
                // The message is queued here, before onSuccess runs, so the queue entry exists by
                // the time the upload service is started.
                UploadParams.getInstance().enqueueMsg(localMsg);
                return message;
            }

            @Override
            public void onSuccess(ChatMessage message) {
                // A null result means no stored message matched, and it is reported as error code
                // 1.
                if (message == null) {
                    sendErrorWithReason(1, "消息不存在");
                    return;
                }
                Activity activity = getHostActivity();
                if (activity == null) {
                    return;
                }
                Intent intent = new Intent(activity, EChatUploadService.class);
                // The echat id extra is only added when this is not the chat process.
                if (!EChatCoreUtils.isChatProcess()) {
                    intent.putExtra("extra_echat_id", message.getEchatId());
                }
                activity.startService(intent);
            }

            @Override
            public void onFail(Throwable t) {
                // Exceptions thrown in doInBackground arrive here and go to the page as code 1
                // with the exception's message.
                LogUtils.eTag("EChat_Bridge", t);
                sendErrorWithReason(1, t.getMessage());
            }
        });
        return null;
    }
}
