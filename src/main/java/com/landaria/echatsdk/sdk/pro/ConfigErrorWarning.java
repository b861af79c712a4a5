/*
 * Builds a "Warning" message from a fixed prefix plus caller-supplied detail; show stores the
 * detail before the base show runs, so the message built afterwards includes it.
 */
package com.landaria.echatsdk.sdk.pro;

import android.app.Activity;

public class ConfigErrorWarning extends BaseConfigWarningHandler {

    public String errorPrefix = "SDK configuration is illegal. ";

    public String detail = "";

    @Override
    public String getMessage() {
        return errorPrefix + detail;
    }

    @Override
    public String getTitle() {
        return "Warning";
    }

    public void show(Activity activity, String msg){
        detail = msg;
        super.show(activity);
    }
}
