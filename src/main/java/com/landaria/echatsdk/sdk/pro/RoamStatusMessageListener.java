/*
 * Handles cometd messages of type 611: it maps the payload to MT611RoamStatusMessage, skips bins
 * already seen, and for a new message with a positive company id passes the carried history and
 * the stored Chat to MessageSyncManager when the user is VIP and roaming is active. After that,
 * whether or not the message was a duplicate, a VIP user triggers requestRoam(true).
 */
package com.landaria.echatsdk.sdk.pro;

import android.util.Log;

import com.landaria.echatsdk.connect.model.receive.MT611RoamStatusMessage;
import com.landaria.echatsdk.core.EChatCore;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.landaria.echatsdk.datalib.entity.Chat;

import org.cometd.bayeux.Message;
import org.cometd.bayeux.client.ClientSessionChannel;

public class RoamStatusMessageListener  extends BaseMessageHandler {

    @Override
    public void onMessage(ClientSessionChannel clientSessionChannel, Message cometdMessage) {
        if (DebugConfig.isDebugSwitchOn()) {
            LogUtils.iTag("EChat_CM", "[mt = 611] 处理注册对话后的消息漫游相关数据");
        }
        // The data map is turned into JSON and read back so Gson can fill the typed message from
        // it.
        MT611RoamStatusMessage roamStatusMessage = GsonUtils.fromJson(GsonUtils.toJson(cometdMessage.getDataAsMap()), MT611RoamStatusMessage.class);
        String userVisitorId = EChatCore.getInstance().getVisitorId();
        long companyId = roamStatusMessage.getCompanyId();
        boolean isVip = EChatCore.getInstance().isVip();
        if (DebugConfig.debug) {
            LogUtils.iTag("EChat_CM","[mt = 611] ", GsonUtils.toJson(cometdMessage));
        }
        if (isMessageDeduplicate(roamStatusMessage.getBin())) {
            //当前收到的已经处理过的消息，直接忽略
        } else {
            //需要进行漫游事件处理
            if (companyId > 0) {
                Chat chat = EChatCore.getInstance().getChatRepository().getChatByVisitorAndCompany(userVisitorId, companyId);
                MessageSyncManager messageSyncManager = MessageSyncManager.getInstance();
                if (isVip && messageSyncManager.isRoaming()) {
                    if(DebugConfig.debug) {
                        Log.i("EChat_CM","[mt = 611] 开始处理数据 chat -> " + GsonUtils.toJson(chat) + "\n history list -> " + GsonUtils.toJson(roamStatusMessage.getHistory()));
                    }
                    messageSyncManager.handleActiveWsHistory(chat, roamStatusMessage.getHistory(), "611");
                }
            }
        }

        // This runs even for a duplicate, so a repeated 611 still starts a roam request.
        if (EChatCore.getInstance().isVip()) {
            // 只有VIP用户才可以获取
            if (DebugConfig.debug) {
                Log.i("EChat_CM","[mt = 611] 开始主动漫游检测 或 拉取");
            }
            MessageSyncManager.getInstance().requestRoam(true);
        }
        if (DebugConfig.debug) {
            Log.i("EChat_CM","[mt = 611] 结束");
        }
    }
}
