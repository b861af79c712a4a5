/*
 * Builds the Android runtime permission name arrays the SDK requests for storage and camera
 * access, choosing names by comparing the app's target SDK level with the device's running API
 * level. Apps targeting Android 13 or later get the split media-read permissions, and others get
 * the legacy external-storage read permission.
 */
package com.landaria.echatsdk.permissions;

import android.content.Context;
import android.os.Build;

import java.util.ArrayList;

public final class EPermissionHelper {

    public static int getTargetSdkVersionCode(Context context) {
        return AndroidVersion.getTargetSdkVersionCode(context);
    }

    public static String[] getEChatStoragePermissions(Context context) {
        return getEChatStoragePermissions(context, true);
    }

    public static String[] getEChatStoragePermissions(Context context, boolean needWritePermission) {
        ArrayList<String> permissions = new ArrayList<>();
        if (getTargetSdkVersionCode(context) >= Build.VERSION_CODES.TIRAMISU) {
            //安卓13权限细分
            permissions.add("android.permission.READ_MEDIA_IMAGES");
            permissions.add("android.permission.READ_MEDIA_VIDEO");
            // On a device older than Android 13 running an app that targets 13 or later, write
            // permission is still considered alongside the media permissions.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                addWritePermissionIfNeeded(permissions, needWritePermission);
            }
        } else {
            permissions.add("android.permission.READ_EXTERNAL_STORAGE");
            addWritePermissionIfNeeded(permissions, needWritePermission);
        }
        return permissions.toArray(new String[0]);
    }

    /**
     * 添加写入存储文件权限
     * @param permissions ArrayList
     * @param needWritePermission 是否需要添加
     */
    private static void addWritePermissionIfNeeded(ArrayList<String> permissions, boolean needWritePermission) {
        // Write is forced on Android 9 and below even when not requested: needWritePermission
        // false on API 28 still adds it, while on API 29 it is skipped.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P || needWritePermission) {
            permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
        }
    }

    public static String[] getEChatCameraPermissions(Context context) {
        if (getTargetSdkVersionCode(context) >= Build.VERSION_CODES.TIRAMISU) {
            // Devices below Android 10 also get storage permissions, with read names matching the
            // target level and write always included.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {//安卓10以下
                return new String[]{"android.permission.CAMERA", "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO", "android.permission.WRITE_EXTERNAL_STORAGE"};
            }
            return new String[]{"android.permission.CAMERA"};
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {//安卓10以下
                return new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
            }
            return new String[]{"android.permission.CAMERA"};
        }
    }
}
