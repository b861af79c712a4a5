/*
 * Turns the raw updateMetaData reply into a status. Transport failures pass their message straight
 * through, a parsed Result decides success or failure, and any exception in between becomes
 * "request error". The new metaData is written to SessionStore and saved only on success.
 */
package com.landaria.echatsdk.core;

import com.blankj.utilcode.util.LogUtils;
import com.landaria.echatsdk.model.BaseModel;
import com.landaria.echatsdk.model.api.Result;
import com.landaria.echatsdk.sdk.pro.SessionStore;
import com.landaria.echatsdk.utils.RequestUtils;

/**
 * Handles the updateMetaData reply for UpdateMetaDataTask and reports the outcome through notifyStatus.
 */
public class UpdateMetaDataCallback implements RequestUtils.ReqCallBack<String> {
    public final UpdateMetaDataTask task;

    public UpdateMetaDataCallback(final UpdateMetaDataTask task) {
        this.task = task;
    }

    @Override
    public void onReqFailed(final String s) {
        LogUtils.eTag("EChat_Core", s);
        this.task.core.notifyStatus(this.task.callback, false, s);
    }

    @Override
    public void onReqSuccess(final String s) {
        // The raw reply is logged only when the core's HTTP debug flag is on.
        if (this.task.core.isHttpDebug()) {
            LogUtils.iTag("EChat_Core", "updateMetaData request result ", s);
        }
        try {
            final Result result = BaseModel.parseObject(s, Result.class);
            if (result.isSuccessful()) {
                // The caller is notified before the metaData is saved, so a callback that reads
                // SessionStore at once may still see the old value.
                this.task.core.notifyStatus(this.task.callback, true, "update metadata succussful");
                SessionStore.getInstance().setMetaData(this.task.metaData).save();
            }
            else {
                // Example: error code 1001 with message "x" gives "更新失败, 1001, x".
                this.task.core.notifyStatus(this.task.callback, false, String.format("更新失败, %d, %s", result.getErrorCode(), result.getErrorMsg()));
            }
        }
        catch (Exception ex) {
            // An exception thrown by notifyStatus or save after a success also ends here, so the
            // callback can then get a second, failing status.
            LogUtils.eTag("EChat_Core", ex);
            this.task.core.notifyStatus(this.task.callback, false, "request error");
        }
    }
}
