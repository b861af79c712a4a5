/*
 * Builds the forwardHistoryMessage reply for one page of chat history. ForwardHistoryTask runs
 * call in a database transaction, so reading the messages, marking the shown unforwarded ones as
 * forwarded and resetting the chat's unread count commit together. On a first load,
 * ForwardChatStatus is also updated with the count of newly forwarded messages.
 */
package com.landaria.echatsdk.sdk.pro;

import com.landaria.echatsdk.core.EChatCore;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.landaria.echatsdk.datalib.entity.ChatMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class ForwardHistoryCallable implements Callable<String> {

    public final ForwardHistoryTask task;

    public ForwardHistoryCallable(final ForwardHistoryTask task) {
        this.task = task;
    }

    @Override
    public String call() throws Exception {
        List<ChatMessage> _lists = EChatCore.getInstance().getMessageRepository()
                .getPreviousMessages(task.mid, task.visitorId, task.companyId, task.selectCount);
        // Reversing in place means the page and the last-id choice below both see the opposite of
        // the repository's order.
        Collections.reverse(_lists);

        Map<String, Object> result = new HashMap<>();
        result.put("functionName", "forwardHistoryMessage");

        if (_lists.size() > 0) {
            Iterator<ChatMessage> iterator = _lists.iterator();
            while (iterator.hasNext()) {
                ChatMessage item = iterator.next();
                // Messages with show 0 are removed here, before the forward ids are gathered, so
                // hidden messages are never marked forwarded.
                if (item.getShow() == 0) {
                    if (DebugConfig.isDebugSwitchOn()) {
                        LogUtils.iTag("EChat_Bridge", "[JSBridge] GetChatMessage H5 no need this msg", GsonUtils.toJson(item));
                    }
                    iterator.remove();
                }
            }
            result.put("value", _lists);
        } else {
            result.put("value", new ArrayList<ChatMessage>());
        }

        List<Long> forwardMessageIdList = new ArrayList<>();
        for (ChatMessage item : _lists) {
            if (item.getIsForward() == 0) {
                forwardMessageIdList.add(Long.valueOf(item.getEchatId()));
            }
        }
        // A first load, with mid 0 or less, records the last unforwarded id and the number of such
        // ids. For example, five such ids set unreadCount to 5, while a later page or an empty id
        // list resets it to 0.
        if (forwardMessageIdList.size() > 0 && task.mid <= 0) {
            if (DebugConfig.isDebug()) {
                LogUtils.iTag("EChat_Bridge", "ForwardChatStatusUseCase -> " + GsonUtils.toJson(forwardMessageIdList) + ", count -> " + forwardMessageIdList.size());
            }
            ForwardChatStatus.setLastRowId(forwardMessageIdList.get(forwardMessageIdList.size() -1).intValue());
            ForwardChatStatus.unreadCount = forwardMessageIdList.size();
        } else {
            ForwardChatStatus.setUnreadCount(0);
        }
        EChatCore.getInstance().getMessageRepository()
                .updateForwardState(1, forwardMessageIdList); // 同步 is_forward 字段
        EChatCore.getInstance().getChatRepository().resetUnreadCount(task.visitorId, task.companyId.longValue());

        return GsonUtils.toJson(result);
    }
}
