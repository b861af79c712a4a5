/*
 * Sends one visitor event per task run, using the metaData read at run time rather than at
 * construction. The HTTP outcome belongs to VisitorEventCallback. A throw in doInBackground, such
 * as from GsonUtils or from building SendVisEvtParams, becomes a failed status through onFail.
 */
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
    public final ICore.StatusCallback callback;
    public final Long companyId;
     public final EChatCore core;
    public final VisEvt visEvt;

    public SendVisEvtTask(final EChatCore core, final Long companyId, final VisEvt visEvt, final ICore.StatusCallback callback) {
        this.core = core;

        this.companyId = companyId;
        this.visEvt = visEvt;
        this.callback = callback;
    }

    @Override
    public String doInBackground() throws Throwable {
        final String metaData = this.core.getMetaData();
        // Unlike the form-only tasks, this uses requestPostJsonByAsyn, so the serialized event
        // travels as the body alongside the param map.
        RequestUtils.getInstance(this.core.getApp().getApplicationContext()).requestPostJsonByAsyn(this.core.getApiServerHost() + "/pushVisitorEvent/1.1", new SendVisEvtParams(this, metaData), GsonUtils.toJson(visEvt), new VisitorEventCallback(this));
        return null;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onFail(final Throwable t) {
        // The message passed on is getLocalizedMessage, which can be null for exceptions built
        // without one.
        this.core.notifyStatus(callback, false, t.getLocalizedMessage());
    }

    @Override
    public void onSuccess(final String s) {
    }
}
