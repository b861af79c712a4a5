/*
 * Holds the SDK's debug switches as static fields mirrored in the SPUtils preferences file
 * "EChatSPDebug". Each setter updates its field and writes the value to preferences. loadConfig
 * reads every switch back with its default, and applyLogConfig pushes the current values into the
 * LogUtils configuration. initAsync runs the load and then the apply on a CPU pool thread, so any
 * field read before that task finishes still holds its Java default. A setter does not reconfigure
 * LogUtils by itself; applyLogConfig has to run again for a change to reach the logger.
 */
package com.landaria.echatsdk.sdk.pro;

import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import com.landaria.echatsdk.core.EChatSDK;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;

/**
 * 配置调试功能的开关
 */
public class DebugConfig {
    public static final String KEY_DEBUG = "CONTROL_DEBUG";
    public static final String KEY_FILE_DEBUG = "CONTROL_FILE_DEBUG";
    public static final String KEY_BROADCAST_DEBUG = "CONTROL_BROADCAST_DEBUG";
    public static final String KEY_CONNECT_DEBUG = "CONTROL_CONNECTDEBUG_DEBUG";
    public static final String KEY_WEBSOCKET_DEBUG = "CONTROL_WEBSOCKET_DEBUG";
    public static final String KEY_HTTP_DEBUG = "CONTROL_HTTP_DEBUG";

    public static final String KEY_HTTP_BODY_TYPE = "HTTP_BODY_TYPE";

    public static final String KEY_SHOW_LOG_HEAD = "SHOW_LOG_HEAD";
    public static final String KEY_CONSOLE_LOG = "console_log_key";

    /**
     * Mirrors the persisted KEY_DEBUG switch. isDebugSwitchOn returns only this field, while
     * isDebug also returns true when EChatSDK reports debug.
     */
    public static boolean debug;
    public static boolean fileDebug;
    public static boolean connectDebug;
    public static boolean websocketDebug;
    public static boolean broadcastDebug;
    public static boolean httpDebug;
    /**
     * Persisted as an int under KEY_HTTP_BODY_TYPE, and loadConfig reads it with a default of 0.
     */
    public static int httpBodyType;

    public static boolean showLogHead;

    /**
     * loadConfig also defaults this switch to true, so console output stays on unless
     * setConsoleLog(false) was stored.
     */
    public static boolean consoleLog = true; // 默认开启Console日志

    /**
     * With the broadcast switch on, each line LogUtils prints is also sent as LOG_MESSAGE, which
     * CoreReceiver prints in the other processes.
     */
    public static final LogUtils.OnConsoleOutputListener LOG_BROADCAST = new LogUtils.OnConsoleOutputListener() {
        @Override
        public void onConsoleOutput(int type, String tag, String content) {
            // setPackage limits delivery to receivers in this app's own package, and the three
            // extras carry the LogUtils arguments unchanged.
            Intent intent = new Intent("com.landaria.echatsdk.action.LOG_MESSAGE");
            intent.setPackage(Utils.getApp().getPackageName());
            intent.putExtra("extra_log_type", type);
            intent.putExtra("extra_log_tag", tag);
            intent.putExtra("extra_log_content", content);
            Utils.getApp().sendBroadcast(intent);
        }
    };

    /**
     * 初始化调试配置
     */
    public static void initDebugConfig() {
        loadConfig();
    }

    /**
     * @param connectDebug 是否开启连接调试
     */
    public static void setConnectDebug(boolean connectDebug) {
        DebugConfig.connectDebug = connectDebug;
        getPrefs().put(KEY_CONNECT_DEBUG, connectDebug);
    }

    /**
     * @param consoleLog 是否输出到控制台
     */
    public static void setConsoleLog(boolean consoleLog) {
        DebugConfig.consoleLog = consoleLog;
        getPrefs().put(KEY_CONSOLE_LOG, consoleLog);
    }

    /**
     * @param debug 是否开启日志
     */
    public static void setDebug(boolean debug) {
        DebugConfig.debug = debug;
        // Only turning debug on is passed to EChatSDK, so setDebug(false) leaves EChatSDK's flag
        // as it was and isDebug can stay true.
        if (debug) {
            EChatSDK.setDebug(true);
        }
        // The third argument makes SPUtils commit synchronously, while the other setters use its
        // default write.
        getPrefs().put(KEY_DEBUG, debug, true);
    }

    /**
     * @param debug true 打印日志信息到文件，否则，不打印日志信息
     */
    public static void setFileDebug(boolean debug) {
        DebugConfig.fileDebug = debug;
        getPrefs().put(KEY_FILE_DEBUG, debug);
    }

    /**
     * @param debug true 开启HTTP调试，false 关闭
     */
    public static void setHttpDebug(boolean debug) {
        DebugConfig.httpDebug = debug;
        getPrefs().put(KEY_HTTP_DEBUG, debug);
    }

    /**
     * 日志头部显示/关闭 线程/进程信息
     *
     * @param show true 显示线程等信息，false 关闭
     */
    public static void setLogHead(boolean show) {
        showLogHead = show;
        getPrefs().put(KEY_SHOW_LOG_HEAD, showLogHead);
    }

    /**
     * @param debug 是否开启调试
     */
    public static void setWebsocketDebug(boolean debug) {
        DebugConfig.websocketDebug = debug;
        getPrefs().put(KEY_WEBSOCKET_DEBUG, debug);
    }

    public static boolean isWebsocketDebug() {
        return websocketDebug;
    }

    /**
     * 加载调试配置
     */
    public static void loadConfig() {
        // Enabling is again forwarded to EChatSDK only when the stored value is true, matching
        // setDebug.
        debug = getPrefs().getBoolean(KEY_DEBUG, false);
        if (debug) {
            EChatSDK.setDebug(true);
        }
        // File logging defaults to true, unlike the other switches, so it is on until
        // setFileDebug(false) is stored.
        fileDebug = getPrefs().getBoolean(KEY_FILE_DEBUG, true);
        connectDebug = getPrefs().getBoolean(KEY_CONNECT_DEBUG, false);
        websocketDebug = getPrefs().getBoolean(KEY_WEBSOCKET_DEBUG, false);
        broadcastDebug = getPrefs().getBoolean(KEY_BROADCAST_DEBUG, false);
        httpDebug = getPrefs().getBoolean(KEY_HTTP_DEBUG, false);
        httpBodyType = getPrefs().getInt(KEY_HTTP_BODY_TYPE, 0);
        showLogHead = getPrefs().getBoolean(KEY_SHOW_LOG_HEAD, false);
        consoleLog = getPrefs().getBoolean(KEY_CONSOLE_LOG, true);
    }

    /**
     * 在后台线程加载调试配置
     */
    public static void initAsync() {
        // doInBackground runs on a CPU pool thread. Any throwable from loading or applying reaches
        // onFail and is only logged, and the fields keep whatever had been read before the
        // failure.
        ThreadUtils.executeByCpu(new ThreadUtils.Task<Object>() {
            @Override
            public Object doInBackground() throws Throwable {

                // The elapsed time covers both loading the preferences and reconfiguring LogUtils,
                // and is logged in milliseconds.
                long start = SystemClock.elapsedRealtime();
                DebugConfig.initDebugConfig();

                DebugConfig.applyLogConfig();
                long offset = SystemClock.elapsedRealtime() - start;

                Log.i("EChat_Logs", "Complete the initialization of the debug control configuration, time " + offset + "ms");

                return null;
            }

            @Override
            public void onSuccess(Object result) {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFail(Throwable t) {
                Log.w("EChat_Logs", "the debug control configuration load error", t);
            }
        });
    }

    public static boolean isConsoleLog() {
        return consoleLog;
    }

    public static boolean isDebug() {
        // Returns true when either source is on, so a stored debug=false cannot hide debug once
        // EChatSDK.setDebug(true) has run.
        return EChatSDK.isDebug() || debug;
    }

    public static boolean isLogHead() {
        return showLogHead;
    }

    /**
     * 启用SDK更新
     */
    public static void enableUpdate() {
        EChatSDK.setUpdate(true);
    }

    public static void applyLogConfig() {
        // The log and console switches both follow isDebug, not consoleLog, and file output
        // follows fileDebug. LOG_BROADCAST is attached only when broadcastDebug is set, with null
        // passed otherwise, and the resulting configuration is logged through its toString.
        LogUtils.i(LogUtils.getConfig()
                .setLogSwitch(isDebug())
                .setConsoleSwitch(isDebug())
                .setLog2FileSwitch(fileDebug)
                .setOnConsoleOutputListener(broadcastDebug ? LOG_BROADCAST : null)
                .setLogHeadSwitch(showLogHead).toString()
        );
    }

    public static void setBroadcastDebug(boolean broadcastDebug) {
        DebugConfig.broadcastDebug = broadcastDebug;
        getPrefs().put(KEY_BROADCAST_DEBUG, broadcastDebug);
    }

    public static boolean isBroadcastDebug() {
        return broadcastDebug;
    }

    public static boolean isConnectDebug() {
        return connectDebug;
    }

    public static boolean isFileDebug() {
        return fileDebug;
    }

    public static int getHttpBodyType() {
        return httpBodyType;
    }

    public static boolean isHttpDebug() {
        return httpDebug;
    }

    public static SPUtils getPrefs() {
        // Every read and write in this class goes through this same named preferences file.
        return SPUtils.getInstance("EChatSPDebug");
    }

    public static void setHttpBodyType(Integer httpBodyType) {
        // The argument must be non-null, because it is unboxed both into the int field and for the
        // stored value.
        DebugConfig.httpBodyType = httpBodyType;
        DebugConfig.getPrefs().put(KEY_HTTP_BODY_TYPE, httpBodyType.intValue());
    }

    /**
     * 是否开启调试日志
     *
     * @return true 开启，false 关闭
     */
    public static boolean isDebugSwitchOn() {
        // Unlike isDebug, this ignores EChatSDK.isDebug and reports only the persisted switch.
        return debug;
    }
}
