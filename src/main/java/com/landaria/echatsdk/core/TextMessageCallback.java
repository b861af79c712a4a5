/*
 * Converts the stm reply for one text message into a status: failed requests and rejected Results
 * report false with their text, accepted Results report true, and an unparseable reply reports
 * false with a fixed "request error".
 */
package com.landaria.echatsdk.core;

import com.blankj.utilcode.util.LogUtils;
import com.landaria.echatsdk.model.BaseModel;
import com.landaria.echatsdk.model.api.Result;
import com.landaria.echatsdk.utils.RequestUtils;

/**
 * Handles the stm reply for SendTextMessageTask and reports the outcome to its callback
 * through notifyStatus.
 */
public class TextMessageCallback implements RequestUtils.ReqCallBack<String> {
    public final SendTextMessageTask task;

    public TextMessageCallback(final SendTextMessageTask task) {
        this.task = task;
    }

    @Override
    public void onReqFailed(final String s) {
        LogUtils.eTag("EChat_Core", s);
        // The failure string is passed on as given, so its wording comes from the request layer.
        this.task.core.notifyStatus(this.task.callback, false, s);
    }

    @Override
    public void onReqSuccess(final String s) {
        if (this.task.core.isHttpDebug()) {
            LogUtils.iTag("EChat_Core", "stm request result ", s);
        }
        try {
            final Result result = BaseModel.parseObject(s, Result.class);
            if (result.isSuccessful()) {
                this.task.core.notifyStatus(this.task.callback, true, "send text message successful");
            } else {
                // Rejections read as "code, message"; for example, 500 and "busy" give "500,
                // busy".
                this.task.core.notifyStatus(this.task.callback, false, String.format("%d, %s", result.getErrorCode(), result.getErrorMsg()));
            }
        } catch (Exception ex) {
            // Exception detail is only logged; the callback sees the generic text.
            LogUtils.eTag("EChat_Core", ex);
            this.task.core.notifyStatus(this.task.callback, false, "request error");
        }
    }
}
