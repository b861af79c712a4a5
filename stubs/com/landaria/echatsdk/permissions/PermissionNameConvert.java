// Stand-in for XXPermissions, repackaged in the SDK and not served (see the class comment).
package com.landaria.echatsdk.permissions;

import android.Manifest;
import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for XXPermissions' PermissionNameConvert: readable names for permissions, for the
 * "please grant ... in settings" text. Names are the SDK's own (Chinese) wording.
 */
public final class PermissionNameConvert {

    private static final Map<String, String> NAMES = new LinkedHashMap<>();

    static {
        NAMES.put(Manifest.permission.CAMERA, "相机");
        NAMES.put(Manifest.permission.RECORD_AUDIO, "麦克风");
        NAMES.put(Manifest.permission.ACCESS_FINE_LOCATION, "位置");
        NAMES.put(Manifest.permission.ACCESS_COARSE_LOCATION, "位置");
        NAMES.put(Manifest.permission.READ_EXTERNAL_STORAGE, "存储");
        NAMES.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储");
        NAMES.put("android.permission.READ_MEDIA_IMAGES", "照片和视频");
        NAMES.put("android.permission.READ_MEDIA_VIDEO", "照片和视频");
        NAMES.put("android.permission.READ_MEDIA_AUDIO", "音乐和音频");
        NAMES.put("android.permission.POST_NOTIFICATIONS", "通知");
    }

    private PermissionNameConvert() {
    }

    /**
     * One name per kind, in the order first met; unknown permissions are left out.
     */
    public static List<String> permissionsToNames(Context context, List<String> permissions) {
        List<String> names = new ArrayList<>();
        if (permissions == null) {
            return names;
        }
        for (String permission : permissions) {
            String name = NAMES.get(permission);
            if (name != null && !names.contains(name)) {
                names.add(name);
            }
        }
        return names;
    }

    public static String listToString(Context context, List<String> names) {
        StringBuilder builder = new StringBuilder();
        for (String name : names) {
            if (builder.length() > 0) {
                builder.append("、");
            }
            builder.append(name);
        }
        return builder.toString();
    }
}
