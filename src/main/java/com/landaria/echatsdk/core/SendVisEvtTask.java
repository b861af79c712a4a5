package com.landaria.echatsdk.core;

import com.landaria.echatsdk.core.model.VisEvt;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.landaria.echatsdk.utils.RequestUtils;

/**
 * Pushes a visitor event. The event is serialized with Gson and sent together with the param map
 * from SendVisEvtParams; VisitorEventCallback handles the reply.
 */
public class SendVisEvtTask extends ThreadUtils.Task<String> {
    public final ICore.StatusCallback val$callback;
    /**
     * null selects the platform id and omits platformSign in the param map.
     */
    public final Long val$companyId;
     public final EChatCore this$0;
    public final VisEvt val$visEvt;

    public SendVisEvtTask(final EChatCore core, final Long val$companyId, final VisEvt val$visEvt, final ICore.StatusCallback val$callback) {
        this.this$0 = core;

        this.val$companyId = val$companyId;
        this.val$visEvt = val$visEvt;
        this.val$callback = val$callback;
    }

    @Override
    public String doInBackground() throws Throwable {
        final String metaData = this.this$0.getMetaData();
        RequestUtils.getInstance(this.this$0.getApp().getApplicationContext()).requestPostJsonByAsyn(this.this$0.getApiServerHost() + "/pushVisitorEvent/1.1", new SendVisEvtParams(this, metaData), GsonUtils.toJson(val$visEvt), new VisitorEventCallback(this));
        return null;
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

    @Override
    public void onSuccess(final String s) {
    }
}
