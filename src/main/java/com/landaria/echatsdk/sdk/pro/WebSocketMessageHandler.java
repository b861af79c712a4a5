/*
 * Handles a server message on a CometD channel that ends the session. It disconnects, resets every
 * chat of the current visitor to status 0 and flags their companies for sync, then rewrites "bin"
 * and passes a copy of the data to the base handler. Types 7 and 8 are reported to the UI and the
 * log as an SDK configuration error and stop there. Otherwise a reconnect is attempted only for
 * type 12 while the connection should be kept or a chat screen is on top, at most five times in a
 * row as counted by the static reconnectCount.
 */
package com.landaria.echatsdk.sdk.pro;

import android.util.Log;

import com.landaria.echatsdk.core.EChatConstants;
import com.landaria.echatsdk.core.EChatCore;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.UiMessageUtils;
import com.landaria.echatsdk.datalib.entity.Chat;
import com.landaria.echatsdk.logs.LogManager;
import com.landaria.echatsdk.logs.db.LogAction;
import com.landaria.echatsdk.logs.pub.LogContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cometd.bayeux.client.ClientSessionChannel;

public class WebSocketMessageHandler extends BaseMessageHandler {
    public static final byte typeCode1 = 1;
    public static final byte typeCode2 = 2;
    public static final byte typeCode3 = 3;
    public static final byte typeCode4 = 4;
    public static final byte typeCode5 = 5;
    public static final byte typeCode6 = 6;
    public static final byte typeCode7 = 7; // SDK配置错误
    public static final byte typeCode8 = 8;
    public static final byte typeCode9 = 9;
    public static final byte typeCode10 = 10;
    public static final byte typeCode11 = 11;
    public static final byte typeCode12 = 12;
    public static final byte typeCode13 = 13;

    /**
     * Static, so the count is shared by all handler instances; it returns to 0 on every path that
     * does not reconnect.
     */
    public static int reconnectCount = 0;

    /**
     * Builds "companyId_talkId_talkId" per chat joined by commas, e.g. chats (7, a) and (8, b)
     * give "7_a_a,8_b_b"; an empty list gives "". Used only for debug logging.
     */
    public final String joinChatKeys(List<Chat> chats) {
        StringBuilder sb = new StringBuilder();
        for(Chat chat: chats) {
            sb.append(chat.getCompanyId()).append("_").append(chat.getTalkId()).append("_").append(chat.getTalkId())
                    .append(",");
        }
        if(sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    @Override
    public void onMessage(ClientSessionChannel channel, Map<String, Object> data) {
        if (DebugConfig.isDebugSwitchOn()) {
            com.blankj.utilcode.util.LogUtils.iTag("EChat_CM", getLogTag() + com.blankj.utilcode.util.GsonUtils.toJson(data));
        }

        if (DebugConfig.debug) {
            com.blankj.utilcode.util.LogUtils.iTag("EChat_CM", getLogTag() + "重新打开通信次数: " + reconnectCount);
        }

        // A message without "type" is treated as type 0, which takes the plain error-log path
        // below.
        int type = 0;
        if (data.containsKey("type")) {
            type = toInt(data.get("type"));
        }

        // Captured before disconnect and used afterwards to decide whether to reconnect.
        boolean keepConnection = getConnectManager().isKeepConnection();
        getConnectManager().disconnect();

        if (DebugConfig.debug) {
            com.blankj.utilcode.util.LogUtils.iTag("EChat_CM", getLogTag() + "已关闭连接");
        }

        // 把chats全部重置
        List<Chat> allChats;

        allChats = EChatCore.getInstance().getChatRepository().getChatsByVisitor(EChatCore.getInstance().getVisitorId());
        List<Long> companyIds = new ArrayList<>();
        for (Chat chat : allChats) {
            companyIds.add(chat.getCompanyId());

            // Each chat is saved one by one with status 0; an empty chat list leaves companyIds
            // empty for the sync call.
            chat.setChatStatus(0);
            EChatCore.getInstance().getChatRepository().updateChat(chat);
        }
        // The reset chats are flagged for sync, so the next ready message (VIP) fetches what the
        // visitor missed meanwhile.
        EChatCore.getInstance().getChatRepository().updateSyncForCompanies(EChatCore.getInstance().getVisitorId(), 1, companyIds);

        if (DebugConfig.connectDebug) {
            LogUtils.iTag("EChat_CM", getLogTag() + "clear chats status -> " + joinChatKeys(allChats));
        }

        // A copy is edited so the caller's map keeps its original "bin".
        HashMap<String, Object> newData = new HashMap<>();
        newData.putAll(data);
        if (newData.containsKey("bin")) {
            int bin = toInt(newData.get("bin"));
            // 0 becomes 40, otherwise bit 0x20 is set: 5 gives 37, and 40 stays 40 since it
            // already has that bit.
            newData.put("bin", bin == 0 ? 40 : (bin | 0x20));
        }
        if (DebugConfig.debug) {
            LogUtils.iTag("EChat_CM", getLogTag() + "newData -> " + GsonUtils.toJson(newData));
        }
        // Types 7 and 8 return before the base handler and the reconnect logic, leaving
        // reconnectCount untouched; the detail text is empty when "msg" is absent.
        if(type == typeCode7 || type == typeCode8) {
            String detailMsg = "";
            if(newData.containsKey("msg")) {
                detailMsg = toStringSafe(newData.get("msg"));
            }
            if(DebugConfig.connectDebug) {
                Log.i("EChat_CM", getLogTag() + "SDK配置有误：" + detailMsg);
            }
            UiMessageUtils.getInstance().send(EChatConstants.HANDLE_SDK_CONFIG_ILLEGAL, detailMsg);
            LogManager.getInstance().error(LogAction.WEBSOCKET_ERROR, new LogContent(("10009" + "(" + type + ")"), "back_end", LogFormatter.format("SDK配置有误：", detailMsg)));
            return;
        } else if (type != typeCode12) {
            LogManager.getInstance().error(LogAction.WEBSOCKET_ERROR, new LogContent(("10009" + "(" + type + ")"), "back_end", null));
        }

        super.onMessage(channel, newData);

        // No reconnect when the type is not 12, or when neither keepConnection nor an open chat
        // screen applies.
        if (!keepConnection && !EChatCore.isChatOrBoxOnTop() || typeCode12 != type) {
            reconnectCount = 0;
            if (DebugConfig.debug) {
                LogUtils.iTag("EChat_CM", getLogTag() + "无需保持连接, UI也许不在界面上");
            }
        } else if (reconnectCount < 5) {
            ChatConnectFacade.getInstance().connect();
            reconnectCount++;
            if (DebugConfig.debug) {
                LogUtils.iTag("EChat_CM", getLogTag() + "正在业务窗口上, 尝试重连" + "  次数 -> " + reconnectCount);
            }
        } else {
            LogManager.getInstance().error(LogAction.WEBSOCKET_ERROR, new LogContent("10009", "back_end", "正在UI界面，重连次数操作5次，终止重连"));
            reconnectCount = 0;
            if (DebugConfig.debug) {
                LogUtils.iTag("EChat_CM", getLogTag() + "重新打开通信次数超限, 不再重连");
            }
        }
    }

    /**
     * Prefix put on every log line of this handler.
     */
    public final String getLogTag() {
        return "[mt = 10009] ";
    }
}
