/*
 * Background task that reads the current metaData from the core and posts it with the push token
 * to /chatapi/sdkLogin/1.0. RemoteBindParams builds the form and SdkLoginCallback handles the
 * reply. Exceptions from building or issuing the request reach onFail, which reports a failed
 * status.
 */
package com.landaria.echatsdk.core;

import com.blankj.utilcode.util.ThreadUtils;
import com.landaria.echatsdk.utils.RequestUtils;

public class RemoteBindTask extends ThreadUtils.Task<String> {
    public final ICore.StatusCallback callback;
    public final EChatCore core;
    public final String pushInfo;

    public RemoteBindTask(final EChatCore eChatCore, final String pushInfo, final ICore.StatusCallback callback) {
        this.core = eChatCore;

        this.pushInfo = pushInfo;
        this.callback = callback;
    }

    @Override
    public String doInBackground() throws Throwable {
       // metaData is read when the task runs, not when it is constructed, so the latest stored
       // value is sent.
       final String metaData = this.core.getMetaData();
        RequestUtils.getInstance(this.core.getApp().getApplicationContext()).requestAsyn(this.core.getApiServerHost() + "/chatapi/sdkLogin/1.0", 2, new RemoteBindParams(this, metaData), new SdkLoginCallback(this));
        return null;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onFail(final Throwable t) {
        this.core.notifyStatus(this.callback, false, t.getLocalizedMessage());
    }

    @Override
    public void onSuccess(final String s) {
    }
}
