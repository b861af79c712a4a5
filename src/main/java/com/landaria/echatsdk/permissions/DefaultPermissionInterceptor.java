/*
 * Drives the user-facing side of a runtime permission request. launchPermissionRequest picks a
 * description text and starts PermissionFragment. In portrait it also shows a top popup with that
 * text 300 ms later if the request is still open. finishPermissionRequest clears the open flag and
 * hides the popup and dialog. A grant goes straight to the callback, while a denial first reports
 * onDenied and then opens an alert that explains the refusal and can send the user to the settings
 * page. mRequestFlag, the cached description and the single popup are shared across these calls on
 * one instance.
 */
package com.landaria.echatsdk.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.landaria.echatsdk.core.EChatSDK;
import com.landaria.echatsdk.core.R;
import com.landaria.echatsdk.core.dialog.ETopDialog;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 默认权限拦截器
 */

public class DefaultPermissionInterceptor
        implements IPermissionInterceptor {
    public static final String TAG = "EChat_Permission";

    /**
     * Bound to the main looper, so the delayed popup runnable runs on the UI thread.
     */
    public static final Handler HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Held weakly so the interceptor does not keep the context alive; getString falls back to the
     * activity once it is cleared or was never set.
     */
    private WeakReference<Context> mContext;

    /**
     * Created lazily by showTopDialog and then reused; its message is set only at creation, so
     * later calls show the first text.
     */
    private ETopDialog mPermissionDialog;
    private PopupWindow mPermissionPopup;
    /**
     * True from launchPermissionRequest until finishPermissionRequest; the delayed popup checks it
     * so a request that ends within 300 ms shows nothing.
     */
    private boolean mRequestFlag;
    /**
     * Either passed in or chosen on first launch; once non-empty it is kept for every later
     * request on this instance.
     */
    private String mPermissionDescription;
    private boolean enablePermissionDescription = true;

    /**
     * Leaves mPermissionDescription null so launchPermissionRequest chooses the text from the
     * requested permissions.
     */
    public DefaultPermissionInterceptor(Context activity, boolean enablePermissionDescription) {
        this.mContext = new WeakReference<>(activity);
        this.enablePermissionDescription = enablePermissionDescription;
    }

    /**
     * mContext stays null here and the popup switch keeps its default true, so strings come from
     * the activity passed to each call.
     */
    public DefaultPermissionInterceptor(String permissionDescription) {
        this.mPermissionDescription = permissionDescription;
    }

    /**
     * Both dismiss helpers skip when nothing was created or nothing is showing, so
     * finishPermissionRequest can call them unconditionally.
     */
    private void dismissDialog() {
        if (mPermissionDialog == null) {
            return;
        }
        if (!mPermissionDialog.isShowing()) {
            return;
        }
        mPermissionDialog.dismiss();
    }

    private void dismissPopupWindow() {
        if (mPermissionPopup == null) {
            return;
        }
        if (!mPermissionPopup.isShowing()) {
            return;
        }
        mPermissionPopup.dismiss();
    }

    /**
     * dp转px
     */
    public static int dp2px(float dpValue) {
        // Uses the system display density, not the activity's; adding 0.5 before the cast rounds
        // to nearest for positive input, e.g. 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private String getString(Activity activity, @StringRes int strId) {
        String value;
        if (mContext != null && mContext.get() != null)
            value = mContext.get().getString(strId);
        else
            value = activity.getString(strId);
        return value;
    }


    /**
     * Reports the denial to the callback first, then always goes on to the settings alert, whether
     * or not doNotAskAgain is set.
     */
    @Override
    public void deniedPermissionRequest(@NonNull Activity activity, @NonNull List<String> allPermissions,
                                        @NonNull List<String> deniedPermissions, boolean doNotAskAgain, @Nullable final OnPermissionCallback callback) {

        if (EChatSDK.isDebug()) {
            Log.i(TAG, "[denied] allPermissions: " + allPermissions + ", deniedPermissions ->"
                    + deniedPermissions + ",doNotAskAgain ->" + doNotAskAgain);
        }

        if (callback != null) {
            // A throwing callback is logged and swallowed so the settings alert still appears.
            try {
                callback.onDenied(deniedPermissions, doNotAskAgain);
            } catch (Throwable t) {
                Log.e(TAG, "class -> " + String.valueOf(callback.getClass()), t);
            }
        }

        showPermissionSettingDialog(activity, allPermissions, deniedPermissions, callback);
    }


    private void showPermissionSettingDialog(final Activity activity, final List<String> allPermissions,
                                             final List<String> deniedPermissions, final OnPermissionCallback callback) {

        // Showing a dialog on a finishing or destroyed activity would fail, so the method quietly
        // returns; isDestroyed needs API 17.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (activity.isDestroyed()) {
                return;
            }
        }

        String message = null;

        boolean isNotifyPermissionDenied = false;
        boolean hasLocationPermission = false;
        boolean accessFineLocationPermission = false;
        boolean accessCoarseLocationPermission = false;

        // Records which location permissions were requested. FINE stops the scan at once, so for
        // [COARSE, FINE] both flags are set but for [FINE, COARSE] only the fine one is.
        for (String permission : allPermissions) {
            if ("android.permission.ACCESS_FINE_LOCATION".equals(permission)) {
                hasLocationPermission = true;
                accessFineLocationPermission = true;
                break;
            } else if ("android.permission.ACCESS_COARSE_LOCATION".equals(permission)) {
                hasLocationPermission = true;
                accessCoarseLocationPermission = true;
            }
        }

        // The first denied permission in list order that matches a case decides the outcome. A
        // denied location permission clears its flag instead of setting a message, and the scan
        // goes on to the next entry.
        for (String permission : deniedPermissions) {
            if ("android.permission.CAMERA".equals(permission)) {
                message = getString(activity, R.string.echat_permission_camera_denied_tip_message);
                break;
            } else if ("android.permission.WRITE_EXTERNAL_STORAGE".equals(permission)) {
                message = getString(activity, R.string.echat_permission_storage_denied_tip_message);
                break;
            } else if ("android.permission.RECORD_AUDIO".equals(permission)) {
                message = getString(activity, R.string.echat_permission_record_audio_denied_tip_message);
                break;
            } else if (hasLocationPermission) {
                if ("android.permission.ACCESS_FINE_LOCATION".equals(permission)) {
                    accessFineLocationPermission = false;
                    continue;
                } else if ("android.permission.ACCESS_COARSE_LOCATION".equals(permission)) {
                    accessCoarseLocationPermission = false;
                    continue;
                }
            }
            // Reached for a permission no earlier branch claimed; a denied notification permission
            // ends the method below without any alert.
            if ("android.permission.POST_NOTIFICATIONS".equals(permission)) {
                isNotifyPermissionDenied = true;
                break;
            }
        }
        if (isNotifyPermissionDenied) {
            return;
        }
        // A location flag still set here means that permission was requested and is not in the
        // denied list. With both cleared, the location message is used. Otherwise the callback
        // gets onGranted, with true only if both survived, and no alert appears. Example:
        // requested [COARSE, FINE], denied [COARSE] leaves only fine set, giving onGranted(all,
        // false).
        if (hasLocationPermission) {
            if (!accessCoarseLocationPermission && !accessFineLocationPermission) {
                message = getString(activity, R.string.echat_permission_location_denied_tip_message);
            } else {
                if (callback != null) {
                    if (accessCoarseLocationPermission && accessFineLocationPermission) {
                        callback.onGranted(allPermissions, true);
                    } else {
                        callback.onGranted(allPermissions, false);
                    }
                }
                return;
            }
        }
        // Fallback text lists the readable names of the denied permissions, or a generic hint when
        // none can be named.
        if (TextUtils.isEmpty(message)) {
            List<String> mPermissionsName = PermissionNameConvert.permissionsToNames(activity,
                    deniedPermissions);
            if (!mPermissionsName.isEmpty()) {
                message = activity.getString(R.string.echat_permission_manual_assign_fail_hint,
                        PermissionNameConvert.listToString(activity, mPermissionsName));
            } else {
                message = activity.getString(R.string.echat_permission_manual_fail_hint);
            }
        }
        // Not cancelable, so only the two buttons close it; cancelling sends nothing further to
        // the callback beyond the earlier onDenied.
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.echat_permission_alert))
                .setMessage(message)
                .setPositiveButton(activity.getString(R.string.echat_permission_goto_setting_page),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Opens the settings page for the denied permissions and waits for
                                // the user to return.
                                EPermissions.startPermissionActivity(activity, deniedPermissions,
                                        new OnPermissionPageCallback() {
                                            @Override
                                            public void onGranted() {
                                                if (null == callback) {
                                                    return;
                                                }
                                                // Reports the full requested list as granted, not
                                                // just the previously denied part.
                                                callback.onGranted(allPermissions, true);
                                            }

                                            @Override
                                            public void onDenied() {
                                                // Recomputes what is still denied and runs this
                                                // method again, so the alert can come back until the
                                                // permissions are granted or the user cancels.
                                                showPermissionSettingDialog(activity, allPermissions,
                                                        EPermissions.getDenied(activity, allPermissions), callback);
                                            }
                                        });
                            }
                        })
                .setNegativeButton(activity.getString(android.R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .setCancelable(false)
                .show();
    }


    @Override
    public void grantedPermissionRequest(@NonNull Activity activity, @NonNull List<String> allPermissions,
                                         @NonNull List<String> grantedPermissions, boolean allGranted, @Nullable final OnPermissionCallback callback) {

        if (EChatSDK.isDebug()) {
            Log.i(TAG, "[granted] allPermissions: " + allPermissions + ", grantedPermissions ->"
                    + grantedPermissions + ",allGranted ->" + allGranted);
        }

        if (callback == null) {
            return;
        }
        // Passes only the granted subset together with allGranted; unlike the denial path, no
        // dialog is involved.
        callback.onGranted(grantedPermissions, allGranted);
    }


    @Override
    public void finishPermissionRequest(@NonNull Activity activity, @NonNull List<String> allPermissions,
                                        boolean skipRequest, @Nullable OnPermissionCallback callback) {
        // Clearing the flag before dismissing also stops a popup whose 300 ms delay has not yet
        // elapsed.
        mRequestFlag = false;
        // 取消显示悬浮窗
        dismissDialog();
        dismissPopupWindow();
    }

    @Override
    public void launchPermissionRequest(@NonNull Activity activity, @NonNull List<String> allPermissions,
                                        @Nullable OnPermissionCallback callback) {
        if (EChatSDK.isDebug()) {
            Log.i(TAG, "launchPermissionRequest: " + allPermissions);
        }
        mRequestFlag = true;
        EPermissions.getDenied(activity, allPermissions);

        // The decor view is captured now to anchor the popup later, and the orientation decides
        // whether it is shown at all.
        final ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        int orientation = activity.getResources().getConfiguration().orientation;

        // Only fills the description when none is set; the first requested permission, in list
        // order, that matches a group picks the text, and an unmatched list leaves it empty.
        if (TextUtils.isEmpty(mPermissionDescription)) {
            for (String permission : allPermissions) {
                if ("android.permission.CAMERA".equals(permission)) {
                    mPermissionDescription = getString(activity, R.string.echat_permission_camera_description);
                    break;
                }
                if ("android.permission.WRITE_EXTERNAL_STORAGE".equals(permission) ||
                        "android.permission.READ_EXTERNAL_STORAGE".equals(permission) ||
                        "android.permission.READ_MEDIA_IMAGES".equals(permission) ||
                        "android.permission.READ_MEDIA_VIDEO".equals(permission) ||
                        "android.permission.READ_MEDIA_AUDIO".equals(permission)) {
                    mPermissionDescription = getString(activity, R.string.echat_permission_storage_description);
                    break;
                }
                if ("android.permission.RECORD_AUDIO".equals(permission)) {
                    mPermissionDescription = getString(activity,
                            R.string.echat_permission_record_audio_description);
                    break;
                }
                if ("android.permission.ACCESS_FINE_LOCATION".equals(permission) || "android.permission.ACCESS_COARSE_LOCATION".equals(permission)) {
                    mPermissionDescription = getString(activity, R.string.echat_permission_map_description);
                    break;
                }
                if ("android.permission.POST_NOTIFICATIONS".equals(permission)) {
                    mPermissionDescription = getString(activity, R.string.echat_permission_map_description);
                    break;
                }
            }
        }

        // The description popup appears only in portrait.
        boolean descriptionWindowFlag = orientation == Configuration.ORIENTATION_PORTRAIT;

        // An ungranted special permission, as EPermissions.isSpecial judges it, suppresses the
        // popup when no description text exists.
        for (String permission : allPermissions) {
            if (EPermissions.isSpecial(permission) && TextUtils.isEmpty(mPermissionDescription)
                    && !EPermissions.isGranted(activity, permission)) {
                descriptionWindowFlag = false;
                break;
            }
        }

        // The fragment runs the actual request. The popup is posted afterward with a 300 ms delay,
        // and the runnable rechecks the flag and the activity state because the request may have
        // finished or the activity closed meanwhile.
        PermissionFragment.launch(activity, new ArrayList<>(allPermissions), this, callback);
        if (descriptionWindowFlag && enablePermissionDescription) {
            HANDLER.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!mRequestFlag) {
                        return;
                    }
                    if (activity.isFinishing()) {
                        return;
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        if (activity.isDestroyed()) {
                            return;
                        }
                    }
                    showPopupWindow(activity, decorView, mPermissionDescription);
                }
            }, 300);
        }
    }

    private void showPopupWindow(Activity activity, ViewGroup decorView, String message) {
        // The popup is built once per interceptor from the first activity's layout and reused;
        // later calls only replace the title and message text.
        if (mPermissionPopup == null) {
            // decorView is passed only for layout parameters; false keeps the view unattached, as
            // the popup supplies its own window.
            View descriptionView = LayoutInflater.from(activity).inflate(R.layout.echat_permssion_description_dialog,
                    decorView, false);
            mPermissionPopup = new PopupWindow(activity);
            mPermissionPopup.setContentView(descriptionView);
            mPermissionPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mPermissionPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            mPermissionPopup.setAnimationStyle(R.style.EChatAnimatePopupWindows);
            // A non-null background together with outside touch lets a tap outside the popup
            // dismiss it.
            mPermissionPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mPermissionPopup.setTouchable(true);
            mPermissionPopup.setOutsideTouchable(true);
        }
        TextView tvTitle = mPermissionPopup.getContentView().findViewById(R.id.tvTitle);
        TextView tvMessage = mPermissionPopup.getContentView().findViewById(R.id.tvMessage);
        tvTitle.setText(activity.getString(R.string.echat_permission_use_description));
        tvMessage.setText(message);
        // Shown full width at the top edge of the activity's window.
        mPermissionPopup.showAtLocation(decorView, Gravity.TOP, 0, 0);
    }


    private void showTopDialog(Activity activity, String message) {

        if (mPermissionDialog == null) {
            mPermissionDialog = new ETopDialog(activity);
            mPermissionDialog.setTitle(R.string.echat_permission_use_description);
            mPermissionDialog.setMessage(message);
        }
        mPermissionDialog.show();
    }
}
