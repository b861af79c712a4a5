/*
 * Runs a local chat-history load off the UI thread, queued by GetChatMessageHandler when
 * MessageSyncManager reports no H5 interface version. doInBackground runs ForwardHistoryCallable
 * in a database transaction and then broadcasts the unread change; on success its JSON goes to
 * callJSFunction. Every outcome sends HANDLE_FORWARD_CHAT_MESSAGE with true, closing the false
 * sent before the task was queued.
 */
package com.landaria.echatsdk.sdk.pro;

import com.landaria.echatsdk.core.EChatConstants;
import com.landaria.echatsdk.core.EChatCore;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.UiMessageUtils;

public class ForwardHistoryTask extends ThreadUtils.Task<String> {

    public final Long companyId;
    public final String visitorId;
    public final Long mid;
    public final int selectCount;
    public final GetChatMessageHandler handler;

    public ForwardHistoryTask(GetChatMessageHandler handler, Long mid, String visitorId, Long companyId, int selectCount) {
        this.handler = handler;
        this.mid = mid;
        this.visitorId = visitorId;
        this.companyId = companyId;
        this.selectCount = selectCount;
    }

    @Override
    public String doInBackground() throws Throwable {
        String r = EChatCore.getInstance().getDatabase()
                .runInTransaction(new ForwardHistoryCallable(this));
        // The broadcast comes after runInTransaction returns, so receivers hear of it only once
        // the unread reset has committed. If the transaction throws, no broadcast is sent.
        handler.sendUnreadChange(companyId);
        return r;
    }

    @Override
    public void onCancel() {
        handler.callJSFunction("forwardHistoryMessage", null);
        UiMessageUtils.getInstance().send(EChatConstants.HANDLE_FORWARD_CHAT_MESSAGE, true);
    }

    @Override
    public void onFail(Throwable t) {
        LogUtils.eTag("EChat_Bridge", t);
        handler.callJSFunction("forwardHistoryMessage", null);
        UiMessageUtils.getInstance().send(EChatConstants.HANDLE_FORWARD_CHAT_MESSAGE, true);
    }

    @Override
    public void onSuccess(String result) {
        handler.callJSFunction(result);
        UiMessageUtils.getInstance().send(EChatConstants.HANDLE_FORWARD_CHAT_MESSAGE, true);
    }
}
