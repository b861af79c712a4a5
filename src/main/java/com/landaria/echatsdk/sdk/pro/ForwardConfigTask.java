/*
 * Runs config-message forwarding off the UI thread for GetConfigMessageBridge. doInBackground runs
 * ForwardConfigCallable in a database transaction, and on success its JSON string is passed to the
 * bridge's callJSFunction. Each outcome (success, failure or cancel) ends by sending
 * HANDLE_FORWARD_CONFIG_MESSAGE with true, closing the false the bridge sends before it queues the
 * task.
 */
package com.landaria.echatsdk.sdk.pro;

import com.landaria.echatsdk.core.EChatConstants;
import com.landaria.echatsdk.core.EChatCore;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.UiMessageUtils;

public class ForwardConfigTask extends ThreadUtils.Task<String> {

    public final String visitorId;
    public final long companyId;
    public final GetConfigMessageBridge handler;

    public ForwardConfigTask(GetConfigMessageBridge handler, String visitorId, long companyId) {
        this.handler = handler;
        this.visitorId = visitorId;
        this.companyId = companyId;
    }

    @Override
    public String doInBackground() throws Throwable {
        return EChatCore.getInstance().getDatabase()
                .runInTransaction(new ForwardConfigCallable(this));
    }

    /**
     * On cancel or failure, callJSFunction is given the function name and null in place of the
     * JSON reply.
     */
    @Override
    public void onCancel() {
        handler.callJSFunction("forwardConfigMessage", null);
        UiMessageUtils.getInstance().send(EChatConstants.HANDLE_FORWARD_CONFIG_MESSAGE, true);
    }

    @Override
    public void onFail(Throwable t) {
        LogUtils.eTag("EChat_Bridge", t);
        handler.callJSFunction("forwardConfigMessage", null);
        UiMessageUtils.getInstance().send(EChatConstants.HANDLE_FORWARD_CONFIG_MESSAGE, true);
    }

    @Override
    public void onSuccess(String result) {
        handler.callJSFunction(result);
        UiMessageUtils.getInstance().send(EChatConstants.HANDLE_FORWARD_CONFIG_MESSAGE, true);
    }
}
