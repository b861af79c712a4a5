package com.landaria.echatsdk.core;

/**
 * Passes the remote bind result of a BindPushTask on to the callback the user login was given.
 */
public class RemoteBindCallback implements ICore.StatusCallback {
    public final BindPushTask this$1;

    public RemoteBindCallback(final BindPushTask this$1) {
        this.this$1 = this$1;
    }

    @Override
    public void onStatus(boolean status, String message) {
        this.this$1.this$0.notifyStatus(this.this$1.callback, status, message);
    }
}
