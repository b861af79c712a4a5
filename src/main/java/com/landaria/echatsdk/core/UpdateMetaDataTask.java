package com.landaria.echatsdk.core;

import com.blankj.utilcode.util.ThreadUtils;
import com.landaria.echatsdk.utils.RequestUtils;

/**
 * Background task that posts the current user's new metaData. UpdateMetaDataCallback handles the
 * reply and stores the metaData once the server accepts it.
 */
public class UpdateMetaDataTask extends ThreadUtils.Task<Object> {
    public final ICore.StatusCallback val$callback;
    public final String val$metaData;
    public final EChatCore this$0;

    public UpdateMetaDataTask(final EChatCore eChatCore, final String metaData, final ICore.StatusCallback callback) {
        this.this$0 = eChatCore;
        this.val$metaData = metaData;
        this.val$callback = callback;
    }

    @Override
    public Object doInBackground() throws Throwable {
        RequestUtils.getInstance(this.this$0.getApp().getApplicationContext()).requestAsyn(this.this$0.getApiServerHost() + "/chatapi/sdkUpdateMetaData", 2, new UpdateMetaDataParams(this), new UpdateMetaDataCallback(this));
        return null;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onFail(final Throwable t) {
        this.this$0.notifyStatus(this.val$callback, false, t.getLocalizedMessage());
    }

    @Override
    public void onSuccess(final Object o) {
    }
}
