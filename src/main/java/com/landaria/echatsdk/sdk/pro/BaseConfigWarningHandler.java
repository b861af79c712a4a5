package com.landaria.echatsdk.sdk.pro;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

/**
 * Shows a warning dialog about the SDK's configuration (title and message from the subclass) over
 * a screen. onInit is the hook a screen calls when it finds the core not initialised.
 */
public abstract class BaseConfigWarningHandler {

    public AlertDialog dialog;

    public void onInit(Activity activity) {
        show(activity);
    }

    /**
     * Nothing is shown over a finishing or destroyed screen; a dialog still showing is replaced.
     */
    public void show(Activity activity) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new AlertDialog.Builder(activity)
                .setTitle(getTitle())
                .setMessage(getMessage())
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public abstract String getTitle();

    public abstract String getMessage();
}
