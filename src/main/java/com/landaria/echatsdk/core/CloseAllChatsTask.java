/*
 * Background task that posts the close-all-chats request to /chatapi/sdkcmsc on the API host.
 * CloseAllChatsParams builds the form and SdkCmscCallback, given this task, handles the reply.
 * doInBackground returns as soon as requestAsyn is issued, so the empty onSuccess, onFail and
 * onCancel report nothing themselves.
 */
package com.landaria.echatsdk.core;

import android.text.TextUtils;

import com.blankj.utilcode.util.ThreadUtils;
import com.landaria.echatsdk.utils.RequestUtils;

public class CloseAllChatsTask extends ThreadUtils.Task<Object> {
    public final ICore.StatusCallback callback;
    public final String metaData;
    public final EChatCore core;

    public CloseAllChatsTask(final EChatCore eChatCore, final String metaData, final ICore.StatusCallback callback) {
        this.core = eChatCore;

        this.metaData = metaData;
        this.callback = callback;
    }

    @Override
    public Object doInBackground() throws Throwable {
        // A null or empty argument falls back to the stored metaData from getMetaData.
        final String finalMetaData = TextUtils.isEmpty(this.metaData) ? this.core.getMetaData() : this.metaData;
        // Uses the same request mode value, 2, as RemoteBindTask, and a form rather than a JSON
        // body.
        RequestUtils.getInstance(this.core.getApp().getApplicationContext()).requestAsyn(this.core.getApiServerHost() + "/chatapi/sdkcmsc", 2, new CloseAllChatsParams(this, finalMetaData), new SdkCmscCallback(this));
        return null;
    }

    @Override
    public void onCancel() {
    }

    /**
     * An exception thrown in doInBackground lands here and is dropped, so this task does not
     * notify the caller's callback about it.
     */
    @Override
    public void onFail(final Throwable t) {
    }

    @Override
    public void onSuccess(final Object o) {
    }
}
