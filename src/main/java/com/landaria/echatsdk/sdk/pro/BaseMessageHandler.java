package com.landaria.echatsdk.sdk.pro;

import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.UiMessageUtils;
import com.blankj.utilcode.util.Utils;
import com.landaria.echatsdk.R;
import com.landaria.echatsdk.connect.ConnectManager;
import com.landaria.echatsdk.core.EChatConstants;
import com.landaria.echatsdk.core.EChatCore;
import com.landaria.echatsdk.core.model.SDKMessage;
import com.landaria.echatsdk.core.utils.EChatCoreUtils;
import com.landaria.echatsdk.datalib.entity.Chat;
import com.landaria.echatsdk.datalib.entity.ChatMessage;
import com.landaria.echatsdk.datalib.entity.ConfigMessage;
import com.landaria.echatsdk.model.local.LocalMsg;
import com.landaria.echatsdk.utils.EChatMsgSubManager;
import com.landaria.echatsdk.utils.privacy.I18nRulesUtils;
import com.landaria.echatsdk.utils.pub.notification.EChatNotificationManager;
import com.landaria.echatsdk.utils.pub.notification.EChatPushData;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cometd.bayeux.Message;
import org.cometd.bayeux.client.ClientSession;
import org.cometd.bayeux.client.ClientSessionChannel;

/**
 * Base of the server-message handlers (one per mt, see DataStreamFactory). A message arrives
 * either from the visitor channel as a Bayeux Message or from the history APIs as a plain map;
 * both end in onMessage(channel, map), which stores a message carrying a mid and a companyId as
 * the visitor's chat message and hands it to the chat page when that chat is on top, or counts it
 * unread and announces it otherwise; one without a mid is kept as the chat's config message.
 * Subclasses do their own work first and then call super.
 * <p>
 * {@code bin} is a bit set of delivery flags; bit 0x20 marks a repeated delivery, which is stored
 * as already forwarded and announced nowhere.
 */
public class BaseMessageHandler implements ClientSessionChannel.MessageListener {
    public static final String TAG = "EChat_CM";
    /** bin bit of a delivery the visitor already had. */
    public static final int BIN_REPEAT = 0x20;

    @Override
    public void onMessage(ClientSessionChannel channel, Message message) {
        Map<String, Object> data = message.getDataAsMap();
        if (data != null) {
            onMessage(channel, data);
        }
    }

    public void onMessage(ClientSessionChannel channel, Map<String, Object> data) {
        long companyId = toLong(getMapValue(data, "companyId"));
        int mid = toInt(getMapValue(data, "mid"));
        if (companyId <= 0) {
            return;
        }
        String visitorId = EChatCore.getInstance().getVisitorId();
        if (mid <= 0) {
            saveConfigMessage(visitorId, companyId, data);
            return;
        }
        CachedChatMessageDataSource repository = EChatCore.getInstance().getMessageRepository();
        if (repository.getMessageByMid(visitorId, companyId, mid) != null) {
            return;
        }
        boolean deduplicate = isMessageDeduplicate(toInt(getMapValue(data, "bin")));
        boolean onTop = EChatCore.isChatOnTop() && EChatCore.getInstance().getCurrentCompanyId() == companyId;
        long tm = toLong(getMapValue(data, "tm"));

        ChatMessage message = new ChatMessage();
        message.setVisitorId(visitorId);
        message.setCompanyId((int) companyId);
        message.setMid(mid);
        message.setMt(toStringSafe(getMapValue(data, "mt")));
        message.setEt(toStringSafe(getMapValue(data, "et")));
        message.setData(new HashMap<>(data));
        message.setIdentityKey(getIdentityKey());
        Chat chat = EChatCore.getInstance().getChatRepository().getChatByVisitorAndCompany(visitorId, companyId);
        if (chat != null && chat.getTalkType() > 0 && !TextUtils.isEmpty(chat.getTalkId())) {
            message.setTalkGroupId(chat.getTalkType() + "_" + chat.getTalkId());
        }
        message.setShow(1);
        message.setSendStatus(1);
        message.setIsForward(deduplicate || onTop ? 1 : 0);
        message.setCreateTime(tm > 0 ? tm : System.currentTimeMillis());
        message.updateTm();
        repository.insertMessage(message);

        if (deduplicate) {
            return;
        }
        if (onTop) {
            Map<String, Object> forward = new HashMap<>();
            forward.put("functionName", "forwardChatMessage");
            forward.put("value", Collections.singletonList(message));
            UiMessageUtils.getInstance().send(EChatConstants.HANDLE_FORWARD_TO_ECHATJS_CONNECT, GsonUtils.toJson(forward));
        } else {
            String content = getAlterContent(message.getData());
            EChatCore.getInstance().getChatRepository().addUnreadAndLastMessage(visitorId, companyId, 1,
                    content, message.getCreateTime());
            showNotification(message);
        }
    }

    /**
     * A message without a mid is a config message of the chat (its state, such as the chat status
     * of mt 610), not a chat message: the visitor keeps the newest one per company and mt in the
     * configs, for the page to read (getConfigMessage, getSyncMessage).
     */
    private void saveConfigMessage(String visitorId, long companyId, Map<String, Object> data) {
        String mt = toStringSafe(getMapValue(data, "mt"));
        MessageDataSourceProxy configs = EChatCore.getInstance().getConfigRepository();
        List<ConfigMessage> stored = configs.getByType(visitorId, companyId, mt);
        ConfigMessage config = stored.isEmpty() ? new ConfigMessage(visitorId, companyId, null, mt) : stored.get(0);
        config.setData(new HashMap<>(data));
        config.setIsForward(isMessageDeduplicate(toInt(getMapValue(data, "bin"))) ? 1 : 0);
        config.updateTm();
        configs.insert(config);
    }

    /**
     * Hook for a message the SDK sends with this et; the default does nothing.
     */
    public void send(ClientSession session, String et, Message.Mutable message) {
    }

    /**
     * Hook for a message that could not be sent; the default does nothing.
     */
    public void sendFailed(Object data) {
    }

    /**
     * Hook for the server's answer to a sent message; the default does nothing.
     */
    public void sendStatusCallback(String bridgeMsgId, Long companyId, Message.Mutable data) {
    }

    /**
     * The file identity key stored with the message; none by default.
     */
    public String getIdentityKey() {
        return null;
    }

    /**
     * Announces a message that arrived while its chat is not on screen, to the host app's
     * subscribers (EChatMsgSubManager), typed by its file type as its content is, and in the
     * company's notification, titled with the chat's title as the message box shows it.
     */
    public void showNotification(ChatMessage message) {
        String content = getAlterContent(message.getData());
        SDKMessage sdkMessage = new SDKMessage();
        sdkMessage.setCompanyId(message.getCompanyId());
        sdkMessage.setContent(content);
        int fileType = toInt(message.getData().get("fileType"));
        sdkMessage.setMsgType(fileType == LocalMsg.FileType.IMAGE ? EChatMsgSubManager.IMAGE_MSG
                : fileType == LocalMsg.FileType.VOICE ? EChatMsgSubManager.VOICE_MSG
                : fileType == LocalMsg.FileType.VIDEO ? EChatMsgSubManager.VIDEO_MSG
                : fileType == LocalMsg.FileType.FILE ? EChatMsgSubManager.FILE_MSG : EChatMsgSubManager.TEXT_MSG);
        sdkMessage.setTimestamp(message.getCreateTime());
        EChatMsgSubManager.sendBroadcastSubscribeMsg(Utils.getApp(), sdkMessage);

        Chat chat = EChatCore.getInstance().getChatRepository().getChatByVisitorAndCompany(message.getVisitorId(),
                message.getCompanyId());
        String title = chat == null || TextUtils.isEmpty(chat.getTitle())
                ? Utils.getApp().getString(R.string.echat_company, String.valueOf(message.getCompanyId()))
                : chat.getTitle();
        EChatNotificationManager.getInstance(message.getCompanyId()).show(new EChatPushData(
                message.getCompanyId().longValue(), title, content, chat == null ? 1 : chat.getUnreadCount(), null,
                message.getCreateTime()));
    }

    /**
     * Shows the text as the chat's last message, without counting it unread.
     */
    public void setLastMessage(Long companyId, String content) {
        EChatCore.getInstance().getChatRepository().addUnreadAndLastMessage(
                EChatCore.getInstance().getVisitorId(), companyId, 0, content, System.currentTimeMillis());
    }

    private String getAlterContent(Map<String, Object> data) {
        try {
            return I18nRulesUtils.getInstance(Utils.getApp()).getAlterMsgContent(data, true);
        } catch (Exception e) {
            LogUtils.eTag(TAG, e);
            return null;
        }
    }

    public boolean isMessageDeduplicate(int bin) {
        return (bin & BIN_REPEAT) != 0;
    }

    public int handleLegacyMessage(Object bin) {
        return toInt(bin);
    }

    public ConnectManager getConnectManager() {
        return ConnectManager.getInstance();
    }

    public int toInt(Object value) {
        return EChatCoreUtils.getInt(value);
    }

    public long toLong(Object value) {
        return EChatCoreUtils.getLong(value);
    }

    public String toStringSafe(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    public String toStringValue(Object value) {
        return value == null ? null : String.valueOf(value);
    }

    public long toLongValue(String value) {
        return EChatCoreUtils.getLong(value);
    }

    public int toIntValue(String value) {
        return EChatCoreUtils.getInt(value);
    }

    public int toEchatId(long rowId) {
        return (int) rowId;
    }

    public Object getMapValue(Map<?, ?> map, String key) {
        return map == null ? null : map.get(key);
    }

    public Object getField(Message message, String key) {
        return getMapValue(message.getDataAsMap(), key);
    }

    public String getDataValue(Message message, String key) {
        return toStringValue(getField(message, key));
    }
}
