// Stand-in for XXPermissions, repackaged in the SDK and not served (see the class comment).
package com.landaria.echatsdk.permissions;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * Stands in for XXPermissions' IPermissionInterceptor (repackaged in the SDK, not served): the
 * steps of one permission request, which an interceptor may dress (descriptions, setting dialogs).
 */
public interface IPermissionInterceptor {

    /**
     * Starts the system request (PermissionFragment.launch).
     */
    void launchPermissionRequest(@NonNull Activity activity, @NonNull List<String> allPermissions,
            @Nullable OnPermissionCallback callback);

    void grantedPermissionRequest(@NonNull Activity activity, @NonNull List<String> allPermissions,
            @NonNull List<String> grantedPermissions, boolean allGranted, @Nullable OnPermissionCallback callback);

    void deniedPermissionRequest(@NonNull Activity activity, @NonNull List<String> allPermissions,
            @NonNull List<String> deniedPermissions, boolean doNotAskAgain, @Nullable OnPermissionCallback callback);

    void finishPermissionRequest(@NonNull Activity activity, @NonNull List<String> allPermissions,
            boolean skipRequest, @Nullable OnPermissionCallback callback);
}
