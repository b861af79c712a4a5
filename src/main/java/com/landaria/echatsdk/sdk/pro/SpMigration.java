/*
 * Clears stored state left by an older layout of the SDK's preferences and files, on a background
 * thread in the main process. start records the start time, stores the callback and launches
 * MIGRATION_TASK. The task decides whether migration is needed, removes old keys from the EChatSP
 * preferences, deletes old preference files, the EChat resource folder and the old public
 * database, and marks version 2; it then logs the elapsed time and runs the callback. The
 * preference helpers all use the EChatSP name.
 */
package com.landaria.echatsdk.sdk.pro;

import android.os.SystemClock;
import android.util.Log;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.PathUtils;
import com.landaria.echatsdk.core.utils.ProcessManager;
import com.blankj.utilcode.util.SPUtils;
import com.landaria.echatsdk.core.utils.provider.MultiProcessSharedPreferences;

import java.io.File;

public class SpMigration {

    public static final String TAG = "EChat_Migration";

    /**
     * Holds milliseconds from elapsedRealtime, so the logged duration is unaffected by wall-clock
     * changes.
     */
    public static Long startTime;

    public static Runnable callback;

    public static Runnable MIGRATION_TASK = new Runnable() {
        @Override
        public void run() {
            boolean needMigrated = false;
            SPUtils spUtils = getSpUtils();
            // old SP version or the old public database still present
            if(spUtils.getInt("EChatSPVersion", 0) == 1) {
                needMigrated = true;
            } else {
                // Reached for any stored version other than 1, including 0 when the key is absent,
                // so a missing key still leads to migration if the old database file exists.
                needMigrated = FileUtils.isFile(PathUtils.getInternalAppDbPath("pub-echat-msg.db"));
            }
            if(needMigrated) {
                Log.i(TAG, "Do migration actions");
                removeSpKey("h5CurrentVersion");
                removeSpKey("sp_h5_last_update_time");
                removeSpKey("kv_h5_last_update_time");
                removeSpKey("kv_chatparamconfig");
                removeSpKey("kv_api_server_host");
                removeSpKey("extra_H5_url");
                removeSpKey("extra_websocket_load_url");
                String internalAppSpPath = PathUtils.getInternalAppSpPath();
                boolean echat = FileUtils.delete(internalAppSpPath + File.separator + "EChat.xml");
                boolean echatObject = FileUtils.delete(internalAppSpPath + File.separator + "EChatObjectSP.xml");
                Log.i(TAG, "Migration SharedPreferences -> " + (echat&&echatObject));

                File h5ResPath = new File(PathUtils.getInternalAppFilesPath() + File.separator + "EChat");
                if(h5ResPath.exists()) {
                    Log.i(TAG, "Migration h5 res -> " + FileUtils.delete(h5ResPath));
                }

                Log.i(TAG, "Migration pubDb -> " + FileUtils.delete(PathUtils.getInternalAppDbPath("pub-echat-msg.db")));

                // Writing version 2 with commit true stops the version check from matching next
                // time; a later run migrates again only if the old database file is still there.
                SPUtils.getInstance("EChatSP").put("EChatSPVersion", 2, true);
            }
            // startTime must be set before this runs, and start sets it. Unboxing a null
            // startTime throws.
            Log.i(TAG, "Migration time -> " + (SystemClock.elapsedRealtime() - startTime) + "ms");
            Log.i(TAG, "Migration run callback ");
            Runnable runnable = callback;
            // The callback runs on the migration thread. In other processes start returns before
            // storing it, so it never runs there.
            if(runnable != null) {
                runnable.run();
            }
        }
    };

    public static Long getStartTime() {
        return startTime;
    }

    public static Runnable getCallback() {
        return callback;
    }

    public static void start(Runnable doSomething) {
        // startTime is set before the process check, so it holds a value in every process that
        // calls start.
        startTime = SystemClock.elapsedRealtime();
        if(!ProcessManager.getInstance().isMainProcess()) {
            return;
        }
        SpMigration.callback = doSomething;
        new Thread(MIGRATION_TASK).start();
    }

    public static SPUtils getSpUtils() {
        return SPUtils.getInstance("EChatSP");
    }

    public static MultiProcessSharedPreferences getMultiProcessSp() {
        return MultiProcessSharedPreferences.getInstance("EChatSP");
    }

    /**
     * remove with commit true writes synchronously, so each key is gone before the file deletes
     * that follow.
     */
    public static void removeSpKey(String key) {
        SPUtils.getInstance("EChatSP").remove(key, true);
    }

    public static void removeLegacyKey(String key) {
        removeSpKey(key);
    }

    public static SPUtils getDefaultSpUtils() {
        return SPUtils.getInstance("EChatSP");
    }
}
