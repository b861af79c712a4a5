// Stand-in for XXPermissions, repackaged in the SDK and not served (see the class comment).
package com.landaria.echatsdk.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for XXPermissions' PermissionFragment: a view-less fragment added to the activity for
 * one request. It asks the system for the permissions (or opens the app's settings page) and,
 * with the answer, drives the interceptor's granted / denied / finish steps, then removes itself.
 */
@SuppressWarnings("deprecation")
public class PermissionFragment extends Fragment {

    private static final String KEY_PERMISSIONS = "permissions";
    private static final int REQUEST_CODE = 0x3E7;

    private Activity activity;
    private ArrayList<String> allPermissions;
    private IPermissionInterceptor interceptor;
    private OnPermissionCallback callback;
    private OnPermissionPageCallback pageCallback;
    private boolean requested;

    public static void launch(Activity activity, ArrayList<String> permissions,
            IPermissionInterceptor interceptor, OnPermissionCallback callback) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.interceptor = interceptor;
        fragment.callback = callback;
        fragment.attach(activity, permissions);
    }

    static void launchSettings(Activity activity, ArrayList<String> permissions, OnPermissionPageCallback callback) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.pageCallback = callback;
        fragment.attach(activity, permissions);
    }

    private void attach(Activity activity, ArrayList<String> permissions) {
        this.activity = activity;
        this.allPermissions = permissions;
        Bundle arguments = new Bundle();
        arguments.putStringArrayList(KEY_PERMISSIONS, permissions);
        setArguments(arguments);
        setRetainInstance(true);
        activity.getFragmentManager().beginTransaction().add(this, toString()).commitAllowingStateLoss();
    }

    private void detach() {
        if (activity != null && !activity.isFinishing()) {
            activity.getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (requested) {
            return;
        }
        requested = true;
        if (pageCallback != null) {
            // Always the app's details page here, whereas XXPermissions picks a settings page that
            // matches the permissions where one exists.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
            try {
                startActivityForResult(intent, REQUEST_CODE);
            } catch (Exception e) {
                onActivityResult(REQUEST_CODE, Activity.RESULT_CANCELED, null);
            }
        } else {
            // Special permissions such as SYSTEM_ALERT_WINDOW go into this runtime request with
            // the rest here, whereas XXPermissions sends each of them to its own settings page.
            requestPermissions(allPermissions.toArray(new String[0]), REQUEST_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || pageCallback == null) {
            return;
        }
        OnPermissionPageCallback answer = pageCallback;
        pageCallback = null;
        detach();
        if (EPermissions.isGranted(activity, allPermissions)) {
            answer.onGranted();
        } else {
            answer.onDenied();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != REQUEST_CODE || interceptor == null) {
            return;
        }
        IPermissionInterceptor requestInterceptor = interceptor;
        interceptor = null;
        detach();
        List<String> denied = EPermissions.getDenied(activity, allPermissions);
        List<String> granted = new ArrayList<>(allPermissions);
        granted.removeAll(denied);
        if (denied.isEmpty()) {
            requestInterceptor.grantedPermissionRequest(activity, allPermissions, granted, true, callback);
            requestInterceptor.finishPermissionRequest(activity, allPermissions, false, callback);
            return;
        }
        boolean doNotAskAgain = false;
        for (String permission : denied) {
            if (!activity.shouldShowRequestPermissionRationale(permission)) {
                doNotAskAgain = true;
                break;
            }
        }
        requestInterceptor.deniedPermissionRequest(activity, allPermissions, denied, doNotAskAgain, callback);
        if (!granted.isEmpty()) {
            requestInterceptor.grantedPermissionRequest(activity, allPermissions, granted, false, callback);
        }
        requestInterceptor.finishPermissionRequest(activity, allPermissions, false, callback);
    }
}
