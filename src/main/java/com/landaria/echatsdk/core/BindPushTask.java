/*
 * Background task that binds a user for push delivery. It refuses while EChatDataSharedHelper
 * reports a live connection. Otherwise it stores the user in SessionStore, clears the saved
 * visitor id, and passes core.pushInfo to remoteBind with a RemoteBindCallback. A refusal, missing
 * push info or a thrown exception is reported through core.notifyStatus.
 */
package com.landaria.echatsdk.core;

import android.util.Log;

import com.blankj.utilcode.util.ThreadUtils;
import com.landaria.echatsdk.sdk.pro.SessionStore;
import com.landaria.echatsdk.utils.pub.datashare.EChatDataSharedHelper;

public class BindPushTask extends ThreadUtils.Task<Object> {
    public final String metaData;
    public final String uid;
    public final EChatCore core;
    public final ICore.StatusCallback callback;

    public BindPushTask( EChatCore core, ICore.StatusCallback callback, final String uid, final String metaData) {
        this.core = core;
        this.callback = callback;
        this.uid = uid;
        this.metaData = metaData;
    }

    @Override
    public Object doInBackground() throws Throwable {
        if (EChatDataSharedHelper.isConnected()) {
            core.notifyStatus(callback, false, "Please close connection");
        } else {
            // The user is stored and the visitor id cleared before pushInfo is checked, so both
            // happen even when no bind request follows.
            SessionStore.getInstance().setUser(uid, metaData);
            core.saveVisitorId(null);
            String pushInfo = core.pushInfo;
            if (pushInfo != null) {
                core.remoteBind(pushInfo, new RemoteBindCallback(this));
            } else {
                // Without a push token the status is still true, because the user was stored
                // anyway.
                core.notifyStatus(callback, true, "no pushinfo");
            }
        }

        return null;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onFail(Throwable t) {
        Log.e("EChat_Core", "onFail: ", t);
        core.notifyStatus(callback, false, t.getLocalizedMessage());
    }

    @Override
    public void onSuccess(Object o) {
    }

}
