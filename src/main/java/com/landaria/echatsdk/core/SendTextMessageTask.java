package com.landaria.echatsdk.core;

import com.blankj.utilcode.util.ThreadUtils;
import com.landaria.echatsdk.utils.RequestUtils;

/**
 * Sends one text message to the /stm/1.1 endpoint. TextMessageCallback handles the reply.
 */
public class SendTextMessageTask extends ThreadUtils.Task<String> {
    public final ICore.StatusCallback val$callback;
    public final Long val$companyId;
    public final EChatCore this$0;
    public final String val$content;

    public SendTextMessageTask(final EChatCore core, final Long val$companyId, final String val$content, final ICore.StatusCallback val$callback) {
        this.this$0 = core;

        this.val$companyId = val$companyId;
        this.val$content = val$content;
        this.val$callback = val$callback;
    }

    @Override
    public String doInBackground() throws Throwable {
        final String metaData = this.this$0.getMetaData();
        // This request passes type 0, where the login and sdkcmsc requests pass 2.
        RequestUtils.getInstance(this.this$0.getApp().getApplicationContext()).requestAsyn(this.this$0.getApiServerHost() + "/stm/1.1", 0, new SendTextMessageParams(this, metaData), new TextMessageCallback(this));
        return null;
    }

    @Override
    public void onSuccess(String result) {

    }

    @Override
    public void onCancel() {

    }

    /**
     * A throw inside doInBackground is reported as a failed status carrying the throwable's
     * message.
     */
    @Override
    public void onFail(final Throwable t) {
        this.this$0.notifyStatus(val$callback, false, t.getLocalizedMessage());
    }

}
