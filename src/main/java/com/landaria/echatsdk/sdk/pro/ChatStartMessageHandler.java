/*
 * Handles a chat-start push message. The message data map is turned into an MT604ChatStartMessage
 * through a JSON round trip. Unless isMessageDeduplicate reports its bin, and only when companyId
 * is positive, the visitor's chat for that company is found or created, set to status 2 with the
 * new talk id and type, and then inserted or updated. Staff details are saved in a separate step
 * whenever they are present, and the base handler is called last in every case.
 */
package com.landaria.echatsdk.sdk.pro;

import android.util.Log;

import com.landaria.echatsdk.connect.model.receive.MT604ChatStartMessage;
import com.landaria.echatsdk.core.EChatCore;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.landaria.echatsdk.datalib.entity.Chat;
import com.landaria.echatsdk.datalib.entity.Staff;

import org.cometd.bayeux.Message;
import org.cometd.bayeux.client.ClientSessionChannel;

import java.util.Map;

/**
 * Handles mt 604 (chat started): creates or updates the local chat and stores the staff details.
 */
public class ChatStartMessageHandler extends BaseMessageHandler {


    @Override
    public void onMessage(final ClientSessionChannel channel, final Message message) {

        Map<String, Object> data = message.getDataAsMap();
        // Writing the loosely typed map back to JSON and parsing it again lets Gson fill the typed
        // fields of the message class.
        MT604ChatStartMessage chatStartMessage = GsonUtils.fromJson(GsonUtils.toJson(data),
                MT604ChatStartMessage.class);
        int staffId = chatStartMessage.getStaffId();
        long companyId = chatStartMessage.getCompanyId();
        String talkId = chatStartMessage.getTalkId();

        // Only the chat update depends on this check; the staff block below still runs for a
        // duplicate message or one without a positive companyId.
        if (!isMessageDeduplicate(chatStartMessage.getBin()) && companyId > 0) {

            Chat chat = EChatCore.getInstance().getChatRepository().getChatByVisitorAndCompany(EChatCore.getInstance().getVisitorId(), companyId);

            boolean isNewChat = false;

            if (chat == null) {
                isNewChat = true;
            }

            // A new chat gets its creation time, visitor and company. An existing chat only has
            // its tm refreshed, so its createTime stays as it was.
            if (isNewChat) {
                chat = new Chat();
                chat.setCreateTime(System.currentTimeMillis());
                chat.updateTm();
                chat.setVisitorId(EChatCore.getInstance().getVisitorId());
                chat.setCompanyId(companyId);
            } else {
                chat.updateTm();
            }

            // A staffId of 0 leaves any staff already set on the chat unchanged.
            if (staffId != 0) {
                chat.setStaffId(staffId);
            }

            chat.setChatStatus(2);

            chat.setTalkId(talkId);
            chat.setTalkType(chatStartMessage.getTalkType());


            chat.setHide(0);

            if (isNewChat) {
                // The row id returned by the insert is set on the in-memory chat through toEchatId
                // after the insert. This happens before saveRoamTalk below, so that call sees the
                // chat with this id set.
                long chatId = EChatCore.getInstance().getChatRepository().insertChat(chat);
                chat.setEchatId(toEchatId(chatId));
                Log.i("EChat_CM", "mt = 604 save new chat chatId -> " + chatId +
                        ", companyId -> " + chat.getCompanyId());
            } else {
                EChatCore.getInstance().getChatRepository().updateChat(chat);
            }

            LogUtils.iTag("EChat_CM", "mt = 604 update chat status");

            // The roam talk is stored only while MessageSyncManager reports roaming, and it uses
            // the message's mid and tm.
            if(MessageSyncManager.getInstance().isRoaming() ){
                MessageSyncManager.getInstance().saveRoamTalk(chat,chatStartMessage.getMid(),chatStartMessage.getTm());
            }
        }

        if (chatStartMessage.getStaffDetailInfo() != null) {
            MT604ChatStartMessage.StaffInfo staffDetailInfo = chatStartMessage.getStaffDetailInfo();
            // The staff id is looked up as a string, so staff 17 is searched as "17", the same
            // form that is stored for a new record below.
            Staff staff =
                    EChatCore.getInstance().getStaffsRepository().findStaff(chatStartMessage.getCompanyId(),
                            "" + chatStartMessage.getStaffId());
            if (staff == null) {
                staff = new Staff();
                staff.setCompanyId(
                        chatStartMessage.getCompanyId());
                staff.setStaffId(
                        chatStartMessage.getStaffId() + "");
            }

            // An existing record is overwritten field by field, so a null value in the incoming
            // details replaces the stored one.
            staff.setStaffHead(staffDetailInfo.getStaffHead());
            staff.setStaffInfo(staffDetailInfo.getStaffInfo());
            staff.setStaffNickName(chatStartMessage.getStaffNickName());
            staff.setStaffPhone(staffDetailInfo.getStaffPhone());

            EChatCore.getInstance().getStaffsRepository().saveStaff(staff);
            LogUtils.iTag("EChat_CM", "mt = 604 update staff info");
        }

        super.onMessage(channel, message);
    }

}
