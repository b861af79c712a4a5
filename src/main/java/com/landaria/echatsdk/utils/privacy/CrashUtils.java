package com.landaria.echatsdk.utils.privacy;

import android.util.Log;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.landaria.echatsdk.core.EChatSDK;
import com.landaria.echatsdk.datalib.LogDataBase;
import com.landaria.echatsdk.datalib.entity.LogModel;
import com.landaria.echatsdk.logs.LogManager;
import com.landaria.echatsdk.logs.db.LogAction;
import com.landaria.echatsdk.logs.pub.LogContent;
import com.landaria.echatsdk.sdk.pro.BrowserLauncher;
import com.landaria.echatsdk.sdk.pro.LogDao;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

/**
 * Crash capture. init chains an uncaught-exception handler that writes the stack trace to a file
 * under the log directory; uploadLogs later records those files in the log database and reports
 * the crashes that went through SDK code through LogManager. Crashes of the host app alone are
 * recorded but never sent.
 */
public class CrashUtils {
    public static final String TAG = "EChat_Crash";
    public static final String SDK_PACKAGE = "com.landaria.echatsdk";

    private static Thread.UncaughtExceptionHandler previousHandler;
    private static boolean installed;

    /**
     * Installs the handler once per process; the handler found before runs after it.
     */
    public static synchronized void init() {
        if (installed) {
            return;
        }
        installed = true;
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                try {
                    saveCrash(thread, throwable);
                } catch (Throwable ignore) {
                    // Recording must never hide the original crash.
                }
                if (previousHandler != null) {
                    previousHandler.uncaughtException(thread, throwable);
                }
            }
        });
    }

    /**
     * Runs on an IO thread. Each crash file becomes a log row and is deleted; then every row not
     * yet uploaded is reported (SDK crashes only) and marked uploaded.
     */
    public static void uploadLogs() {
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Integer>() {
            @Override
            public Integer doInBackground() throws Throwable {
                LogDao dao = LogDataBase.getInstance(Utils.getApp()).logDao();
                List<File> files = FileUtils.listFilesInDir(getCrashDir());
                for (File file : files) {
                    String text = FileIOUtils.readFile2String(file, "UTF-8");
                    if (text != null) {
                        dao.insertLog(new LogModel(file.getAbsolutePath(), BrowserLauncher.getLogDir(), text,
                                text.contains(SDK_PACKAGE), false, EChatSDK.version(),
                                H5ResAutoUpdateUtils.getInstance(Utils.getApp()).getVersion(),
                                AppUtils.getAppVersionName(), file.lastModified()));
                    }
                    FileUtils.delete(file);
                }
                int sent = 0;
                for (LogModel log : dao.getLogsByUpload(false)) {
                    if (log.isHasEChat()) {
                        LogManager.getInstance().error(LogAction.ANDROID_ERROR,
                                new LogContent("crash", "android", log.getErrorMessage()));
                        sent++;
                    }
                    log.setUpload(true);
                    dao.updateLog(log);
                }
                return sent;
            }

            @Override
            public void onSuccess(Integer sent) {
                Log.i(TAG, "crash logs reported: " + sent);
            }

            @Override
            public void onFail(Throwable t) {
                Log.e(TAG, "crash logs upload failed", t);
            }
        });
    }

    static String getCrashDir() {
        return BrowserLauncher.getLogDir() + File.separator + "crash";
    }

    /**
     * One file per crash: time, thread, then the stack trace.
     */
    static void saveCrash(Thread thread, Throwable throwable) {
        StringWriter trace = new StringWriter();
        PrintWriter writer = new PrintWriter(trace);
        long now = System.currentTimeMillis();
        writer.println("time: " + now);
        writer.println("thread: " + thread.getName());
        throwable.printStackTrace(writer);
        writer.flush();
        FileIOUtils.writeFileFromString(getCrashDir() + File.separator + "crash_" + now + ".txt", trace.toString());
    }
}
