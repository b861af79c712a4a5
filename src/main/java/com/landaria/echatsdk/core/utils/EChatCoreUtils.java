package com.landaria.echatsdk.core.utils;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.PathUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Request;

/**
 * The SDK's own helpers: console logging, process checks, request headers, value conversion of
 * parsed JSON maps, content/file Uri checks and the SDK's cache folders.
 */
public class EChatCoreUtils {
    private static final String SDK_VERSION = "1.3.2.5";

    private EChatCoreUtils() {
    }

    /**
     * Logs msg at priority; with thread set, the current thread's name goes in front.
     */
    public static void log(int priority, String tag, String msg, boolean thread) {
        Log.println(priority, tag, thread ? "[" + Thread.currentThread().getName() + "] " + msg : msg);
    }

    public static void log(String tag, String msg, boolean thread) {
        log(Log.INFO, tag, msg, thread);
    }

    public static void error(String tag, String msg, Throwable t, boolean thread) {
        log(Log.ERROR, tag, msg + "\n" + Log.getStackTraceString(t), thread);
    }

    public static void error(String tag, String msg, boolean thread) {
        log(Log.ERROR, tag, msg, thread);
    }

    public static void customLog(String tag, String content) {
        log(Log.INFO, tag, content, false);
    }

    public static void customLog(int priority, String tag, String content) {
        log(priority, tag, content, false);
    }

    public static void nativeDebug(String msg) {
        log(Log.DEBUG, "EChat_Native", msg, false);
    }

    public static boolean isMainProcess() {
        return ProcessManager.getInstance().isMainProcess();
    }

    public static boolean isChatProcess() {
        return ProcessManager.getInstance().isChatProcess();
    }

    /**
     * Adds the SDK's identity headers: platform, SDK version and, once set, the app id.
     */
    public static void buildHeader(Request.Builder builder) {
        builder.header("platform", "android");
        builder.header("sdkVersion", SDK_VERSION);
        String appId = DeviceInfoManager.getInstance().getSdkAppId();
        if (!TextUtils.isEmpty(appId)) {
            builder.header("appId", appId);
        }
    }

    /**
     * Signature of the given values: sorted, joined without separator, then SHA-1 as lower-case
     * hex. Null values count as "".
     */
    public static String getSHA1(String... values) {
        String[] parts = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            parts[i] = values[i] == null ? "" : values[i];
        }
        Arrays.sort(parts);
        return EncryptUtils.encryptSHA1ToString(TextUtils.join("", parts)).toLowerCase(Locale.ROOT);
    }

    /**
     * Every match of regex in input, each as its groups from 0 (the whole match) to the last.
     */
    public static List<List<String>> getMatcheAllGroups(String regex, CharSequence input) {
        List<List<String>> matches = new ArrayList<>();
        if (input == null) {
            return matches;
        }
        Matcher matcher = Pattern.compile(regex).matcher(input);
        while (matcher.find()) {
            List<String> groups = new ArrayList<>();
            for (int i = 0; i <= matcher.groupCount(); i++) {
                groups.add(matcher.group(i));
            }
            matches.add(groups);
        }
        return matches;
    }

    /**
     * "widthxheight" of the whole display in pixels.
     */
    public static String getScreenResolution() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    /**
     * Whether millis falls in the current hour of today.
     */
    public static boolean isThisHour(long millis) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        return now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)
                && now.get(Calendar.HOUR_OF_DAY) == then.get(Calendar.HOUR_OF_DAY);
    }

    public static Object getMapValue(Map<String, Object> map, String key) {
        return map == null ? null : map.get(key);
    }

    /**
     * A number, or a numeric string, as long; anything else is 0.
     */
    public static long getLong(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            return value == null ? 0 : (long) Double.parseDouble(value.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int getInt(Object value) {
        return (int) getLong(value);
    }

    public static String getString(Object value) {
        return value == null ? null : String.valueOf(value);
    }

    public static boolean isContent(String path) {
        return path != null && path.startsWith("content://");
    }

    public static boolean isFile(String path) {
        return path != null && path.startsWith("file://");
    }

    /**
     * The display name of a content Uri, or its last path segment.
     */
    public static String queryUriFileName(Context context, Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception ignored) {
        }
        return uri.getLastPathSegment();
    }

    /**
     * Whether a content Uri can be opened.
     */
    public static boolean queryUriFilExists(Context context, Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return in != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * prefix_millis_name, so copies of one file do not overwrite each other.
     */
    public static String buildTimestampFileName(String prefix, String name) {
        return prefix + "_" + System.currentTimeMillis() + "_" + name;
    }

    /**
     * Saves a frame of the video at path as a JPEG under the video folder; null when none can be
     * read.
     */
    public static String createThumbnailFromVideo(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return saveThumbnail(retriever.getFrameAtTime());
        } catch (RuntimeException e) {
            return null;
        } finally {
            releaseQuietly(retriever);
        }
    }

    public static String createThumbnailFromVideo(Context context, Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, uri);
            return saveThumbnail(retriever.getFrameAtTime());
        } catch (RuntimeException e) {
            return null;
        } finally {
            releaseQuietly(retriever);
        }
    }

    private static String saveThumbnail(Bitmap frame) {
        if (frame == null) {
            return null;
        }
        File file = new File(getVideoDstFilePath(), buildTimestampFileName("thumb", "video.jpg"));
        return ImageUtils.save(frame, file, Bitmap.CompressFormat.JPEG, true) ? file.getAbsolutePath() : null;
    }

    private static void releaseQuietly(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception ignored) {
        }
    }

    public static String getVideoDstFilePath() {
        return getCacheDir("video");
    }

    public static String getUploadFilePath() {
        return getCacheDir("upload");
    }

    /**
     * A folder of the SDK under the app's cache (external when there is one), made when missing.
     */
    static String getCacheDir(String name) {
        String root = !TextUtils.isEmpty(PathUtils.getExternalAppCachePath())
                ? PathUtils.getExternalAppCachePath() : PathUtils.getInternalAppCachePath();
        File dir = new File(root, "echat" + File.separator + name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * Opens a local file (a path, a file:// or a content:// URI) in an app that views its type.
     * Nothing happens when no app can open it.
     */
    public static void openFile(android.app.Activity activity, String path) {
        if (activity == null || TextUtils.isEmpty(path)) {
            return;
        }
        Uri uri;
        if (isContent(path)) {
            uri = Uri.parse(path);
        } else {
            File file = path.startsWith("file") ? new File(Uri.parse(path).getPath()) : new File(path);
            uri = androidx.core.content.FileProvider.getUriForFile(activity,
                    activity.getPackageName() + ".EChatProvider", file);
        }
        String type = activity.getContentResolver().getType(uri);
        if (type == null) {
            String extension = android.webkit.MimeTypeMap.getFileExtensionFromUrl(path);
            type = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        }
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW)
                .setDataAndType(uri, type == null ? "*/*" : type)
                .addFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            Log.w("EChat_Core", "no app to open " + path);
        }
    }

    /** The width in pixels of the widest time text a list row shows ("00/00/00") at the given size in sp. */
    public static int getDefaultTextWidth(int textSizeSp) {
        Paint paint = new Paint();
        paint.setTextSize(ConvertUtils.sp2px(textSizeSp));
        return (int) Math.ceil(paint.measureText("00/00/00"));
    }

    /** An open descriptor of a content Uri, for players that read a descriptor; the caller closes it when done. */
    public static ParcelFileDescriptor getUri2Fd(Context context, Uri uri) throws FileNotFoundException {
        return context.getContentResolver().openFileDescriptor(uri, "r");
    }
}
