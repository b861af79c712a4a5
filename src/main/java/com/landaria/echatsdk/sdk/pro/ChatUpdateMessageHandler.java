/*
 * Handles a chat-update message by moving the visitor's chat for a company back to status 0.
 * companyId, talkType and talkId are read straight from the message data. When companyId is
 * positive, the chat is found or created, its status and minMid are reset, and the talk id and
 * type are stored. The chat is then inserted or updated, and MessageSyncManager is asked to delete
 * that visitor's current talks for the company. Unlike the start handler, there is no duplicate
 * check, and the base handler is always called afterwards.
 */
package com.landaria.echatsdk.sdk.pro;

import com.landaria.echatsdk.core.EChatCore;
import com.blankj.utilcode.util.LogUtils;
import com.landaria.echatsdk.datalib.entity.Chat;

import org.cometd.bayeux.Message;
import org.cometd.bayeux.client.ClientSessionChannel;

/**
 * Handles mt 605: resets the local chat of the company to the not-chatting state.
 */
public class ChatUpdateMessageHandler extends BaseMessageHandler {


    @Override
    public void onMessage(final ClientSessionChannel channel, final Message message) {

        String companyIdStr = getDataValue(message, "companyId");
        long companyId = toLongValue(companyIdStr);
        String talkTypeStr = getDataValue(message, "talkType");
        int talkType = toIntValue(talkTypeStr);
        String talkId = toStringValue(getDataValue(message, "talkId"));

        if (companyId > 0) {
            Chat chat = EChatCore.getInstance().getChatRepository().getChatByVisitorAndCompany(EChatCore.getInstance().getVisitorId(), companyId);

            boolean isNewChat = false;

            if (chat == null) {
                isNewChat = true;
            }

            if (isNewChat) {
                chat = new Chat();
                chat.setCreateTime(System.currentTimeMillis());
                chat.updateTm();
                chat.setVisitorId(EChatCore.getInstance().getVisitorId());
                chat.setCompanyId(companyId);
            } else {
                chat.updateTm();
            }

            chat.setChatStatus(0);
            // Setting minMid back to 0 clears the stored lower message bound along with the
            // status.
            chat.setMinMid(0L);
            chat.setTalkId(talkId);
            chat.setTalkType(talkType);

            if (isNewChat) {
                EChatCore.getInstance().getChatRepository().insertChat(chat);
            } else {
                EChatCore.getInstance().getChatRepository().updateChat(chat);
            }


            LogUtils.iTag("EChat_CM", "mt = 605 update chat status");

            // The visitor and company taken from the chat are the same ones used for the lookup,
            // so the deletion covers exactly this chat's current talks.
            MessageSyncManager.getInstance().deleteCurrentTalks(chat.getVisitorId(), chat.getCompanyId());
        }
        super.onMessage(channel, message);
    }

}
