/*
 * Turns the close-all-chats reply into a notifyStatus call on the task's core and callback: a
 * transport failure passes its text through, a successful parsed Result reports true, and an
 * unsuccessful Result or an exception while parsing reports false.
 */
package com.landaria.echatsdk.core;

import com.blankj.utilcode.util.LogUtils;
import com.landaria.echatsdk.model.BaseModel;
import com.landaria.echatsdk.model.api.Result;
import com.landaria.echatsdk.utils.RequestUtils;

/**
 * Handles the sdkcmsc reply for CloseAllChatsTask and reports the outcome to its callback
 * through notifyStatus.
 */
public class SdkCmscCallback implements RequestUtils.ReqCallBack<String> {
    public final CloseAllChatsTask task;

    public SdkCmscCallback(final CloseAllChatsTask task) {
        this.task = task;
    }

    @Override
    public void onReqFailed(final String s) {
        LogUtils.eTag("EChat_Core", s);
        // The request layer's failure text is logged and then becomes the status message
        // unchanged.
        this.task.core.notifyStatus(this.task.callback, false, s);
    }

    @Override
    public void onReqSuccess(final String s) {
        if (this.task.core.isHttpDebug()) {
            LogUtils.iTag("EChat_Core", "sdkcmsc request result ", s);
        }
        try {
            final Result result = BaseModel.parseObject(s, Result.class);
            if (result.isSuccessful()) {
                this.task.core.notifyStatus(this.task.callback, true, "close all chats successful");
            } else {
                // Code and message are joined, so code 403 with message "denied" yields "403,
                // denied".
                this.task.core.notifyStatus(this.task.callback, false, String.format("%d, %s", result.getErrorCode(), result.getErrorMsg()));
            }
        } catch (Exception ex) {
            // Parsing errors, or a null Result reaching isSuccessful, land here; the caller gets
            // only "request error" and the detail goes to the log.
            LogUtils.eTag("EChat_Core", ex);
            this.task.core.notifyStatus(this.task.callback, false, "request error");
        }
    }
}
