// Stand-in for XXPermissions, repackaged in the SDK and not served (see the class comment).
package com.landaria.echatsdk.permissions;

import android.content.Context;

/**
 * Stands in for XXPermissions' AndroidVersion helper: the app's target SDK.
 */
public final class AndroidVersion {

    private AndroidVersion() {
    }

    public static int getTargetSdkVersionCode(Context context) {
        return context.getApplicationInfo().targetSdkVersion;
    }
}
