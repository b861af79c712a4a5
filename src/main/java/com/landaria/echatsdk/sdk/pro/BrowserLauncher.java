package com.landaria.echatsdk.sdk.pro;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.PathUtils;
import com.landaria.echatsdk.ui.browser.normal.BrowserActivity;

import java.io.File;
import java.util.Locale;

/**
 * Small environment helpers of the SDK: where file logs go, which optional libraries are present,
 * the context language, the upload checks on picked media, and opening a web page outside the
 * chat.
 */
public class BrowserLauncher {
    public static final String TAG = "EChat_Launcher";

    /**
     * Directory of the SDK's file logs, inside the app's private files.
     */
    public static String getLogDir() {
        return PathUtils.getInternalAppFilesPath() + File.separator + "echat_log";
    }

    /**
     * Looks the class up without initialising it.
     */
    public static boolean hasClass(String className) {
        try {
            Class.forName(className, false, BrowserLauncher.class.getClassLoader());
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Language of the context's locale; "zh-CN" when the locale has none.
     */
    public static String getLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        if (locale == null || TextUtils.isEmpty(locale.getLanguage())) {
            return "zh-CN";
        }
        return locale.getLanguage();
    }

    /**
     * Checks a local file before upload against the stored upload size limit.
     *
     * @return one of the CheckResult codes
     */
    public static int checkFile(long size, String path) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return CheckResult.NOT_FOUND;
        }
        return checkSize(size);
    }

    /**
     * Like checkFile for a content or file URI; the size comes from the content provider.
     */
    public static int checkUri(Context context, Uri uri) {
        if (uri == null) {
            return CheckResult.NOT_FOUND;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            String path = uri.getPath();
            return checkFile(path == null ? 0L : new File(path).length(), path);
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.SIZE}, null, null, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                return CheckResult.NOT_FOUND;
            }
            return checkSize(cursor.getLong(0));
        } catch (Exception e) {
            Log.e(TAG, "checkUri: " + uri, e);
            return CheckResult.NOT_FOUND;
        }
    }

    private static int checkSize(long size) {
        if (size <= 0L) {
            return CheckResult.EMPTY;
        }
        Long limit = UploadParams.getInstance().getUploadFileSize();
        if (limit != null && limit > 0L && size > limit) {
            return CheckResult.TOO_LARGE;
        }
        return CheckResult.PASSED;
    }

    /**
     * Opens url in the SDK's BrowserActivity when useInternalWebView is set; otherwise in a
     * browser as a Custom Tab coloured with color / darkColor, falling back to BrowserActivity
     * when no browser is installed.
     */
    public static void launch(Activity activity, String url, int color, int darkColor, int registerBridge,
                              long companyId, boolean useInternalWebView) {
        if (!useInternalWebView) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            Bundle session = new Bundle();
            session.putBinder("android.support.customtabs.extra.SESSION", null);
            intent.putExtras(session);
            intent.putExtra("android.support.customtabs.extra.TOOLBAR_COLOR", color);
            intent.putExtra("androidx.browser.customtabs.extra.NAVIGATION_BAR_COLOR", darkColor);
            try {
                activity.startActivity(intent);
                return;
            } catch (ActivityNotFoundException e) {
                Log.w(TAG, "no browser for " + url + ", open in SDK");
            }
        }
        BrowserActivity.start(activity, url, registerBridge, companyId);
    }

    /**
     * Codes returned by checkFile and checkUri.
     */
    public static class CheckResult {
        public static final int PASSED = 0;
        public static final int NOT_FOUND = 1;
        public static final int EMPTY = 2;
        public static final int TOO_LARGE = 3;

        public static boolean isPassed(int result) {
            return result == PASSED;
        }

        /**
         * Toast text for a failed check; "" for PASSED.
         */
        public static String getMessage(int result) {
            switch (result) {
                case NOT_FOUND:
                    return "文件不存在";
                case EMPTY:
                    return "文件为空";
                case TOO_LARGE:
                    Long limit = UploadParams.getInstance().getUploadFileSize();
                    return "文件大小不能超过" + (limit == null ? 0 : limit / (1024 * 1024)) + "M";
                default:
                    return "";
            }
        }
    }
}
