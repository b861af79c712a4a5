/*
 * Supplies the fixed title and message for the warning shown when the SDK configuration is not
 * set, leaving setup to the base handler.
 */
package com.landaria.echatsdk.sdk.pro;

import android.app.Activity;

/**
 * 配置信息未设置处理Handler
 */
public class ConfigNotSetWarningHandler extends BaseConfigWarningHandler {
    @Override
    public void onInit(Activity activity) {
        super.onInit(activity);
    }

    @Override
    public String getTitle() {
        return "Warning";
    }

    @Override
    public String getMessage() {
        return "SDK configuration is not set.";
    }
}
