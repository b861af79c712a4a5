package com.landaria.echatsdk.core.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * Where the SDK keeps media it makes (compressed images, camera shots).
 */
public class EChatMediaUtils {
    /**
     * Free space a camera shot needs.
     */
    private static final long MIN_FREE_BYTES = 10L * 1024 * 1024;

    private EChatMediaUtils() {
    }

    public static String getImageDstFilePath() {
        return EChatCoreUtils.getCacheDir("image");
    }

    /**
     * 2 when external storage is mounted with room, 1 when only internal storage has room, 0 when
     * neither has.
     */
    public static int getStorageSpaceEnoughPath(Context context) {
        File external = context.getExternalCacheDir();
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && external != null && freeBytes(external) > MIN_FREE_BYTES) {
            return 2;
        }
        return freeBytes(context.getCacheDir()) > MIN_FREE_BYTES ? 1 : 0;
    }

    private static long freeBytes(File dir) {
        try {
            return new StatFs(dir.getAbsolutePath()).getAvailableBytes();
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }
}
