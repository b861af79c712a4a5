package com.landaria.echatsdk.core;

/**
 * Passes the remote bind result of a BindPushTask on to the callback the user login was given.
 */
public class RemoteBindCallback implements ICore.StatusCallback {
    public final BindPushTask task;

    public RemoteBindCallback(final BindPushTask task) {
        this.task = task;
    }

    @Override
    public void onStatus(boolean status, String message) {
        this.task.core.notifyStatus(this.task.callback, status, message);
    }
}
