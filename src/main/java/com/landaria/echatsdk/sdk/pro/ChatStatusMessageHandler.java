/*
 * Handles a chat-status push message. Repeats are dropped by their bin value. For a positive
 * companyId it upserts the visitor's Chat row with the pushed status, canChatNow and chatStatus
 * fields, then hands the message to the base handler.
 */
package com.landaria.echatsdk.sdk.pro;

import com.landaria.echatsdk.core.EChatCore;
import com.blankj.utilcode.util.LogUtils;
import com.landaria.echatsdk.datalib.entity.Chat;

import org.cometd.bayeux.Message;
import org.cometd.bayeux.client.ClientSessionChannel;

public class ChatStatusMessageHandler extends BaseMessageHandler {

    @Override
    public void onMessage(ClientSessionChannel clientSessionChannel, Message message) {
        // The bin check runs first, so a repeated message returns before any database write and
        // before the base handler sees it.
        int bin = toInt(getField(message, "bin"));
        if (isMessageDeduplicate(bin)) {
            return;
        }
        long companyId = toLong(getField(message, "companyId"));
        // A missing or non-positive companyId skips the upsert but still reaches super.onMessage.
        if (companyId > 0) {
            int status = toInt(getField(message, "status"));
            int canChatNow = toInt(getField(message,"canChatNow"));
            int chatStatus = toInt(getField(message,"chatStatus"));
            Chat chat = EChatCore.getInstance().getChatRepository().getChatByVisitorAndCompany(EChatCore.getInstance().getVisitorId(), companyId);
            boolean saveNewChat = false;
            // With no stored row, a new Chat gets its create time and tm set now; an existing row
            // only has its tm refreshed.
            if (chat == null) {
                chat = new Chat();
                chat.setCreateTime(System.currentTimeMillis());
                chat.updateTm();
                chat.setVisitorId(EChatCore.getInstance().getVisitorId());
                chat.setCompanyId(companyId);
                saveNewChat = true;
            } else {
                chat.updateTm();
            }
            chat.setChatStatus(chatStatus);
            chat.setStatus(status);
            chat.setCanChatNow(canChatNow);
            if (saveNewChat) {
                EChatCore.getInstance().getChatRepository().insertChat(chat);
            } else {
                EChatCore.getInstance().getChatRepository().updateChat(chat);
            }
            LogUtils.iTag("EChat_CM", "mt = 610 update chat status");
        }
        super.onMessage(clientSessionChannel, message);
    }
}
