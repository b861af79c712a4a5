/*
 * Collects client log records and a device profile on a background handler thread, and posts them
 * to a remote log service. Callers enter through collectLog or collectPublicLog, which queue work
 * on an executor built over the same Handler. Records are stored through LRDataBase and mirrored
 * in two in-memory queues, while the device profile and its pending-upload flag live in
 * SharedPreferences. Each collection posts a config-fetch message whose payload chains an upload
 * message, so the remote config step runs before the upload is queued. Uploads send the profile in
 * the main process and queued records in the chat process, and reschedule themselves while work
 * remains.
 */
package com.landaria.echatsdk.logs;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.landaria.echatsdk.core.utils.DeviceInfoManager;
import com.blankj.utilcode.util.DeviceUtils;
import com.landaria.echatsdk.core.utils.EChatCoreUtils;
import com.landaria.echatsdk.core.utils.GsonNumberFix;
import com.blankj.utilcode.util.GsonUtils;
import com.landaria.echatsdk.core.utils.MapDeserializerDoubleFix;
import com.blankj.utilcode.util.ObjectUtils;
import com.landaria.echatsdk.core.utils.ProcessManager;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.Utils;
import com.landaria.echatsdk.logs.db.IntervalType;
import com.landaria.echatsdk.logs.db.LRDataBase;
import com.landaria.echatsdk.logs.db.LogAction;
import com.landaria.echatsdk.logs.db.LogRecord;
import com.landaria.echatsdk.logs.db.LogType;
import com.landaria.echatsdk.logs.net.HttpCase;
import com.landaria.echatsdk.logs.net.IHttp;
import com.landaria.echatsdk.logs.net.ResponseHandler;
import com.landaria.echatsdk.logs.net.Result;
import com.landaria.echatsdk.logs.net.TempResult;
import com.landaria.echatsdk.logs.pub.LogContent;
import com.landaria.echatsdk.logs.thread.HandlerThreadExecutor;
import com.google.gson.Gson;

import com.google.gson.GsonBuilder;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;

/**
 * handleMessage runs on the background looper and handles the two message codes
 * HANDLER_UPDATE_PERMISSION and HANDLER_UPLOAD_LOGS. The queues, counters and flags below are
 * shared between those handlers and the collection tasks.
 */
public class LogManager implements Handler.Callback {
    // 打开log后，会打印上报的信息。（敏感信息（visitorId、staff、deviceId等））
    public static boolean debug = false;

    private static final String TAG = "EChat_OLog";

    private Gson gson = new GsonBuilder()
            .registerTypeAdapter(Double.class, new GsonNumberFix())
            .registerTypeAdapter(GsonUtils.getMapType(String.class, Object.class), new MapDeserializerDoubleFix())
            .disableHtmlEscaping()
            .create();

    /**
     * Set once by init() after the stored profile, the pending flag and the first DB read are
     * loaded. readDb also checks it to decide whether the static queue must be loaded.
     */
    private boolean initialized = false;

    // 日志配置，包括：对外开放启用配置（默认）、日志上报启用配置（默认）。
    // 可由外部统一配置后再启用。
    private LogConfig mLogConfig = LogConfig.getDefaultConfig();

    // 上次获取配置信息的时间
    private long lastGetConfigTime = 0;

    // 上传锁
    private Object uploadLock = new Object();

    // 失败上传数
    private int failCount = 0;
    // 上传中标志位
    private boolean uploading = false;
    // 对外开放的普通数据更新标志位
    private boolean publicNeedUpload = false;
    // 上次大的上传时间
    private long lastUploadTime = 0;

    // 日志 hostUrl
    private String logHostUrl = "";

    // 配置 hostUrl
    private String configHostUrl = "";

    // 普通日志
    private Queue<LogRecord> mLogQueue = new LinkedList<>();
    // 静态常驻日志(周期性日志、仅收集日志)
    private Queue<LogRecord> mStaticLogQueue = new LinkedList<>();

    // 设备公开数据
    private DeviceInfo deviceInfo = null;

    // 网络请求
    private final IHttp mHttpClient = new HttpCase();

    // 后台线程处理， 轮询
    private final Handler mHandler;
    // 后台线程，处理日志读写操作
    private final HandlerThreadExecutor mExecutor;

    // 信息来源
    private InfoSource source;

    // DB
    private LRDataBase mLRDataBase;

    /**
     * Holds tuning values, SharedPreferences keys and the int results that exchangePublicLogs and
     * exchangeNormalLogs return, which uploadLogs branches on.
     */
    public static class Constants {
        private Constants() {
        }

        /**
         * Number of failures tolerated. Public profile retries stop returning TRY_AGAIN once
         * failCount reaches it, and one normal-log round stops after this many failed posts.
         */
        private static final int ALLOW_FAIL_COUNT = 3;

        private static final int RESULT_SUCCESS = 0;
        private static final int RESULT_FAIL = 1;
        private static final int CANCEL = 3;
        /**
         * Returned when a failed post's error text contains UnknownHostException. uploadLogs then
         * does not reschedule the normal-log pass.
         */
        private static final int DNS_ERROR = 4;
        /**
         * For the public profile, TRY_AGAIN makes uploadLogs retry the whole round after
         * UPDATE_LOG_INTERVAL and skip normal records that time. exchangeNormalLogs returns it
         * whenever any post in the round failed.
         */
        private static final int TRY_AGAIN = 2;

        /**
         * Named preferences file that holds the profile JSON and the pending flag.
         * resetPublicDevice removes both keys.
         */
        private static final String SP_NAME = "echat_public_log";
        private static final String SP_KEY_INIT_SDK = "echat_init_sdk";
        private static final String SP_KEY_DEVICE_INFO = "echat_device_info";
        private static final String SP_KEY_PUBLIC_NEED_UPLOAD = "echat_public_need_upload";

        /**
         * The log paths are appended to logHostUrl (profile post and per-record post) and the
         * config paths to configHostUrl. The per-company form takes the platform id through %d.
         */
        private static final String URL_PATH_PUBLIC_LOGS = "/logupload/sys/oss/logs/lcd";
        private static final String URL_PATH_NORMAL_LOGS = "/logupload/sys/oss/logs/alo";
        private static final String URL_PATH_CONFIG_BY_COMPANY = "/config/sdk_config/sdk_logs_%d.json";
        private static final String URL_PATH_CONFIG = "/config/sdk_config/sdk_logs.json";

        // 更新logs阻塞时间
        public static final long UPDATE_LOG_INTERVAL = 60 * 1000;
        /**
         * UPDATE_LOG_INTERVAL (one minute) is the delay before a retry after an error or while
         * records remain. UPDATE_LOG_TIMEOUT (ten seconds) is the minimum gap after lastUploadTime
         * before another upload round may run.
         */
        public static final long UPDATE_LOG_TIMEOUT = 10 * 1000;

        // 上次配置更新后，10分钟内不再拉取。
        public static final long GET_CONFIG_INTERVAL = 10 * 60 * 1000;

        // 处理
        private static final int HANDLER_UPDATE_PERMISSION = 1;
        /**
         * These are the what codes for mHandler. A HANDLER_UPDATE_PERMISSION message may carry
         * HANDLER_UPLOAD_LOGS as its obj, which handleMessage sends after the config step, so the
         * upload is queued only once the config has been checked.
         */
        private static final int HANDLER_UPLOAD_LOGS = 2;
    }

    /**
     * Supplies the identity attached to each record and to the profile. It is asked again on every
     * collection, and when no source is set those fields stay empty.
     */
    public interface InfoSource {
        String visitorId();

        /**
         * Returned as text. Collectors parse it with Long.valueOf and leave the staff id unset
         * when it is null or not numeric, e.g. "12a".
         */
        String staffId();

        String h5Version();
    }

    /**
     * 获取实例
     *
     * @return 实例
     */
    public static LogManager getInstance() {
        // Holder-class idiom: the JVM initializes LogHolder on first access, so the constructor
        // and its background thread run once, lazily, on the first getInstance call.
        return LogManager.LogHolder.instance;
    }

    // 初始化
    private LogManager() {
        // Looper thread that runs handleMessage. Nothing here quits it, so it lasts as long as the
        // process.
        HandlerThread mHandlerThread = new HandlerThread("Online-Logs-Background");
        mHandlerThread.start();

        mHandler = new Handler(mHandlerThread.getLooper(), this);
        // The executor is built over the same Handler that receives the config and upload
        // messages.
        mExecutor = new HandlerThreadExecutor(mHandler);

        // A config fetch is queued at startup only when both process checks hold. In other
        // processes the first fetch happens when a collection posts a message.
        if (ProcessManager.getInstance().isMainProcess() && ProcessManager.getInstance().isChatProcess()) {
            mHandler.sendEmptyMessage(Constants.HANDLER_UPDATE_PERMISSION); // 获取配置信息
        }
    }

    /**
     * 设置是否调试
     *
     * @param debug 是否调试
     */
    public static void setDebug(boolean debug) {
        // Static flag read by both log helpers and by internalCollectLog. When true, messages that
        // include visitor and device ids are printed to the console.
        LogManager.debug = debug;
    }

    /**
     * 设置信息来源
     *
     * @param source 信息来源提供者
     */
    public LogManager setInfoSource(InfoSource source) {
        // Returns this so calls can be chained with setHostUrl. A null source is allowed and
        // leaves identity fields blank.
        this.source = source;
        return this;
    }

    /**
     * 重置聊天数据
     */
    public void resetNormalLogs() {
        // Deletes every stored record, then empties both in-memory queues. This runs on the
        // caller's thread rather than through mExecutor.
        getLRDatabase().logRecordDao().removeAll();
        mLogQueue.clear();
        mStaticLogQueue.clear();
    }

    /**
     * 重置公共数据
     */
    public void resetPublicDevice() {
        // Drops the cached profile and both keys, so the next collectPublicLog finds no stored
        // profile, builds a fresh one and marks it for upload.
        SPUtils spUtils = getSP();
        deviceInfo = null;
        spUtils.remove(Constants.SP_KEY_DEVICE_INFO, true);
        spUtils.remove(Constants.SP_KEY_PUBLIC_NEED_UPLOAD, true);
    }

    /**
     * 设置主域名
     *
     * @param hostUrl 域名
     */
    public LogManager setHostUrl(String hostUrl) {
        try {
            // Inserts a suffix before the first dot: for "abc.xyz" the config host becomes
            // "abcs.xyz", and the next line makes the log host "abcsdklogs.xyz".
            this.configHostUrl = hostUrl.substring(0, hostUrl.indexOf(".")) + "s" + hostUrl.substring(hostUrl.indexOf("."));
            this.logHostUrl = hostUrl.substring(0, hostUrl.indexOf(".")) + "sdklogs" + hostUrl.substring(hostUrl.indexOf("."));
        } catch (Exception e) {
            // A host with no dot makes indexOf return -1 and substring throw, and a null host also
            // throws. Either way both kinds of logging are switched off through the disable
            // config, and the host fields keep their earlier values.
            mLogConfig = LogConfig.getDisableConfig();
        }
        return this;
    }

    /**
     * Console-only helper: prints through EChatCoreUtils only while debug is set and never stores
     * a record.
     */
    public static void log(int priority, String tag, String msg, boolean thread) {
        if (LogManager.debug) {
            EChatCoreUtils.log(priority, tag, msg, thread);
        }
    }

    public void log(String tag, String msg, boolean thread) {
        if (LogManager.debug) {
            EChatCoreUtils.log(tag, msg, thread);
        }
    }

    public void info(String tag) {
        // Stores tag as the record content at INFO priority, as a default record with no interval.
        // warn and error below differ only in priority.
        collectLog(Log.INFO, LogAction.UNKNOWN, tag, LogType.LOG_DEFAULT, IntervalType.NONE, null, null);
    }

    public void warn(String tag) {
        collectLog(Log.WARN, LogAction.UNKNOWN, tag, LogType.LOG_DEFAULT, IntervalType.NONE, null, null);
    }

    public void error(String tag) {
        collectLog(Log.ERROR, LogAction.UNKNOWN, tag, LogType.LOG_DEFAULT, IntervalType.NONE, null, null);
    }

    public void error(@NonNull LogAction action, LogContent content) {
        // content is turned into JSON text with toJSON before the task is queued, so that
        // conversion runs on the caller's thread.
        collectLog(Log.ERROR, action, content.toJSON(), LogType.LOG_DEFAULT, IntervalType.NONE, null, null);
    }

    /**
     * 收集普通日志
     *
     * @param action 日志标记
     * @param tag    日志内容
     */
    public void collectLog(@NonNull LogAction action, String tag) {
        // These shortcut overloads fill in VERBOSE priority, LOG_DEFAULT type and
        // IntervalType.NONE, with no custom interval or description.
        collectLog(Log.VERBOSE, action, tag, LogType.LOG_DEFAULT, IntervalType.NONE, null, null);
    }

    /**
     * 收集普通日志
     *
     * @param action  日志标记
     * @param content 日志内容
     */
    public void collectLog(@NonNull LogAction action, LogContent content) {
        collectLog(Log.VERBOSE, action, content.toJSON(), LogType.LOG_DEFAULT, IntervalType.NONE, null, null);
    }

    /**
     * 收集日志
     *
     * @param priority     日志级别 INFO、WARN、ERROR
     * @param action       日志标记
     * @param messageLabel 日志内容
     */
    public void collectLog(int priority, @NonNull LogAction action, String messageLabel) {
        collectLog(priority, action, messageLabel, LogType.LOG_DEFAULT, IntervalType.NONE, null, null);
    }

    /**
     * 收集日志
     *
     * @param action       日志标记
     * @param messageLabel 日志内容
     * @param logType      日志类型
     * @param intervalType 日志上传周期
     */
    public void collectLog(@NonNull LogAction action, String messageLabel, @NonNull LogType logType, @NonNull IntervalType intervalType) {
        collectLog(Log.VERBOSE, action, messageLabel, logType, intervalType, null, null);
    }

    /**
     * 收集日志
     *
     * @param priority     日志级别 INFO、WARN、ERROR
     * @param action       日志标记
     * @param messageLabel 日志内容
     * @param logType      日志类型
     * @param intervalType 日志上传周期
     */
    public void collectLog(int priority, @NonNull LogAction action, String messageLabel, @NonNull LogType logType, @NonNull IntervalType intervalType) {
        collectLog(priority, action, messageLabel, logType, intervalType, null, null);
    }

    /**
     * 收集日志
     *
     * @param priority     日志级别 INFO、WARN、ERROR
     * @param action       日志标记 （日志标记 & 日志类型标记 周期性日志唯一, 仅单次日志唯一。）
     * @param messageLabel 日志内容
     * @param logType      日志类型
     * @param intervalType 日志上传周期
     * @param interval     具体自定义上传间隔时间
     * @param description  日志描述信息
     */
    public void collectLog(int priority, @NonNull LogAction action, String messageLabel, @NonNull LogType logType, @NonNull IntervalType intervalType, Long interval, String description) {
        // Null checks run on the caller's thread, so a missing argument throws at once rather than
        // inside the background task. All DB work happens in the task.
        ObjectUtils.requireNonNulls(action, logType, intervalType);
        mExecutor.execute(new ThreadUtils.Task<Object>() {
            @Override
            public Object doInBackground() throws Throwable {
                // description is passed in the tag position and stored on the record with setFile.
                internalCollectLog(priority, action, messageLabel, logType, intervalType, interval, description);
                return null;
            }

            @Override
            public void onSuccess(Object result) {

            }

            @Override
            public void onCancel() {
                log("EChat_OLog", "[Thread] collect normal Log onCancel", false);
            }

            @Override
            public void onFail(Throwable t) {
                // Exceptions from internalCollectLog, such as DB errors, are only reported here,
                // and that record is not stored.
                EChatCoreUtils.error("EChat_OLog", "[Thread] collect normal Log onFail-> ", t, true);
            }
        });
    }

    /**
     * 收集公开的日志信息
     *
     * @param context            上下文
     * @param sycLogsAfterSecond 延迟时间（秒）
     */
    public void collectPublicLog(final Context context, long sycLogsAfterSecond) {
        // The delay is given in seconds and converted to milliseconds, e.g. 5 becomes 5000 ms
        // before the profile check runs.
        mExecutor.executeWithDelay(new ThreadUtils.Task<Object>() {
            @Override
            public Object doInBackground() throws Throwable {
                // A NameNotFoundException from the package lookup ends up in onFail below.
                internalCollectPublicLog(context);
                return null;
            }

            @Override
            public void onSuccess(Object result) {
            }

            @Override
            public void onCancel() {
                log("EChat_OLog", "[Thread] collectPublicLog onCancel", false);
            }

            @Override
            public void onFail(Throwable t) {
                EChatCoreUtils.error("EChat_OLog", "[Thread] collectPublicLog onFail-> ", t, true);
            }
        }, sycLogsAfterSecond * 1000);
    }

    private void internalCollectPublicLog(Context context) throws PackageManager.NameNotFoundException {

        log(TAG, "[collect] public public log begin !", false);
        // Loads the stored profile and the pending flag before they are compared.
        init();
        SPUtils spUtils = getSP();

        // The profile is read from SharedPreferences again only when the memory copy is null, e.g.
        // after resetPublicDevice.
        if (deviceInfo == null) {
            deviceInfo = GsonUtils.fromJson(gson, (spUtils.getString(Constants.SP_KEY_DEVICE_INFO, "")), DeviceInfo.class);
        }

        boolean publicInfoChanged;
        // Current Android id, compared case-insensitively with the stored one further down.
        final String deviceId = DeviceInfoManager.getInstance().getAndroidId();
        //设备信息变动
        if (deviceInfo == null) {
            // No stored profile: every field is filled from the device and the source, and the
            // profile counts as changed.
            publicInfoChanged = true;
            deviceInfo = new DeviceInfo();
            deviceInfo.setDeviceId(deviceId);
            deviceInfo.setAppPackage(DeviceInfoManager.getInstance().getPackageName());
            deviceInfo.setCompanyId(DeviceInfoManager.getInstance().getPlatformId());
            // App version is looked up only for a non-blank package name. It joins versionName and
            // versionCode, e.g. "2.1(21)".
            if (!StringUtils.isSpace(deviceInfo.getAppPackage())) {
                PackageManager packageManager = context.getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(deviceInfo.getAppPackage(), 0);
                String appVersion = packageInfo.versionName + "(" + packageInfo.versionCode + ")";
                deviceInfo.setAppVersion(appVersion);
            }
            deviceInfo.setSdkVersion("1.3.2.5");

            if (source != null) {
                deviceInfo.setVisitorId(source.visitorId());
                deviceInfo.setSdkH5Version(source.h5Version());
                String staffId = source.staffId();
                if (staffId != null) {
                    try {
                        deviceInfo.setStaffId(Long.valueOf(staffId));
                    } catch (NumberFormatException ignored) {}
                }
            }

            deviceInfo.setManufacturer(Build.MANUFACTURER);
            // Model text joins the DeviceUtils manufacturer with Build.MODEL in brackets.
            deviceInfo.setModel(DeviceUtils.getManufacturer() + "(" + Build.MODEL + ")");
            deviceInfo.setSystem("Android");
            deviceInfo.setSystemVersion(Build.VERSION.RELEASE);
            deviceInfo.setApiLevel(String.valueOf(Build.VERSION.SDK_INT));

            deviceInfo.setResolution(EChatCoreUtils.getScreenResolution());
            deviceInfo.setDensity(ScreenUtils.getScreenDensity());

            deviceInfo.setTimestamp(String.valueOf(System.currentTimeMillis()));

        } else {
            // For an existing profile, only these are compared: the package (when empty), device
            // id, visitor id, H5 version, SDK version and system version. Staff id, model,
            // resolution and density keep their stored values.
            publicInfoChanged = false;
            if (StringUtils.isEmpty(deviceInfo.getAppPackage())) {
                deviceInfo.setAppPackage(DeviceInfoManager.getInstance().getPackageName());
                publicInfoChanged = true;
            }

            if (!StringUtils.equalsIgnoreCase(deviceId, deviceInfo.getDeviceId())) {
                deviceInfo.setDeviceId(deviceId);
                publicInfoChanged = true;
            }

            if (source != null) {
                // Visitor id and H5 version are compared only when a source is set, so a missing
                // source never marks the profile changed.
                if (!StringUtils.equals(source.visitorId(), deviceInfo.getVisitorId())) {
                    deviceInfo.setVisitorId(source.visitorId());
                    publicInfoChanged = true;
                }

                if (!StringUtils.equals(source.h5Version(), deviceInfo.getSdkH5Version())) {
                    deviceInfo.setSdkH5Version(source.h5Version());
                    publicInfoChanged = true;
                }
            }

            // The SDK version text is fixed in code. A stored profile holding a different value is
            // rewritten and marked changed.
            if (!StringUtils.equals("1.3.2.5", deviceInfo.getSdkVersion())) {
                deviceInfo.setSdkVersion("1.3.2.5");
                publicInfoChanged = true;
            }

            final String systemVersion = Build.VERSION.RELEASE;
            // API level is refreshed together with the release string, and only when the release
            // changes.
            if (!StringUtils.equals(systemVersion, deviceInfo.getSystemVersion())) {
                deviceInfo.setSystemVersion(systemVersion);
                deviceInfo.setApiLevel(String.valueOf(Build.VERSION.SDK_INT));
                publicInfoChanged = true;
            }
        }

        // 改变的情况才写入SP、上传
        if (publicInfoChanged) {
            deviceInfo.setTimestamp(String.valueOf(System.currentTimeMillis()));
            // A changed profile gets a fresh retry budget in exchangePublicLogs.
            failCount = 0;
            // Both the profile and the pending flag are persisted, so an upload still owed when
            // the process ends is resumed after init reloads them.
            spUtils.put(Constants.SP_KEY_DEVICE_INFO, GsonUtils.toJson(gson, deviceInfo), true);
            publicNeedUpload = publicInfoChanged;
            spUtils.put(Constants.SP_KEY_PUBLIC_NEED_UPLOAD, publicNeedUpload, true);
        }

        // 需要上传时，先获取配置再上传
        if (publicNeedUpload) {
            log(TAG, "[collect] public public log data, and need update data -> " + GsonUtils.toJson(gson, deviceInfo), false);
            // A pending flag left over from an earlier run also triggers here even when nothing
            // changed now. A config message that is already queued is not duplicated, and this
            // one's obj asks handleMessage to upload afterwards.
            if (!mHandler.hasMessages(Constants.HANDLER_UPDATE_PERMISSION)) {
                Message.obtain(mHandler, Constants.HANDLER_UPDATE_PERMISSION, Constants.HANDLER_UPLOAD_LOGS).sendToTarget();
            }
        }
    }

    /**
     * 内部收集LOG
     *
     * @param priority     日志等级
     * @param action       日志标记
     * @param messageLabel 日志内容
     * @param logType      日志类型
     * @param intervalType 上传周期
     * @param interval     具体连续的时间戳
     * @param tag          标签
     */
    private void internalCollectLog(int priority, @NonNull LogAction action, String messageLabel, @NonNull LogType logType, @NonNull IntervalType intervalType, Long interval, String tag) {
        if (LogManager.debug) {
            log(TAG, "[collect log] debug content ->" + messageLabel, true);
        }

        // 如果当前是未启用 上传 状态，则不收集。
        // 这里将调试信息再记录下。
        if (!mLogConfig.isDefaultLogEnable()) {
            // While collection is disabled, the record is dropped entirely rather than kept for
            // later.
            if (LogManager.debug) {
                log(TAG, "[collect log] service close log collect, skip", true);
            }
            return;
        }

        LogRecord needUpdateRecord = null;
        // LOG_CYCLE keeps one record per action and refreshes it. LOG_ONLY_ONE is stored once per
        // action, and later calls are ignored. LOG_DEFAULT always adds a new record.
        if (logType == LogType.LOG_CYCLE) {
            // 周期性日志，查询静态常驻日志队列，如果存在即进行复用。
            needUpdateRecord = filterOneRecord(action, logType);
        } else if (logType == LogType.LOG_ONLY_ONE) {
            // 仅单次日志
            LogRecord oldLogRecord = filterOneRecord(action, logType);
            if (oldLogRecord != null) {
                log(TAG, "[collect log] logType = LOG_ONLY_ONE, action = " + action + " has been collected, skip", false);
                return;
            }
        }

        final String deviceId = DeviceInfoManager.getInstance().getAndroidId();
        final String packageName = DeviceInfoManager.getInstance().getPackageName();

        // 新建日志
        if (needUpdateRecord == null) {
            // A new record gets identity, content and both timestamps. It is then inserted so the
            // DB assigns the id that removeDuplicate and later deletes rely on.
            LogRecord logRecord = new LogRecord();
            logRecord.setDeviceId(deviceId);
            logRecord.setAppPackage(packageName);
            logRecord.setCompanyId(DeviceInfoManager.getInstance().getPlatformId());
            if (source != null) {
                logRecord.setVisitorId(source.visitorId());
                String staffId = source.staffId();
                if (staffId != null) {
                    try {
                        logRecord.setStaffId(Long.valueOf(staffId));
                    } catch (NumberFormatException ignored) {}
                }
            }
            logRecord.setLogLevel(priority);
            logRecord.setAction(action);
            logRecord.setContent(messageLabel);
            logRecord.setLogType(logType);
            logRecord.setIntervalType(intervalType);
            logRecord.setInterval(interval);
            logRecord.setFile(tag);
            logRecord.setUpdateTime(TimeUtils.getNowMills()); // 更新时间
            logRecord.setCreateTime(TimeUtils.getNowMills()); // 创建时间

            long id = getLRDatabase().logRecordDao().insert(logRecord);
            // The row id returned by insert is copied back, so later update and remove calls
            // address this row.
            logRecord.setId(id);
            if (LogManager.debug) log(TAG, "[collect log] log write db -> " + logRecord, false);

            // Default records go to mLogQueue and are deleted after upload. Cycle and only-once
            // records go to mStaticLogQueue and are kept with an uploaded mark.
            if (logRecord.getLogType() == LogType.LOG_DEFAULT) {
                // 普通日志放在普通日志队列
                mLogQueue.add(logRecord);
            } else {
                mStaticLogQueue.add(logRecord);
            }

        } else if (needUpdateRecord.getLogType() == LogType.LOG_CYCLE) {
            // 周期日志，只更新到DB

            needUpdateRecord.setCompanyId(DeviceInfoManager.getInstance().getPlatformId());
            // For a reused cycle record, identity, level, content and interval settings are
            // overwritten with this call's values, but only in memory until the DB update below.
            if (source != null) {
                needUpdateRecord.setVisitorId(source.visitorId());
                String staffId = source.staffId();
                if (staffId != null) {
                    try {
                        needUpdateRecord.setStaffId(Long.valueOf(staffId));
                    } catch (NumberFormatException ignored) {}
                }
            }
            needUpdateRecord.setLogLevel(priority);
            needUpdateRecord.setContent(messageLabel);
            needUpdateRecord.setFile(tag);
            needUpdateRecord.setIntervalType(intervalType);
            needUpdateRecord.setInterval(interval);
            // 场景优化:
            // ## 具有上传时间，使用上传时间判断， 如果在当天内，则无用上传，更新后修改为下次上传时间
            // ## 不具有上传时间, 数据覆盖
            if (needUpdateRecord.isUploaded() && needUpdateRecord.getIntervalType() != IntervalType.NONE) {
                if (needUpdateRecord.getIntervalType() == IntervalType.DAY) {
                    // 一天只允许同步一次，已经上传，并且当天存在，则抛弃该日志
                    if (TimeUtils.isToday(needUpdateRecord.getUpdateTime())) {
                        log(TAG, "[collect log] DEBUG 今天已经上传过，不在存储和上传", true);
                        return;
                    }
                    needUpdateRecord.setUploaded(false);
                } else if (needUpdateRecord.getIntervalType() == IntervalType.HOUR) {
                    if (EChatCoreUtils.isThisHour(needUpdateRecord.getUpdateTime())) {
                        log(TAG, "[collect log] DEBUG 当前hour已经上传过，不在存储和上传", true);
                        return;
                    }
                    needUpdateRecord.setUploaded(false);
                } else if (needUpdateRecord.getIntervalType() == IntervalType.CUSTOM) {
                    // CUSTOM measures interval in ms from the last update. With an interval of
                    // 300000 and the last update 120000 ms ago, 120000 < 300000, so the call is
                    // skipped; 310000 ms later it passes.
                    boolean skip = TimeUtils.getNowMills() - needUpdateRecord.getUpdateTime() < needUpdateRecord.getInterval();
                    if (skip) {
                        log(TAG, "[collect log] DEBUG 处于当前间隔已经上传过，不在存储和上传", true);
                        return;
                    }
                    needUpdateRecord.setUploaded(false);
                }
            }
            // updateTime advances on every accepted refresh. It marks the start of the next period
            // and sets the record's place in upload order.
            needUpdateRecord.setUpdateTime(TimeUtils.getNowMills()); // 更新时间
            getLRDatabase().logRecordDao().update(needUpdateRecord);
        }

        // 发送消息上传
        if ((lastUploadTime <= 0 || lastUploadTime + Constants.UPDATE_LOG_TIMEOUT <= System.currentTimeMillis()) && !mHandler.hasMessages(Constants.HANDLER_UPLOAD_LOGS)) {
            // Upload is requested through the config message, so the config step runs first. It is
            // skipped while an upload message is queued or while the last upload is under ten
            // seconds old: last upload 4 s ago gives no message, 12 s ago sends one. A
            // lastUploadTime of 0 passes the time check.
            Message.obtain(mHandler, Constants.HANDLER_UPDATE_PERMISSION, Constants.HANDLER_UPLOAD_LOGS).sendToTarget();
        }
    }

    /**
     * True when at least one static record still has uploaded false. An empty queue gives false.
     */
    private boolean isNeedUploadStaticQueue() {
        // 静态日志，在未上传并且非周期型内。
        boolean isNeed = false;
        boolean isEmpty = mStaticLogQueue.isEmpty();
        if (!isEmpty) {
            for (LogRecord logRecord : mStaticLogQueue) {
                if (!logRecord.isUploaded()) {
                    isNeed = true;
                    break;
                }
            }
        }
        return isNeed;
    }

    private boolean isNeedUploadQueue() {
        // Work remains if any default record is queued, since those leave the queue only on
        // success, or if any static record is unsent.
        return !mLogQueue.isEmpty() || isNeedUploadStaticQueue();
    }

    private LRDataBase getLRDatabase() {
        // Opens the database lazily with the application context. The class-level lock keeps two
        // first callers from both calling getInstance.
        if (mLRDataBase == null) {
            synchronized (LogManager.class) {
                if (mLRDataBase == null) {
                    mLRDataBase = LRDataBase.getInstance(Utils.getApp());
                }
            }
        }
        return mLRDataBase;
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        int what = msg.what;
        Object obj = msg.obj;
        // Config step: pending config and upload messages are removed first, so a burst of
        // triggers collapses into one. After the fetch, an Integer obj is sent as the next
        // message, which is how collections chain HANDLER_UPLOAD_LOGS.
        if (Constants.HANDLER_UPDATE_PERMISSION == what) {
            log(TAG, "[GET-CONFIG] get config time -> " + TimeUtils.getNowMills(), true);
            mHandler.removeMessages(Constants.HANDLER_UPDATE_PERMISSION);
            mHandler.removeMessages(Constants.HANDLER_UPLOAD_LOGS);
            try {
                getPermissionConfig();
                if (obj != null && obj instanceof Integer) {
                    mHandler.sendEmptyMessage((Integer) obj);
                }
            } catch (Exception e) {
                // If the fetch throws, the chained message is not sent, and the upload waits for
                // the next trigger.
                log(Log.ERROR, TAG, "[GET-CONFIG] get config -> " + e.getLocalizedMessage(), false);
            }
        } else if (Constants.HANDLER_UPLOAD_LOGS == what) {
            // The upload step also clears queued messages. If uploadLogs throws, it retries after
            // one minute; otherwise uploadLogs schedules its own follow-ups.
            mHandler.removeMessages(Constants.HANDLER_UPDATE_PERMISSION);
            mHandler.removeMessages(Constants.HANDLER_UPLOAD_LOGS);
            log(TAG, "[HANDLER] to update logs TODO()", false);
            try {
                uploadLogs();
            } catch (Exception e) {
                log(Log.ERROR, TAG, "[HANDLER] upload logs error -> " + e.getLocalizedMessage(), true);
                mHandler.sendEmptyMessageDelayed(Constants.HANDLER_UPLOAD_LOGS, Constants.UPDATE_LOG_INTERVAL);
            }
        } else {
            log(TAG, "[HANDLER] unknown message -> " + what, true);
        }
        // Returning true tells the Handler the message was consumed.
        return true;
    }

    /**
     * 获取当前 app 的日志配置信息
     */
    private void getPermissionConfig() {
        // Without a config host (setHostUrl not called, or it failed), the current config is kept.
        if (TextUtils.isEmpty(configHostUrl)) {
            log(TAG, "[GET-CONFIG] config hostUrl is empty, skip", false);
            return;
        }
        // The ten-minute throttle applies only after a success, since lastGetConfigTime is set
        // only there. Failed fetches are tried again on every trigger.
        if (lastGetConfigTime > 0 && lastGetConfigTime + Constants.GET_CONFIG_INTERVAL > System.currentTimeMillis()) {
            log(TAG, "[GET-CONFIG] last get config time is too short, skip", false);
            return;
        }
        init();
        Long companyId = DeviceInfoManager.getInstance().getPlatformId();
        String configUrl;
        // Platform id 42 selects "sdk_logs_42.json" on the config host. A null or non-positive id
        // uses the shared config file.
        if (companyId != null && companyId > 0) {
            configUrl = configHostUrl + String.format(Constants.URL_PATH_CONFIG_BY_COMPANY, companyId);
        } else {
            configUrl = configHostUrl + Constants.URL_PATH_CONFIG;
        }

        if (TextUtils.isEmpty(configUrl)) {
            log(TAG, "[GET-CONFIG] config url is empty, skip", false);
            return;
        }

        // Synchronous GET on the background thread. The parser marks any response it is given as
        // successful, whether or not the body parsed to a config.
        Result<LogConfig> result = mHttpClient.get(configUrl, null,
                new ResponseHandler<LogConfig>() {
                    @Override
                    public Result<LogConfig> parse(String response) {
                        Result<LogConfig> result = new Result<>();
                        result.setResult(GsonUtils.fromJson(gson, response, LogConfig.class));
                        result.setSuccessful(true);
                        return result;
                    }
                });

        // A successful response with a parsed body replaces the whole config, which turns the
        // public and default log kinds on or off together.
        if (result.isSuccessful() && result.getResult() != null) {
            mLogConfig = result.getResult();
            lastGetConfigTime = System.currentTimeMillis();
            log(TAG, "[GET-CONFIG] url -> " + configUrl + "\n           success -> " + GsonUtils.toJson(mLogConfig), true);
        } else {
            log(TAG, "[GET-CONFIG] url -> " + configUrl + "\nerror -> \n" + result.getErrorMsg(), false);
            // Error code 2 with 404 or 403 in its message, or error code 3, switches logging off
            // until a later fetch succeeds. Any other error keeps the current config.
            if (result.getErrorCode() == 2 && !TextUtils.isEmpty(result.getErrorMsg())) {
                if (result.getErrorMsg().contains("404") || result.getErrorMsg().contains("403")) {
                    mLogConfig = LogConfig.getDisableConfig();
                }
            } else if (result.getErrorCode() == 3) {
                mLogConfig = LogConfig.getDisableConfig();
            }
        }
    }

    /**
     * 上传日志
     */
    private void uploadLogs() throws Exception {
        // With no log host yet, it checks again in ten seconds, so uploads start soon after
        // setHostUrl succeeds.
        if (TextUtils.isEmpty(logHostUrl)) {
            log(TAG, "[UPLOAD-ALL] log hostUrl is empty, skip", false);
            mHandler.sendEmptyMessageDelayed(Constants.HANDLER_UPLOAD_LOGS, Constants.UPDATE_LOG_TIMEOUT);
            return;
        }

        // Same ten-second gap as in internalCollectLog. A delayed retry is queued unless one
        // already is.
        if (lastUploadTime > 0 && lastUploadTime + Constants.UPDATE_LOG_TIMEOUT > System.currentTimeMillis()) {
            log(TAG, "[UPLOAD-ALL] last upload time is too short, delay", false);
            if (!mHandler.hasMessages(Constants.HANDLER_UPLOAD_LOGS)) {
                mHandler.sendEmptyMessageDelayed(Constants.HANDLER_UPLOAD_LOGS, Constants.UPDATE_LOG_TIMEOUT);
            }
            return;
        }

        // 上传中则跳过
        if (uploading) {
            log(TAG, "[UPLOAD-ALL]uploading logs, skip", false);
            return;
        }

        // The uploading flag makes an overlapping call return at once, and the lock serializes the
        // round body.
        synchronized (uploadLock) {
            uploading = true;
            log(TAG, "[UPLOAD-ALL] uploading logs thread -> " + Thread.currentThread().getName(), false);
            try {
                // The profile is sent only in the main process. TRY_AGAIN retries the round after
                // a minute and skips normal records this time. Any other result, including
                // disabled or nothing pending, sets lastUploadTime.
                if (ProcessManager.getInstance().isMainProcess()) {
                    int publicResult = exchangePublicLogs();
                    if (publicResult == Constants.TRY_AGAIN) {
                        // 如果是上传错误，则进行下次延迟上传
                        mHandler.sendEmptyMessageDelayed(Constants.HANDLER_UPLOAD_LOGS, Constants.UPDATE_LOG_INTERVAL);
                        return;
                    }
                    // 上次任务成功，同一时间片段只存在一次上传，上传成功后，短期内无需二次上传。
                    lastUploadTime = System.currentTimeMillis();
                }

                // Records are sent only in the chat process. A round that leaves work and did not
                // hit a DNS error reschedules itself after a minute, so the queue drains in rounds
                // of up to 30 posts.
                if (ProcessManager.getInstance().isChatProcess()) {
                    int result = exchangeNormalLogs();
                    if (isNeedUploadQueue() && result != Constants.DNS_ERROR) {
                        // 如果队列不为空, 并且非网络异常情况。继续做延迟补偿上传。
                        mHandler.sendEmptyMessageDelayed(Constants.HANDLER_UPLOAD_LOGS, Constants.UPDATE_LOG_INTERVAL);
                    }
                    // From the normal pass, only a fully successful round refreshes
                    // lastUploadTime. TRY_AGAIN, RESULT_FAIL and DNS_ERROR leave it unchanged.
                    if (result == Constants.RESULT_SUCCESS) {
                        lastUploadTime = System.currentTimeMillis();
                    }
                }
            } finally {
                // Clears the flag on every exit, including the early return and thrown exceptions.
                uploading = false;
            }
        }
    }

    /**
     * 上传公开数据
     *
     * @return 0 成功, 1 失败， 2 稍后再试
     */
    private int exchangePublicLogs() {
        // Returns RESULT_FAIL without posting when public logging is disabled or nothing changed.
        // uploadLogs treats that like success and goes on.
        init();
        if (!mLogConfig.isPublicLogEnable()) {
            log(TAG, "[UPLOAD] exchange public log is not enabled", false);
            return Constants.RESULT_FAIL;
        }
        if (!publicNeedUpload) {
            // 公有信息未变化
            log(TAG, "[UPLOAD] exchange public log no need to report.", false);
            return Constants.RESULT_FAIL;
        }
        int result = 0;
        String realUrl = logHostUrl + Constants.URL_PATH_PUBLIC_LOGS;
        log(TAG, "[UPLOAD] exchange public logs url -> " + realUrl, false);
        HashMap<String, Object> params = new HashMap<>();
        // The whole profile is sent as one JSON string under logInfo.
        params.put("logInfo", GsonUtils.toJson(gson, deviceInfo));
        Result<TempResult> uploadResult = mHttpClient.post(realUrl, params,
                new ResponseHandler<TempResult>() {
                    @Override
                    public Result<TempResult> parse(String response) {
                        log(TAG, "[UPLOAD] exchange public logs response -> \n    " + response, true);
                        Result<TempResult> result = new Result<>();
                        result.setResult(GsonUtils.fromJson(gson, response, TempResult.class));
                        result.setSuccessful(true);
                        return result;
                    }
                }
        );
        if (uploadResult.isSuccessful()) {
            // Server code 0 means accepted. The pending flag is cleared in memory and storage, so
            // the profile is not sent again until it changes.
            if (uploadResult.getResult().getCode() == 0) {
                publicNeedUpload = false;
                getSP().put(Constants.SP_KEY_PUBLIC_NEED_UPLOAD, publicNeedUpload, true);
                log(TAG, "[UPLOAD] exchange public logs success", false);
            } else {
                result = Constants.RESULT_FAIL;
                log(Log.ERROR, TAG, "[UPLOAD] exchange public logs error -> " + uploadResult.getResult().getMsg(), true);
            }
        } else {
            result = Constants.RESULT_FAIL;
            log(Log.ERROR, TAG, "[UPLOAD] exchange public logs error -> \n" + uploadResult.getErrorMsg(), true);
        }

        // Retry budget: failCount 0, 1 and 2 each turn into TRY_AGAIN, giving three retries. At 3
        // the result is RESULT_FAIL and the pending flag stays set, so later rounds still post
        // without scheduling their own retry. failCount returns to 0 only when the profile
        // changes.
        if (result != Constants.RESULT_SUCCESS) {
            if (failCount < Constants.ALLOW_FAIL_COUNT) {
                failCount += 1;
                log(Log.ERROR, TAG, "[UPLOAD] exchange fail count -> " + failCount, true);
                return Constants.TRY_AGAIN;
            } else {
                log(Log.ERROR, TAG, "[UPLOAD] exchange fail count >= " + Constants.ALLOW_FAIL_COUNT + ", stop fail", true);
                // 标记上传永久失败，不在进行上传。
                return Constants.RESULT_FAIL;
            }
        }

        return Constants.RESULT_SUCCESS;
    }

    /**
     * 循环上传日志直到队列为空
     *
     * @return 0 成功, 1 失败， 2 稍后再试, 4 dns解释错误
     */
    private int exchangeNormalLogs() {
        init();
        // With default logging disabled, records stay stored and are sent in a later round once a
        // fetched config enables it.
        if (!mLogConfig.isDefaultLogEnable()) {
            // 本次上传不需要继续执行
            log(TAG, "[UPLOAD] exchange normal log is not enabled", false);
            return Constants.RESULT_FAIL;
        }
        if (!isNeedUploadQueue()) {
            log(TAG, "[UPLOAD] exchange normal log is empty", false);
            return Constants.RESULT_SUCCESS;
        }

        int result = Constants.RESULT_SUCCESS;
        String realUrl = logHostUrl + Constants.URL_PATH_NORMAL_LOGS;
        log(TAG, "[UPLOAD] exchange normal logs url -> " + realUrl, false);
        int fail = 0; // 上报错误次数
        // index counts records actually posted, since uploaded ones are skipped before it is
        // incremented. The round stops at 30 posts or at three failures.
        int index = 0; // 默认进行30条为一批上传次数

        List<LogRecord> logRecordList = new ArrayList<>();
        // Both queues are copied into one list, so default and static records are handled together
        // in update-time order, oldest first.
        Queue<LogRecord> mAllRecord = new LinkedList<>();
        mAllRecord.addAll(mLogQueue);
        mAllRecord.addAll(mStaticLogQueue);

        // 根据更新时间进行排序
        Collections.sort((List<LogRecord>) mAllRecord, new Comparator<LogRecord>() {
            @Override
            public int compare(LogRecord o1, LogRecord o2) {
                // Returns the sign of the difference rather than the difference, since a long
                // difference cannot be returned as an int.
                if (o1.getUpdateTime() - o2.getUpdateTime() > 0) {
                    return 1;
                } else if (o1.getUpdateTime() - o2.getUpdateTime() < 0) {
                    return -1;
                }
                return 0;
            }
        });

        for (Iterator<LogRecord> iterator = mAllRecord.iterator(); iterator.hasNext(); ) {
            if (fail >= Constants.ALLOW_FAIL_COUNT) {
                break;
            }
            // 队列中有数据。
            LogRecord record = iterator.next();
            // Static records marked uploaded stay queued but are not sent again until a refresh in
            // internalCollectLog clears the mark.
            if (record.isUploaded()) {
                // 如果已经上传过（排除周期类型日志和单次日志，LOG_ONLY_ONE），则跳过上传。
                log(TAG, "[UPLOAD] exchange normal logs has uploaded, skip", true);
                continue;
            }
            StringBuilder logBuilder = new StringBuilder();
            logBuilder.append("Update normal logs \n");
            logBuilder.append("    ").append("data -> ").append(GsonUtils.toJson(gson, record)).append("\n");
            HashMap<String, Object> params = new HashMap<>();
            // The server receives only getNormalRecord() of the record. The full record appears
            // only in the debug text.
            params.put("logInfo", GsonUtils.toJson(gson, record.getNormalRecord())); // 复用 logRecord对象封装数据

            Result<TempResult> uploadResult = mHttpClient.post(realUrl, params,
                    new ResponseHandler<TempResult>() {
                        @Override
                        public Result<TempResult> parse(String response) {
                            logBuilder.append("    ").append("response -> ").append(response).append("\n");
                            Result<TempResult> result = new Result<>();
                            result.setResult(GsonUtils.fromJson(gson, response, TempResult.class));
                            result.setSuccessful(true);

                            return result;
                        }
                    }
            );
            // 存在周期性日志，仅单次上传日志，单次日志不做数据删除
            if (uploadResult.isSuccessful()) {
                if (uploadResult.getResult().getCode() == 0) {
                    // Cycle and only-once records are kept and marked uploaded, in the DB and in
                    // the shared record object. Default records are gathered for one batch delete
                    // and removed from both the round list and mLogQueue.
                    boolean isStaticLogs = record.getLogType() == LogType.LOG_CYCLE
                            || record.getLogType() == LogType.LOG_ONLY_ONE;

                    if (isStaticLogs) {
                        // 静态常驻日志不做删除。
                        record.setUploaded(true);
                        getLRDatabase().logRecordDao().update(record);
                    } else {
                        // 普通日志则删除记录。
                        logRecordList.add(record);
                        iterator.remove();
                        mLogQueue.remove(record);
                    }

                    logBuilder.append("    ").append("exchange normal logs success").append("\n");
                    log(TAG, logBuilder.toString(), false);
                } else {
                    // 如果是上传错误，则进行下次延迟上传
                    fail++;
                    // A non-zero server code counts as a failure, and the record stays queued for
                    // a later round.
                    result = Constants.RESULT_FAIL;
                    logBuilder.append("    ").append("exchange normal logs api error -> ").append(uploadResult.getResult().getMsg()).append("\n");
                    log(Log.ERROR, TAG, logBuilder.toString(), false);
                }
            } else {
                fail++;
                EChatCoreUtils.error(TAG, logBuilder.append("    ").append("exchange normal logs http error -> ").append(uploadResult.getErrorMsg()).append("\n").toString(), false);

                result = Constants.RESULT_FAIL;
                // UnknownHostException in the error text ends the round at once with DNS_ERROR,
                // before the batch delete and DB reload below run.
                if (uploadResult.getErrorMsg().contains("java.net.UnknownHostException")) {
                    log(TAG, "[UPLOAD] exchange normal logs dns error, stop upload", false);
                    return Constants.DNS_ERROR;
                }
            }

            index++;
            if (index >= 30) { // 默认一次只读30条
                break;
            }
        }

        if (!logRecordList.isEmpty()) {
            // Sent default records are deleted from the DB in a single DAO call.
            int deleteCount = getLRDatabase().logRecordDao().remove(logRecordList);
            log(TAG, "[UPLOAD] remove success count -> " + deleteCount, false);
        }

        // Once mLogQueue is drained, readDb pulls the next batch of up to 100 default records from
        // the DB.
        if (mLogQueue.isEmpty()) { // 读取DB
            readDb();
        }

        // 错误数
        if (fail > 0) {
            // Any failed post turns the result into TRY_AGAIN, even if other posts in the round
            // succeeded.
            return Constants.TRY_AGAIN;
        }

        return result;
    }

    /**
     * 初始化
     */
    private synchronized void init() {
        // Synchronized and guarded by initialized, so loading happens once even though the
        // collect, config and upload paths all call it.
        if (initialized) {
            return;
        }
        SPUtils spUtils = getSP();
        // Restores the profile and pending flag saved by internalCollectPublicLog, so a profile
        // upload owed from an earlier run resumes.
        deviceInfo = GsonUtils.fromJson(gson, (spUtils.getString(Constants.SP_KEY_DEVICE_INFO, "")), DeviceInfo.class);
        publicNeedUpload = spUtils.getBoolean(Constants.SP_KEY_PUBLIC_NEED_UPLOAD, false);

        // Runs while initialized is still false, so readDb loads the static queue on this first
        // call.
        readDb();  // 读取缓存

        initialized = true;
        log(TAG, "[INIT] initialized, process -> " + ProcessManager.getInstance().getSimpleProcessName(), true);
    }

    /**
     * 获得 SharedPreferenceUtil
     *
     * @return SharedPreferenceUtil
     */
    private static SPUtils getSP() {
        // All SharedPreferences access here goes through this one named file.
        return SPUtils.getInstance(Constants.SP_NAME);
    }

    /**
     * 读取 db
     */
    private void readDb() {
        // mLogQueue is always rebuilt from the DB. mStaticLogQueue is loaded at init, and later only
        // when empty, so its in-memory records and their uploaded marks are kept across reloads.
        if (!mLogQueue.isEmpty()) {
            mLogQueue.clear();
        }
        if (mLogQueue.isEmpty()) { // 读取DB
            // Default records are loaded up to 100 at a time, and the rest wait in the DB until
            // the queue is drained again.
            mLogQueue.addAll(getLRDatabase().logRecordDao().query(100, LogType.LOG_DEFAULT));
        }
        if (!initialized || mStaticLogQueue.isEmpty()) { // 读取DB
            mStaticLogQueue.addAll(getLRDatabase().logRecordDao().query(new LogType[]{LogType.LOG_ONLY_ONE, LogType.LOG_CYCLE}));
        }
        // Removing duplicates by id keeps one copy per row, so no row is posted twice in one
        // round.
        removeDuplicate(mLogQueue);
        removeDuplicate(mStaticLogQueue);
    }

    /**
     * 按 id 去除重复数据
     *
     * @param list 结果
     */
    private void removeDuplicate(Queue<LogRecord> list) {
        // Walks the queue in order and keeps the first occurrence of each id: ids 5, 7, 5 become
        // 5, 7.
        Iterator<LogRecord> it = list.iterator();
        Set<Long> set = new HashSet<>();
        LogRecord record;
        while (it.hasNext()) {
            record = it.next();
            if (set.contains(record.getId())) {
                it.remove();
            } else {
                set.add(record.getId());
            }
        }
    }

    /**
     * 周期性日志、单次日志筛选
     *
     * @param action      action
     * @param intervalNum intervalNum
     * @return 指定标记的日志
     */
    private LogRecord filterOneRecord(LogAction action, LogType intervalNum) {
        // Looks in memory first, then in the DB. Matching is on both action and type, so one
        // action can have both a cycle record and an only-once record.
        for (LogRecord record : mStaticLogQueue) {
            if (record.getAction() == action && record.getLogType() == intervalNum) {
                return record;
            }
        }
        LRDataBase dataBase = getLRDatabase();
        return dataBase.logRecordDao().query(action, intervalNum);
    }


    public static class LogHolder {
        /**
         * Created on first access of LogHolder. Construction starts the background thread and may
         * queue the first config fetch.
         */
        private static LogManager instance = new LogManager();

        private LogHolder() {
        }
    }

}
