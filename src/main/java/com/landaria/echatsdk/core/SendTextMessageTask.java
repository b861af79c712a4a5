/*
 * Background task that posts a text message to /stm/1.1 on the API host. SendTextMessageParams is
 * built from the metaData read at run time, and TextMessageCallback handles the reply. This class
 * itself reports only exceptions from doInBackground, as a failed status carrying the exception's
 * localized message.
 */
package com.landaria.echatsdk.core;

import com.blankj.utilcode.util.ThreadUtils;
import com.landaria.echatsdk.utils.RequestUtils;

public class SendTextMessageTask extends ThreadUtils.Task<String> {
    public final ICore.StatusCallback callback;
    public final Long companyId;
    public final EChatCore core;
    public final String content;

    public SendTextMessageTask(final EChatCore core, final Long companyId, final String content, final ICore.StatusCallback callback) {
        this.core = core;

        this.companyId = companyId;
        this.content = content;
        this.callback = callback;
    }

    @Override
    public String doInBackground() throws Throwable {
        final String metaData = this.core.getMetaData();
        // Request mode 0 here differs from the 2 used by the bind and close-all-chats tasks.
        RequestUtils.getInstance(this.core.getApp().getApplicationContext()).requestAsyn(this.core.getApiServerHost() + "/stm/1.1", 0, new SendTextMessageParams(this, metaData), new TextMessageCallback(this));
        return null;
    }

    /**
     * doInBackground always returns null, so nothing happens here; the request's outcome arrives
     * through TextMessageCallback.
     */
    @Override
    public void onSuccess(String result) {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onFail(final Throwable t) {
        this.core.notifyStatus(callback, false, t.getLocalizedMessage());
    }

}
