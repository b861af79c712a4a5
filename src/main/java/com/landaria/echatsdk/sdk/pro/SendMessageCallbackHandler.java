/*
 * Records what becomes of outgoing chat messages in the local message store. sendFailed takes a
 * failed payload, which may be a SendMessage, a Map or any other object. It reads the control
 * flags and ids from it, strips them, and stores the rest as a new message unless the payload says
 * not to save it or it is a resend. sendStatusCallback finds the stored message by its bridge id,
 * sets its send status and server mid from the reply, and then posts a "forwardMessageCallback"
 * payload through UiMessageUtils. Both methods read the visitor id and repositories from the
 * EChatCore singleton.
 */
package com.landaria.echatsdk.sdk.pro;

import android.text.TextUtils;

import com.landaria.echatsdk.connect.model.send.SendMessage;
import com.landaria.echatsdk.core.EChatConstants;
import com.landaria.echatsdk.core.EChatCore;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.JsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.UiMessageUtils;
import com.landaria.echatsdk.datalib.entity.Chat;
import com.landaria.echatsdk.datalib.entity.ChatMessage;

import java.util.HashMap;
import java.util.Map;

import org.cometd.bayeux.Message;
import org.json.JSONObject;

public class SendMessageCallbackHandler extends BaseMessageHandler {
    
    /**
     * 设置消息为失败
     */
    @Override
    public void sendFailed(Object data) {

        // The visitor id is read once here; the new message and the chat lookup below both rely on
        // it.
        String visitorId = EChatCore.getInstance().getVisitorId();

        //保存失败消息到本地数据库
        boolean isNeedSave = true;
        boolean isResend = false;
        ChatMessage message = new ChatMessage();
        message.setVisitorId(visitorId);
        try {
            if (DebugConfig.isConnectDebug()) {
                LogUtils.iTag("EChat_CM", "data type = " + data.getClass().getSimpleName());
            }

            if (data instanceof SendMessage) {
                if (DebugConfig.debug) {
                    LogUtils.iTag("EChat_CM", "[sendFailed] data is SendMessage to save");
                }
                // Only the value 1 counts as true for either flag. A null flag throws here and
                // sends control to the JSON path in the catch block.
                isNeedSave = ((SendMessage) data).isSave.intValue() == 1;
                isResend = ((SendMessage) data).isResend.intValue() == 1;
                message.setCompanyId(toInt(((SendMessage) data).companyId));
                message.setEt(((SendMessage) data).et);
                message.setBridgeMsgId(((SendMessage) data).bridgeMsgId);
                ((SendMessage) data).bridgeMsgId = null;
                ((SendMessage) data).isSave = null;
                ((SendMessage) data).isResend = null;
            } else if (data instanceof Map) {
                if (DebugConfig.isConnectDebug()) {
                    LogUtils.iTag("EChat_CM", "[sendFailed] data is map to save");
                }
                isNeedSave = 1 == toInt(getMapValue(((Map) data), "isSave"));
                isResend = 1 == toInt(getMapValue(((Map) data), "isResend"));

                message.setCompanyId(toInt(getMapValue(((Map) data), "companyId")));
                message.setBridgeMsgId(toStringValue(getMapValue(((Map) data), "bridgeMsgId")));
                message.setEt(toStringValue(getMapValue(((Map) data), "et")));

                // Removal sits in its own try because the Map may not allow remove. A failure
                // there is logged and does not stop the save.
                try {
                    ((Map) data).remove("bridgeMsgId");
                    ((Map) data).remove("isResend");
                    ((Map) data).remove("isSave");
                } catch (Exception e) {
                    LogUtils.eTag("EChat_CM", e);
                }
            }
        } catch (Exception e) {
            // In this path the payload is serialized with Gson and the same keys are read from the
            // JSON object.
            JSONObject dataObj = JsonObjectUtils.parseJsonObject(GsonUtils.toJson(data));
            isNeedSave = 1 == toInt(JsonUtils.getInt(dataObj, "isSave"));
            isResend = 1 == toInt(JsonUtils.getInt(dataObj, "isResend"));
            message.setCompanyId(JsonUtils.getInt(dataObj, "companyId"));
            message.setBridgeMsgId(JsonUtils.getString(dataObj, "bridgeMsgId"));
            message.setEt(JsonUtils.getString(dataObj, "et"));
            if (DebugConfig.isConnectDebug()) {
                LogUtils.iTag("EChat_CM", "[sendFailed] use to json get companyId");
            }
        }

        // A payload flagged not to save stops here, with no database write.
        if (!isNeedSave) {
            if (DebugConfig.isConnectDebug()) {
                LogUtils.iTag("EChat_CM", "[sendFailed]  This message decided not to save " +
                        "in db -> " + GsonUtils.toJson(data));
            }
            return;
        }

        // A resend is not inserted again; only a first-time failure creates a row.
        if (!isResend) {
            //装换成标准的聊天消息

            Chat chat = EChatCore.getInstance().getChatRepository().getChatByVisitorAndCompany(visitorId, message.getCompanyId());
            if (chat != null && chat.getTalkType() > 0 && !TextUtils.isEmpty(chat.getTalkId())) {
                // The group id joins talk type and talk id with an underscore, so type 2 and id
                // "abc" give "2_abc".
                message.setTalkGroupId(chat.getTalkType() + "_" + chat.getTalkId());
            }


            // The new row borrows the latest mid for this visitor and company, cut to int, and the
            // latest create time of the visitor's messages rather than the current clock.
            long mid = EChatCore.getInstance().getMessageRepository().getLatestMid(message.getVisitorId(), (long)message.getCompanyId());
            Long lastTime = EChatCore.getInstance().getMessageRepository().getLatestCreateTime(message.getVisitorId());

            // The payload, already stripped of its control fields, goes through JSON into a
            // String-to-Object map that becomes the message data.
            Map<String, Object> tempMap = GsonUtils.fromJson(GsonUtils.toJson(data), GsonUtils.getMapType(String.class, Object.class));
            message.setData(tempMap);
            message.setIsForward(1);
            message.setMid((int)mid);
            message.setShow(1);
            message.setCreateTime(lastTime);

            //插入到数据库中
            EChatCore.getInstance().getMessageRepository().insertMessage(message);
            if (DebugConfig.isConnectDebug()) {
                LogUtils.iTag("EChat_CM", "[sendFailed] This message save in db is successful");
            }
        }

    }

    /**
     * 设置消息状态
     */
    @Override
    public void sendStatusCallback(String bridgeMsgId, Long companyId, Message.Mutable data) {

        // A reply without a bridge id or with company id 0 cannot be matched to a stored message,
        // so nothing is updated or posted.
        if (TextUtils.isEmpty(bridgeMsgId) || companyId == 0) {
            if (DebugConfig.isConnectDebug()) {
                LogUtils.iTag("EChat_CM", "[SendCallback] no to change status, bridgeMsgId/companyId" +
                         " == null");
            }
            return;
        }

        // The status stays 1 only if the reply is successful and has no errorCode key; either
        // failure sets it to 0.
        int sendStatus = 1;
        if (!data.isSuccessful()) {
            sendStatus = 0;
            if (DebugConfig.isConnectDebug()) {
                LogUtils.iTag("EChat_CM", "[SendCallback] send message fail, isSuccessful = false");
            }
        }
        if (data.containsKey("errorCode")) {
            sendStatus = 0;
            Object errorCode = getMapValue(data, "errorCode");
            if (DebugConfig.isConnectDebug()) {
                LogUtils.iTag("EChat_CM", "[SendCallback] send message fail, errorCode = " + errorCode);
            }
        }
        String visitorId = EChatCore.getInstance().getVisitorId();

        if (DebugConfig.isConnectDebug()) {
            LogUtils.iTag("EChat_CM", String.format(
                    "[SendCallback] companyId %d, visitorId: %s, bridgeMsgId: %s",
                    companyId,
                    visitorId,
                    bridgeMsgId));
        }

        ChatMessage message = EChatCore.getInstance().getMessageRepository().getMessageByBridgeId(
                visitorId,
                companyId,
                bridgeMsgId);

        if (message != null) {
            Chat chat = EChatCore.getInstance().getChatRepository().getChatByVisitorAndCompany(visitorId, message.getCompanyId());
            if (chat != null && chat.getTalkType() > 0 && !TextUtils.isEmpty(chat.getTalkId())) {
                message.setTalkGroupId(chat.getTalkType() + "_" + chat.getTalkId());
            }

            message.setIsForward(1);
            message.setSendStatus(sendStatus);
            // A mid of 0 or a missing mid leaves the stored mid as it was.
            if (data.containsKey("mid")) {
                int mid = toInt(data.get("mid"));
                if (mid != 0) {
                    message.setMid(mid);
                }
            }

            message.updateTm();
            EChatCore.getInstance().getMessageRepository().updateMessage(message);

            // echatId is added only when a stored message was found; bridgeMsgId and companyId are
            // added in both cases below.
            data.put("bridgeMsgId", bridgeMsgId);
            data.put("echatId", message.getEchatId());
        } else {
            if (DebugConfig.debug) {
                LogUtils.wTag("EChat_CM", "[SendCallback] not found sent message data in db");
            }
        }

        data.put("bridgeMsgId", bridgeMsgId);
        data.put("companyId", String.valueOf(companyId));

        // The UI receives a JSON object whose functionName is "forwardMessageCallback" and whose
        // value is the reply with the added ids.
        HashMap<String, Object> messageData = new HashMap<>();
        messageData.put("functionName", "forwardMessageCallback");
        messageData.put("value", data);

        UiMessageUtils.getInstance().send(EChatConstants.HANDLE_SEND_MESSAGE_CALLBACK, GsonUtils.toJson(messageData));

    }
}
