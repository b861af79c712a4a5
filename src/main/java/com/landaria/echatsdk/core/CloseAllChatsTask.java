package com.landaria.echatsdk.core;

import android.text.TextUtils;

import com.blankj.utilcode.util.ThreadUtils;
import com.landaria.echatsdk.utils.RequestUtils;

/**
 * Background task for the sdkcmsc request. The reply is handled by SdkCmscCallback, not by
 * onSuccess.
 */
public class CloseAllChatsTask extends ThreadUtils.Task<Object> {
    public final ICore.StatusCallback val$callback;
    public final String val$metaData;
    public final EChatCore this$0;

    public CloseAllChatsTask(final EChatCore eChatCore, final String metaData, final ICore.StatusCallback callback) {
        this.this$0 = eChatCore;

        this.val$metaData = metaData;
        this.val$callback = callback;
    }

    @Override
    public Object doInBackground() throws Throwable {
        // A null or empty argument falls back to the stored metaData from getMetaData.
        final String finalMetaData = TextUtils.isEmpty(this.val$metaData) ? this.this$0.getMetaData() : this.val$metaData;
        RequestUtils.getInstance(this.this$0.getApp().getApplicationContext()).requestAsyn(this.this$0.getApiServerHost() + "/chatapi/sdkcmsc", 2, new CloseAllChatsParams(this, finalMetaData), new SdkCmscCallback(this));
        return null;
    }

    @Override
    public void onCancel() {
    }

    /**
     * Unlike the other tasks here, this one does not call notifyStatus, so the caller's callback
     * hears nothing of a throw in doInBackground.
     */
    @Override
    public void onFail(final Throwable t) {
    }

    @Override
    public void onSuccess(final Object o) {
    }
}
