/*
 * Background task behind getSyncMessage: it runs the config sync and then the chat sync, each
 * inside its own runInTransaction call on the core database, and collects their two JSON strings.
 * On success both strings go to the page through the bridge in that order. On success, cancel and
 * failure alike, forwarding is switched back on with applyForward(true).
 */
package com.landaria.echatsdk.sdk.pro;

import com.landaria.echatsdk.core.EChatCore;
import com.landaria.echatsdk.core.utils.EChatCoreUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ThreadUtils;

public class SyncMessageTask extends ThreadUtils.Task<String[]> {
    public final GetSyncMessageBridge bridge;
    public final String visitorId;
    public final Long companyId;

    public SyncMessageTask(final GetSyncMessageBridge bridge,
                           final String visitorId,
                           final Long companyId) {
        super();
        this.bridge = bridge;
        this.visitorId = visitorId;
        this.companyId = companyId;
    }

    @Override
    public String[] doInBackground() throws Throwable {
        // If the config sync throws, the chat sync never runs and ThreadUtils reports the
        // exception to onFail.
        String configMessageResult = EChatCore.getInstance().getDatabase().runInTransaction(new ConfigMessageSyncTask(this));
        String sessionResult = EChatCore.getInstance().getDatabase().runInTransaction(new ChatMessageSyncTask(this));
        return new String[]{configMessageResult, sessionResult};
    }

    @Override
    public void onSuccess(String[] result) {
        // The array built in doInBackground has exactly two entries, so only an unexpected result
        // reaches the else branch, which just logs.
        if (result.length == 2) {
            bridge.callJSFunction(result[0]);
            bridge.callJSFunction(result[1]);
        } else {
            EChatCoreUtils.nativeDebug("getSyncMessage error -> results length is not 2");
        }
        // Forwarding is switched back on even when the results were not sent, undoing the
        // applyForward(false) made before the task was queued.
        bridge.applyForward(true);
    }

    @Override
    public void onCancel() {
        EChatCoreUtils.nativeDebug("getSyncMessage is cancel");
        bridge.applyForward(true);
    }

    @Override
    public void onFail(Throwable t) {
        LogUtils.eTag("EChat_Bridge", t);
        EChatCoreUtils.nativeDebug("getSyncMessage error -> " + t.getLocalizedMessage());
        bridge.applyForward(true);
    }

}
