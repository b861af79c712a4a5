/*
 * Handles an incoming channel message of the MT697 kind. It copies the message map into an
 * MT697WaitStartMessage through a Gson round trip and drops messages whose bin was already seen.
 * For a positive company id, it creates or updates the visitor's Chat for that company and writes
 * the talk id, chatStatus 2, talkType 2 and an unhidden state. When syncing is in roaming mode,
 * the chat is also passed to MessageSyncManager with the message's mid and tm. A message that is
 * not a duplicate then goes on to the base handler.
 */
package com.landaria.echatsdk.sdk.pro;

import android.util.Log;

import com.landaria.echatsdk.connect.model.receive.MT697WaitStartMessage;
import com.landaria.echatsdk.core.EChatCore;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.landaria.echatsdk.datalib.entity.Chat;

import org.cometd.bayeux.Message;
import org.cometd.bayeux.client.ClientSessionChannel;

public class WaitStartHandler extends BaseMessageHandler {
    @Override
    public void onMessage(ClientSessionChannel channel, Message message) {

        MT697WaitStartMessage waitStartMessage = GsonUtils.fromJson(GsonUtils.toJson(message.getDataAsMap()), MT697WaitStartMessage.class);

        // A duplicate returns before super.onMessage, so the base handler never sees it.
        if(isMessageDeduplicate(waitStartMessage.getBin())){
            return;
        }


        long companyId = waitStartMessage.getCompanyId();
        // A company id of 0 or less skips the chat update but still reaches the base handler.
        if (companyId > 0) {
            String talkId = waitStartMessage.getTalkId();
            Long mid = waitStartMessage.getMid();
            Chat chat = EChatCore.getInstance().getChatRepository().getChatByVisitorAndCompany(EChatCore.getInstance().getVisitorId(), companyId);
            boolean isCreateChat = false;
            if (chat == null) {
                isCreateChat = true;
            }
            if (isCreateChat) {
                chat = new Chat();
                chat.setCreateTime(System.currentTimeMillis());
                chat.updateTm();
                chat.setVisitorId(EChatCore.getInstance().getVisitorId());
                chat.setCompanyId(companyId);
            } else {
                chat.updateTm();
            }
            chat.setChatStatus(2);
            chat.setTalkId(talkId);
            chat.setTalkType(2);
            chat.setHide(0);
            if (isCreateChat) {
                // The new row id becomes the chat's echatId, so saveRoamTalk below receives a chat
                // that carries its id.
                long chatRowId = EChatCore.getInstance().getChatRepository().insertChat(chat);
                chat.setEchatId(toInt(chatRowId));
                Log.i("EChat_CM", "mt = 697 save new chat chatId -> " + chatRowId + ", companyId -> " + chat.getCompanyId());
            } else {
                EChatCore.getInstance().getChatRepository().updateChat(chat);
            }
            LogUtils.iTag("EChat_CM", "mt = 697 update chat status");

            if (MessageSyncManager.getInstance().isRoaming()) {
                MessageSyncManager.getInstance().saveRoamTalk(chat, mid, waitStartMessage.getTm());
            }
        }
        super.onMessage(channel, message);
    }
}
