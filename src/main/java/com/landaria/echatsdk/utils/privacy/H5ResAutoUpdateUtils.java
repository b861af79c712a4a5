package com.landaria.echatsdk.utils.privacy;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.landaria.echatsdk.core.EChatSDK;
import com.landaria.echatsdk.core.utils.provider.MultiProcessSharedPreferences;
import com.landaria.echatsdk.utils.RequestUtils;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Request;
import okhttp3.Response;

/**
 * The chat page (H5) the chat screen loads. A downloaded copy of the page lives in one of two
 * slots under the app's files; when neither slot has one, the remote index URL is loaded: the
 * resource URL the server reported (sdkHtmlUrl), else index.html on the H5 host. Setting version
 * "0.0.0.0" resets to no local copy. State is kept in the shared "EChatSP" preferences.
 */
public class H5ResAutoUpdateUtils {
    public static final String TAG = "EChat_H5";
    public static final String ASSETS_VERSION = "0.0.0.0";
    public static final String ASSET_INDEX_URL = "file:///android_asset/index.html";
    public static final String KEY_VERSION = "kv_h5_res_version";
    public static final String KEY_RES_URL = "kv_h5_res_url";
    public static final String KEY_SLOT = "kv_h5_res_slot";
    /**
     * The H5 host EChatCore derives from the server host.
     */
    public static final String KEY_H5_URL = "extra_H5_url";
    public static final String INDEX_FILE = "index.html";
    /**
     * A page names its version in {@code <meta name="version" content="...">}.
     */
    private static final Pattern VERSION_META = Pattern.compile("<meta\\s+name=\"version\"\\s+content=\"([^\"]+)\"");

    private static volatile H5ResAutoUpdateUtils instance;

    private final Context context;

    private H5ResAutoUpdateUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public static H5ResAutoUpdateUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (H5ResAutoUpdateUtils.class) {
                if (instance == null) {
                    instance = new H5ResAutoUpdateUtils(context);
                }
            }
        }
        return instance;
    }

    public static H5ResAutoUpdateUtils from(Context context) {
        return getInstance(context);
    }

    /**
     * True when version is newer than the local one, compared number by number.
     */
    public static boolean isNeedUpdate(String version) {
        if (TextUtils.isEmpty(version)) {
            return false;
        }
        return compareVersion(version, getInstance(Utils.getApp()).getVersion()) > 0;
    }

    public String getVersion() {
        return getPrefs().getString(KEY_VERSION, ASSETS_VERSION);
    }

    /**
     * Setting ASSETS_VERSION also drops both local copies.
     */
    public void setVersion(String version) {
        if (ASSETS_VERSION.equals(version)) {
            FileUtils.deleteAllInDir(getSlotDir(0));
            FileUtils.deleteAllInDir(getSlotDir(1));
        }
        getPrefs().edit().putString(KEY_VERSION, version).commit();
    }

    /**
     * Creates the slot directories and, when the active slot lost its page, moves to the other
     * slot if that one has a page.
     */
    public void initRes() {
        FileUtils.createOrExistsDir(getSlotDir(0));
        FileUtils.createOrExistsDir(getSlotDir(1));
        if (!new File(getLocalIndexPath()).isFile()) {
            switchToOtherSlot();
        }
    }

    public boolean isAutoUpdate() {
        return EChatSDK.isUpdate();
    }

    public boolean isResUrlChanged(String url) {
        return !TextUtils.isEmpty(url) && !url.equals(getPrefs().getString(KEY_RES_URL, ""));
    }

    public void saveResUrl(String url) {
        getPrefs().edit().putString(KEY_RES_URL, url).commit();
    }

    /**
     * Path of the page in the active slot, whether or not it exists.
     */
    public String getLocalIndexPath() {
        return getSlotDir(getPrefs().getInt(KEY_SLOT, 0)) + File.separator + INDEX_FILE;
    }

    /**
     * The local copy when there is one, else the remote index, else the bundled asset page.
     */
    public String getIndexUrl() {
        String local = getLocalIndexPath();
        if (new File(local).isFile()) {
            return "file://" + local;
        }
        String remote = getRemoteIndexUrl();
        return TextUtils.isEmpty(remote) ? ASSET_INDEX_URL : remote;
    }

    /**
     * @return false, and no change, when the other slot has no page
     */
    public boolean switchToOtherSlot() {
        int other = 1 - getPrefs().getInt(KEY_SLOT, 0);
        if (!new File(getSlotDir(other), INDEX_FILE).isFile()) {
            return false;
        }
        getPrefs().edit().putInt(KEY_SLOT, other).commit();
        Log.i(TAG, "switch to slot " + other);
        return true;
    }

    /**
     * Downloads the remote index on an IO thread. A page that differs from the local copy goes
     * into the other slot, which becomes active, and its version meta (if any) becomes the
     * version. The callback runs on the main thread.
     */
    public void autoUpdate(final AutoUpdateCallBack callBack) {
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Boolean>() {
            @Override
            public Boolean doInBackground() throws Throwable {
                String remote = getRemoteIndexUrl();
                if (TextUtils.isEmpty(remote)) {
                    return Boolean.FALSE;
                }
                String page;
                Request request = new Request.Builder().url(remote).build();
                try (Response response = RequestUtils.getInstance(context).getOkHttpClient().newCall(request).execute()) {
                    if (!response.isSuccessful() || response.body() == null) {
                        throw new IllegalStateException("H5 index request failed: " + response.code());
                    }
                    page = response.body().string();
                }
                File local = new File(getLocalIndexPath());
                if (local.isFile() && page.equals(FileIOUtils.readFile2String(local, "UTF-8"))) {
                    return Boolean.FALSE;
                }
                int other = 1 - getPrefs().getInt(KEY_SLOT, 0);
                FileUtils.createOrExistsDir(getSlotDir(other));
                if (!FileIOUtils.writeFileFromString(new File(getSlotDir(other), INDEX_FILE), page)) {
                    throw new IllegalStateException("H5 index not written");
                }
                getPrefs().edit().putInt(KEY_SLOT, other).commit();
                Matcher matcher = VERSION_META.matcher(page);
                if (matcher.find()) {
                    setVersion(matcher.group(1));
                }
                return Boolean.TRUE;
            }

            @Override
            public void onSuccess(Boolean updated) {
                if (updated) {
                    callBack.ok();
                } else {
                    callBack.noUpdate();
                }
            }

            @Override
            public void onFail(Throwable t) {
                Log.w(TAG, "auto update failed", t);
                callBack.failed();
            }
        });
    }

    /**
     * The reported resource URL, else index.html on the H5 host; "" when neither is known.
     */
    private String getRemoteIndexUrl() {
        String resUrl = getPrefs().getString(KEY_RES_URL, "");
        if (!TextUtils.isEmpty(resUrl)) {
            return resUrl;
        }
        String h5Url = getPrefs().getString(KEY_H5_URL, "");
        if (TextUtils.isEmpty(h5Url)) {
            return "";
        }
        return (h5Url.endsWith("/") ? h5Url : h5Url + "/") + INDEX_FILE;
    }

    private String getSlotDir(int slot) {
        return context.getFilesDir() + File.separator + "echat_h5" + File.separator + "slot" + slot;
    }

    /**
     * Missing or non-numeric parts count as 0.
     */
    static int compareVersion(String a, String b) {
        String[] left = a.split("\\.");
        String[] right = b.split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            int diff = Integer.compare(part(left, i), part(right, i));
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int index) {
        try {
            return index < parts.length ? Integer.parseInt(parts[index].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private SharedPreferences getPrefs() {
        return MultiProcessSharedPreferences.getInstance("EChatSP");
    }

    /**
     * Result of autoUpdate, on the main thread.
     */
    public interface AutoUpdateCallBack {
        void failed();

        void noUpdate();

        void ok();
    }
}
