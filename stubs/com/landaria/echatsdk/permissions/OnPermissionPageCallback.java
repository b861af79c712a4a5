// Stand-in for XXPermissions, repackaged in the SDK and not served (see the class comment).
package com.landaria.echatsdk.permissions;

/**
 * Stands in for XXPermissions' OnPermissionPageCallback: the answer after the user comes back from
 * the app's settings page.
 */
public interface OnPermissionPageCallback {

    /**
     * Every permission asked for is now granted.
     */
    void onGranted();

    /**
     * Some are still denied.
     */
    void onDenied();
}
