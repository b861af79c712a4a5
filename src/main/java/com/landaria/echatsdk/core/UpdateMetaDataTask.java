/*
 * Posts new metaData to sdkUpdateMetaData on a worker thread; the outcome reaches the callback
 * through UpdateMetaDataCallback, or through onFail if doInBackground throws.
 */
package com.landaria.echatsdk.core;

import com.blankj.utilcode.util.ThreadUtils;
import com.landaria.echatsdk.utils.RequestUtils;

/**
 * Background task that posts the current user's new metaData. UpdateMetaDataCallback handles the
 * reply and stores the metaData once the server accepts it.
 */
public class UpdateMetaDataTask extends ThreadUtils.Task<Object> {
    public final ICore.StatusCallback callback;
    public final String metaData;
    public final EChatCore core;

    public UpdateMetaDataTask(final EChatCore eChatCore, final String metaData, final ICore.StatusCallback callback) {
        this.core = eChatCore;
        this.metaData = metaData;
        this.callback = callback;
    }

    @Override
    public Object doInBackground() throws Throwable {
        // Unlike the login and message tasks, it reads no metaData from the core; the param map
        // takes this task's new value.
        RequestUtils.getInstance(this.core.getApp().getApplicationContext()).requestAsyn(this.core.getApiServerHost() + "/chatapi/sdkUpdateMetaData", 2, new UpdateMetaDataParams(this), new UpdateMetaDataCallback(this));
        return null;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onFail(final Throwable t) {
        // getLocalizedMessage may be null, so the failure status can carry a null message.
        this.core.notifyStatus(this.callback, false, t.getLocalizedMessage());
    }

    @Override
    public void onSuccess(final Object o) {
    }
}
