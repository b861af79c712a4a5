package com.landaria.echatsdk.utils.pub.permission;

import android.app.Activity;

import com.landaria.echatsdk.permissions.DefaultPermissionInterceptor;

/**
 * The permission interceptor the SDK's screens use: the default one, showing why a permission is
 * asked for and offering the settings page after a denial.
 */
public class RealPermissionInterceptor extends DefaultPermissionInterceptor {

    public RealPermissionInterceptor(Activity activity) {
        super(activity, true);
    }
}
