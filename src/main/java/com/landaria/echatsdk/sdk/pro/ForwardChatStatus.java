package com.landaria.echatsdk.sdk.pro;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.landaria.echatsdk.core.EChatCore;
import com.landaria.echatsdk.datalib.entity.Chat;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells the chat page the state of its chat, as the JSON text for callEchatJsConnect:
 * {"functionName":"forwardChatStatus","value":{"companyId","chatStatus","status","canChatNow",
 * "talkId","talkType","unreadCount"}}. The unread count is reported only on the first query after
 * the page (re)loaded, and the chat's unread count is then cleared, since the page now shows it.
 * A chat not stored yet reports chatStatus 0 and unreadCount 0.
 */
public class ForwardChatStatus {

    public static final String FUNCTION_NAME = "forwardChatStatus";

    /** The last history row the page got on its first page, and how many of those were unforwarded. */
    public static int lastRowId;
    public static int unreadCount;

    public static void setLastRowId(int rowId) {
        lastRowId = rowId;
    }

    public static void setUnreadCount(int count) {
        unreadCount = count;
    }

    public void queryStatusWithUnread(final String visitorId, final long chatId,
            final Utils.Consumer<String> callback, final boolean first) {
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<String>() {
            @Override
            public String doInBackground() throws Throwable {
                ValidatedChatDataSource chats = EChatCore.getInstance().getChatRepository();
                Chat chat = chats.getChatByVisitorAndCompany(visitorId, chatId);
                Map<String, Object> value = new HashMap<>();
                value.put("companyId", chatId);
                value.put("chatStatus", chat == null ? 0 : chat.getChatStatus());
                value.put("status", chat == null ? 0 : chat.getStatus());
                value.put("canChatNow", chat == null ? 0 : chat.getCanChatNow());
                value.put("talkId", chat == null ? null : chat.getTalkId());
                value.put("talkType", chat == null ? 0 : chat.getTalkType());
                int unread = 0;
                if (first && chat != null) {
                    unread = chat.getUnreadCount();
                    chats.resetUnreadCount(visitorId, chatId);
                }
                value.put("unreadCount", unread);
                Map<String, Object> result = new HashMap<>();
                result.put("functionName", FUNCTION_NAME);
                result.put("value", value);
                return GsonUtils.toJson(result);
            }

            @Override
            public void onSuccess(String result) {
                if (callback != null) {
                    callback.accept(result);
                }
            }

            @Override
            public void onFail(Throwable t) {
                LogUtils.eTag("EChat_Bridge", t);
            }
        });
    }
}
