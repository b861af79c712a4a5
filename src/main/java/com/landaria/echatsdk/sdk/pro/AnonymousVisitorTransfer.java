/*
 * Moves an anonymous visitor's local data onto a member visitor id when the server pushes the
 * message logged as mt = 923. onMessage(Message) unwraps the data map. onMessage(Map) drops
 * duplicates by the "bin" field, then, when both ids are present, runs transferVisitorData inside
 * a database transaction. transferVisitorData reads the old visitor's chats, chat messages and
 * config messages. Each chat or config is either merged into a matching record under the new id or
 * re-keyed to the new id, and every message is re-keyed. It then saves the new visitor id and asks
 * ChatConnectFacade to resubscribe.
 */
package com.landaria.echatsdk.sdk.pro;

import android.text.TextUtils;

import com.landaria.echatsdk.core.EChatCore;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.landaria.echatsdk.datalib.entity.Chat;
import com.landaria.echatsdk.datalib.entity.ChatMessage;
import com.landaria.echatsdk.datalib.entity.ConfigMessage;

import java.util.List;
import java.util.Map;

import org.cometd.bayeux.Message;
import org.cometd.bayeux.client.ClientSessionChannel;

public class AnonymousVisitorTransfer extends BaseMessageHandler {

    /**
     * 匿名转会员入口
     * @param oldId 旧的visitorId
     * @param newId 新的visitorId
     */
    public static void transferVisitor(String oldId, String newId) {
        // Runs the migration without the runInTransaction wrapper that onMessage adds, so a caller
        // that needs the writes to be atomic must supply its own transaction.
        transferVisitorData(oldId, newId);
    }

    /**
     * 匿名转会员数据迁移：将数据从oldVisitorId移到newVisitorId
     * @param oldVisitorId 匿名访客ID
     * @param newVisitorId 会员访客ID
     */
    public static void transferVisitorData(String oldVisitorId, String newVisitorId) {

        // An empty new id, or a new id equal to the old one, leaves nothing to move. A null
        // oldVisitorId with a non-empty new id still passes, because equals(null) is false.
        if (TextUtils.isEmpty(newVisitorId) || newVisitorId.equals(oldVisitorId)) {
            return;
        }

        if (DebugConfig.isConnectDebug()) {
            LogUtils.iTag(
                    "EChat_CM",
                    "mt = 923, 匿名转会员, oldVisitorId: " + oldVisitorId + ", newVisitorId: "
                            + newVisitorId);
        }
        
        // All three lists are read before any write, so chats and configs saved under the new id
        // later in this method never feed back into these loops.
        List<Chat> oldChats = EChatCore.getInstance()
                .getChatRepository()
                .getChatsByVisitor(oldVisitorId);
        List<ChatMessage> oldMessages = EChatCore.getInstance()
                .getMessageRepository()
                .getMessagesByVisitor(oldVisitorId);
        List<ConfigMessage> oldConfigMessages = EChatCore.getInstance()
                .getConfigRepository()
                .getByVisitor(oldVisitorId);

        // For each anonymous chat, look up the member's chats for the same company; the DAO query
        // orders them newest createTime first.
        for (Chat chat : oldChats) {
            List<Chat> chatList = EChatCore.getInstance()
                    .getChatRepository()
                    .getChatListByVisitorAndCompany(newVisitorId, chat.getCompanyId());
            
            // Merge branch: the first (newest) member chat survives and absorbs the anonymous
            // chat's state; setHide(0) makes it visible again.
            if (chatList.size() > 0) {
                Chat newChat = chatList.get(0);
                newChat.setHide(0);
                newChat.updateTm();
                
                // The last message is copied only when the anonymous chat is at least as recent.
                // For example, 2000 against 1500 takes the anonymous message, while 1000 against
                // 1500 keeps the member's.
                if (chat.getUpdateTime() >= newChat.getUpdateTime()) {
                    newChat.setLastMessage(chat.getLastMessage());
                }
                
                // Unread counts add up, for example 3 member plus 2 anonymous gives 5; a zero or
                // negative anonymous count adds nothing.
                if (chat.getUnreadCount() > 0) {
                    int count = newChat.getUnreadCount();
                    count += chat.getUnreadCount();
                    newChat.setUnreadCount(count);
                }

                // The live conversation state (talk, staff, status, icon, title, pin) is taken
                // from the anonymous chat and overwrites the member's values.
                newChat.setCanChatNow(chat.getCanChatNow());
                newChat.setTalkId(chat.getTalkId());
                newChat.setTalkType(chat.getTalkType());
                newChat.setStaffId(chat.getStaffId());
                newChat.setChatStatus(chat.getChatStatus());
                newChat.setStatus(chat.getStatus());
                newChat.setIcon(chat.getIcon());
                newChat.setTitle(chat.getTitle());
                newChat.setTop(chat.getTop());

                if (DebugConfig.connectDebug) {
                    LogUtils.iTag(
                            "EChat_CM", 
                            "mt = 923, 匿名转会员, 更新匿名Chat数据到会员 " + GsonUtils.toJson(newChat));
                }

                EChatCore.getInstance()
                        .getChatRepository()
                        .insertChat(newChat);

                if (DebugConfig.connectDebug) {
                    LogUtils.iTag(
                            "EChat_CM",
                            "mt = 923, 匿名转会员, 删除匿名Chat " + GsonUtils.toJson(chat));
                }

                // The anonymous row is deleted only after the merged row is saved, so the company
                // always keeps at least one chat row during the move.
                EChatCore.getInstance()
                        .getChatRepository()
                        .deleteChat(chat);

                // Any further member chats for this company are duplicates. Removing index 0 keeps
                // the merged chat out of the delete batch; for example, 3 matches means 2 rows are
                // deleted.
                if (chatList.size() > 1) {
                    chatList.remove(0);

                    if (DebugConfig.connectDebug) {
                        LogUtils.iTag(
                                "EChat_CM",
                                "mt = 923, 匿名转会员, 删除多余Chat数据 Size: " + chatList.size());
                    }

                    EChatCore.getInstance()
                            .getChatRepository()
                            .deleteChats(chatList);
                }
            } else {
                // 将匿名chat中的visitorId更新成新的会员Id
                chat.setVisitorId(newVisitorId);
                chat.updateTm();

                if (DebugConfig.connectDebug) {
                    LogUtils.iTag(
                            "EChat_CM",
                            "mt = 923, 匿名转会员, 更新匿名Chat中的visitorId " + GsonUtils.toJson(chat));
                }

                EChatCore.getInstance()
                        .getChatRepository()
                        .insertChat(chat);
            }
        }

        // 直接接管所有消息，将visitorId替换为会员id
        for (ChatMessage message : oldMessages) {
            message.setVisitorId(newVisitorId);
        }
        
        // All messages are re-keyed in memory first and written back in one batch call; messages
        // are never merged, only reassigned.
        EChatCore.getInstance()
                .getMessageRepository()
                .updateMessages(oldMessages);
        
        // Config messages follow the same merge-or-re-key rule as chats, matched on the new
        // visitor id, company id and mt.
        for (ConfigMessage message : oldConfigMessages) {
            List<ConfigMessage> configMessages = EChatCore.getInstance()
                    .getConfigRepository()
                    .getByType(newVisitorId,
                            message.getCompanyId(),
                            message.getMt());
            
            if (configMessages.size() > 0) {
                ConfigMessage tempMessage = configMessages.get(0);
                // Only data, isForward and isPublic move across; the surviving member record keeps
                // its other fields.
                tempMessage.setData(message.getData());
                tempMessage.setIsForward(message.getIsForward());
                tempMessage.setIsPublic(message.getIsPublic());
                tempMessage.updateTm();

                if (DebugConfig.connectDebug) {
                    LogUtils.iTag(
                            "EChat_CM",
                            "mt = 923, 匿名转会员, 更新匿名Config数据到会员 " + GsonUtils.toJson(tempMessage));
                }

                EChatCore.getInstance()
                        .getConfigRepository()
                        .update(tempMessage);

                if (DebugConfig.connectDebug) {
                    LogUtils.iTag(
                            "EChat_CM",
                            "mt = 923, 匿名转会员, 删除匿名Config " + GsonUtils.toJson(message));
                }

                EChatCore.getInstance()
                        .getConfigRepository()
                        .delete(message);

                // Extra member configs of the same company and mt are deleted, with index 0
                // removed first because it was just updated.
                if (configMessages.size() > 1) {
                    configMessages.remove(0);

                    if (DebugConfig.connectDebug) {
                        LogUtils.iTag(
                                "EChat_CM",
                                "mt = 923, 匿名转会员, 删除多余Config数据 " + configMessages.size());
                    }

                    EChatCore.getInstance()
                            .getConfigRepository()
                            .delete(configMessages);
                }
            } else {
                // With no member config to merge into, the anonymous record itself is re-keyed and
                // saved through update rather than an insert.
                message.setVisitorId(newVisitorId);
                message.updateTm();

                if (DebugConfig.connectDebug) {
                    LogUtils.iTag(
                            "EChat_CM",
                            "mt = 923, 匿名转会员, 更新匿名Config中的visitorId " + GsonUtils.toJson(message));
                }

                EChatCore.getInstance()
                        .getConfigRepository()
                        .update(message);
            }
        }

        // 回写新的visitorId
        EChatCore.getInstance().saveVisitorId(newVisitorId);
        
        // Resubscription happens only after every local row and the stored visitor id have been
        // switched to the new id.
        if (DebugConfig.connectDebug) {
            LogUtils.iTag("EChat_CM",
                    "mt = 923, 匿名转会员, 数据修改完毕 开始退订");
        }

        // 开始退订
        ChatConnectFacade.getInstance().anonymousToVipResubscribe(newVisitorId);
    }

    @Override
    public void onMessage(ClientSessionChannel channel, Message message) {
        // Pushes without a data map are ignored.
        if (message.getData() != null && message.getDataAsMap() != null) {
            onMessage(channel, message.getDataAsMap());
        }
    }

    @Override
    public void onMessage(ClientSessionChannel channel, Map<String, Object> message) {
        if (DebugConfig.isConnectDebug()) {
            LogUtils.iTag(
                    "EChat_CM", 
                    "mt = 923, 匿名转会员, " + GsonUtils.toJson(message));
        }

        // The "bin" value passes through handleLegacyMessage for the duplicate check, so a
        // repeated push returns here before any database work.
        if (isMessageDeduplicate(handleLegacyMessage(getMapValue(message, "bin")))) {
            return;
        }

        if (message.containsKey("newVisitorId") &&
                message.containsKey("oldVisitorId")) {
            // String.valueOf turns a key that is present but holds null into the text "null". That
            // text is non-empty and passes the guard in transferVisitorData.
            String newVisitorId = String.valueOf(message.get("newVisitorId"));
            String oldVisitorId = String.valueOf(message.get("oldVisitorId"));

            // 使用事务确保数据操作的原子性
            EChatCore.getInstance().getDatabase().runInTransaction(new Runnable() {
                @Override
                public void run() {
                    // 执行会员数据更新与迁移
                    transferVisitorData(oldVisitorId, newVisitorId);
                }
            });
        } else if (DebugConfig.connectDebug) {
            // Without either id the push is dropped; the warning is only logged when connect
            // debugging is on.
            LogUtils.wTag(
                    "EChat_CM",
                    "mt = 923 后端数据异常");
        }
    }
}
