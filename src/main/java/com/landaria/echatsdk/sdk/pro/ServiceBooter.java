/*
 * Starts, keeps alive and stops the SDK's core services, picking the mechanism by Android API
 * level: a plain startService below 21, a job or a foreground core service up to Android 9
 * depending on hideForegroundNotification, and a JobScheduler job from Android 10. Start intents
 * carry the init config from OnePaces and an "extra_sdk_service_mode" integer that
 * handleStartCommand tests against NORMAL_MODE_FLAG. State is shared through static fields: bound
 * tracks the single ServiceConnection, foregroundCancelled and foregroundNotification track the
 * foreground notification until cycleBoot resets them, and jobId is the job id that nextJobId may
 * advance.
 */
package com.landaria.echatsdk.sdk.pro;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.PersistableBundle;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.landaria.echatsdk.core.EChatCore;
import com.landaria.echatsdk.core.OnePaces;
import com.blankj.utilcode.util.AppUtils;
import com.landaria.echatsdk.core.utils.EChatCoreUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ServiceUtils;
import com.blankj.utilcode.util.ThrowableUtils;
import com.blankj.utilcode.util.Utils;
import com.landaria.echatsdk.logs.LogManager;
import com.landaria.echatsdk.logs.db.LogAction;
import com.landaria.echatsdk.logs.pub.LogContent;
import com.landaria.echatsdk.service.EChatCancelService;
import com.landaria.echatsdk.service.EChatCoreJobService;
import com.landaria.echatsdk.service.EChatFasionCoreService;
import com.landaria.echatsdk.service.EChatMProcessService;
import com.landaria.echatsdk.service.EChatThirdFastbootService;
import com.landaria.echatsdk.utils.pub.EChatCustoms;
import com.landaria.echatsdk.utils.pub.notification.StaticNotification;

import java.util.List;

/**
 * 此对象用于启动、停止 SDK 核心服务
 */
 public class ServiceBooter {

    /**
     * Also used as the tag on the LogUtils path of logDebug and logWithPriority, whatever tag the
     * caller passes.
     */
    public static final String LOG_TAG = "EChat_Service";

    // 服务模式：NORMAL
    public static final int NORMAL_MODE_FLAG = 1;
    /**
     * 是否已经绑定了 Core 服务
     */
    public static boolean bound;
    /**
     * Set once the foreground notification has been handled for a NORMAL start, so
     * handleStartCommand skips later ones; cycleBoot clears it.
     */
    public static boolean foregroundCancelled;
    /**
     * Starting job id; nextJobId moves it on when another service's job already holds it.
     */
    public static int jobId = 1;
    /**
     * Null until initDebugMode fills it from the app's debuggable flag; kept as is after that.
     */
    public static Boolean debugMode;
    /**
     * The notification shown by showForegroundNotification, kept so cycleBoot can cancel it.
     */
    public static StaticNotification foregroundNotification;

    /**
     * Shared by startAndBindService, unbindCoreService and the disconnect path, so unbinding
     * always targets the same connection object.
     */
    public static final ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (DebugConfig.isDebug()) {
                log(LOG_TAG, "[Service] EChat Core Service is connected");
            }
            // bound only turns true here, once the system reports the connection, not at the
            // moment bindService is called.
            ServiceBooter.setBound(true);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (DebugConfig.isDebug()) {
                log(LOG_TAG, "[Service] EChat Core Service is disconnected");
            }
            Context app = Utils.getApp();
            ServiceConnection connection = ServiceBooter.getConnection();
            // Unbinding before clearing bound lets a later startAndBindService bind afresh;
            // unbindConnection swallows the error if the connection is no longer registered.
            unbindConnection(app, connection);
            ServiceBooter.setBound(false);
        }
    };

    public static void log(String tag, String content) {
        logDebug(tag, content);
    }

    /**
     * Example: on API 28 with hideForegroundNotification true this schedules the job service; on
     * API 29 the flag is ignored and the job service is used either way.
     */
    public static void bootService(Context context, boolean hideForegroundNotification) {
        logDebug(LOG_TAG, "[Service] SDK Initialization successful, boot service");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) { // < API 21
            initCoreServiceLegacy(context);
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) { // <= Android 9
            bootCoreServiceForMode(context, hideForegroundNotification);
        } else { // >= Android 10
            bootJobService(context);
        }
    }

    public static void initDebugMode() {
        if (debugMode == null) {
            debugMode = AppUtils.isAppDebug();
        }
    }

    /**
     * Starts the core service in NORMAL mode plus the fastboot service; the running-state log
     * comes before the null check, so it is written even for a null context.
     */
    public static void startCoreFromUi(Context context) {
        logDebug(LOG_TAG, "SDK UI core service status : " + ServiceUtils.isServiceRunning(EChatFasionCoreService.class));
        if (context == null) {
            return;
        }
        initDebugMode();
        // Only debuggable apps enforce an Activity context; release builds accept any non-null
        // Context.
        if (debugMode && !(context instanceof Activity)) {
            throw new IllegalArgumentException("Context must be an instance of Activity");
        }

        logDebug(LOG_TAG, "[Service] open Core Service from EChat UI");
        Intent coreIntent = new Intent(context, EChatFasionCoreService.class);
        putInitConfig(coreIntent);
        coreIntent.putExtra("extra_sdk_service_mode", NORMAL_MODE_FLAG);

        Intent mCoreIntent = new Intent(context, EChatThirdFastbootService.class);

        try {
            // If the first start throws, the second is skipped and the single catch reports the
            // failure.
            context.startService(coreIntent);
            context.startService(mCoreIntent);
        } catch (Exception e) {
            LogUtils.eTag(LOG_TAG, "[Service] The App is foreground, but boot service error", e);
            LogManager.getInstance().error(LogAction.ANDROID_ERROR, new LogContent("service", "boot",
                    "[Service] boot dual service error! \n" + ThrowableUtils.getFullStackTrace(e)));
        }
    }

    // API < 21 初始化 Core 服务
    public static void initCoreServiceLegacy(Context context) {
        logDebug(LOG_TAG, "[Service] init Core Service, Less API 21");
        Intent coreIntent = new Intent(context, EChatFasionCoreService.class);
        coreIntent.putExtra("extra_sdk_service_mode", NORMAL_MODE_FLAG);
        putInitConfig(coreIntent);
        // There is no try/catch here, so a start failure propagates to the caller of bootService.
        context.startService(coreIntent);
    }

    /**
     * Starts only the multi-process service; failures are logged locally and sent to LogManager
     * rather than thrown.
     */
    public static void bootDualServiceFromForeground(Context context) {
        Intent mCoreIntent = new Intent(context, EChatMProcessService.class);
        putInitConfig(mCoreIntent);
        try {
            logDebug(LOG_TAG, "[Service] boot dual service, from foreground");
            context.startService(mCoreIntent);
        } catch (Exception e) {
            LogUtils.eTag(LOG_TAG, "[Service] boot dual service error!", e);
            LogManager.getInstance().error(LogAction.ANDROID_ERROR, new LogContent("service", "boot",
                    "[Service] boot dual service error! \n" + ThrowableUtils.getFullStackTrace(e)));
        }
    }

    /**
     * Stops each service only if it is running, then on API 21+ cancels the job at nextJobId(),
     * which may first advance jobId if another service's job holds the current id.
     */
    public static void stopServices(Context context) {
        if (ServiceUtils.isServiceRunning(EChatFasionCoreService.class)) {
            context.stopService(new Intent(context, EChatFasionCoreService.class));
        }
        if (ServiceUtils.isServiceRunning(EChatMProcessService.class)) {
            context.stopService(new Intent(context, EChatMProcessService.class));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            jobScheduler.cancel(nextJobId());
        }
    }

    /**
     * Clears bound directly, without waiting for onServiceDisconnected, so startAndBindService may
     * bind again.
     */
    public static void unbindCoreService(Context context) {
        ServiceConnection connection = ServiceBooter.getConnection();
        unbindConnection(context, connection);
        bound = false;
    }

    /**
     * Returns the value just assigned.
     */
    public static boolean setBound(boolean bound) {
        return ServiceBooter.bound = bound;
    }

    /**
     * Returns without action for a null context, when the core and multi-process services both
     * already run, or when the app is in the background; otherwise it starts only the
     * multi-process service.
     */
    public static void ensureServicesRunning(Context context) {
        if (context == null) {
            return;
        }
        initDebugMode();
        if (debugMode && !(context instanceof Activity)) {
            throw new IllegalArgumentException("Context must be an instance of Activity");
        }

        if (ServiceUtils.isServiceRunning(EChatMProcessService.class) && ServiceUtils.isServiceRunning(EChatFasionCoreService.class)) {
            return;
        }

        // Background starts are skipped here, since newer Android releases can refuse service
        // starts from the background.
        if (!AppUtils.isAppForeground()) {
            return;
        }

        bootDualServiceFromForeground(context);
    }

    public static ServiceConnection getConnection() {
        return connection;
    }

    // 根据是否隐藏前台通知初始化 Core 服务
    public static void bootCoreServiceForMode(Context context, boolean hideForegroundNotification) {
        //此处 hideForegroundNotification 如果为FALSE, 则不需要开启 Job Service 直接开启
        if (hideForegroundNotification) {
            logDebug(LOG_TAG, "[Service] init Core Service, first boot job Service");
            bootJobService(context);
        } else {
            logDebug(LOG_TAG, "[Service] init Core Service, first boot Fasion Core Service, not UI mode");
            bootFasionCoreService(context);
        }
    }

    /**
     * 初始化 Job Core Service
     *
     * @param context {@link Context}
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void bootJobService(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        // Only a pending job of our own service class at the job id counts, so no second job is
        // scheduled.
        JobInfo pendingJob = findPendingJob(nextJobId());
        if (pendingJob != null && EChatCoreJobService.class.getName().equals(pendingJob.getService().getClassName())) {
            logDebug(LOG_TAG, "[Service] boot background Job Service, job is exists");
            return;
        }
        logDebug(LOG_TAG, "[Service] boot background Job Service");
        // 启动 Job Service
        JobInfo.Builder builder = new JobInfo.Builder(nextJobId(), new ComponentName(context, EChatCoreJobService.class));
        PersistableBundle bundle = new PersistableBundle();
        // elapsedRealtime keeps counting through deep sleep and is unaffected by wall-clock
        // changes.
        bundle.putLong("extra_start_time", SystemClock.elapsedRealtime());
        // PersistableBundle holds only simple types, so the config travels as a Gson JSON string
        // here, unlike the intent paths that attach it through putInitConfig.
        bundle.putString("echat_init_config", GsonUtils.toJson(OnePaces.getConfig()));

        // The job may not run sooner than 500 ms after scheduling and must run by 5000 ms at the
        // latest.
        builder.setMinimumLatency(500).setOverrideDeadline(5000).setExtras(bundle);
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);

        int schedule = jobScheduler.schedule(builder.build());
        if (schedule < 0) {
            logWithPriority(Log.ERROR, LOG_TAG, "[Service] fastboot Job Service, job is " + schedule + " Schedule failed");
        } else {
            logDebug(LOG_TAG, "[Service] fastboot Job Service, job start successful ");
        }
    }

    // 开启 Fasion 模式的 Core Service 服务
    public static void bootFasionCoreService(Context context) {
        Intent coreIntent = new Intent(context, EChatFasionCoreService.class);

        // Mode 2 has bit 0 clear, so handleStartCommand will not remove this start's foreground
        // notification.
        coreIntent.putExtra("extra_sdk_service_mode", 2);
        putInitConfig(coreIntent);
        // From API 26 a background start must use startForegroundService; its failures are logged
        // and reported rather than thrown, while the older branch lets them propagate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                context.startForegroundService(coreIntent);
            } catch (Exception e) {
                LogUtils.eTag(LOG_TAG, "[Service] boot background fasion core service error!", e);
                LogManager.getInstance().error(LogAction.ANDROID_ERROR, new LogContent("service", "boot",
                        "[Service] boot background fasion core service error! \n" + ThrowableUtils.getFullStackTrace(e)));
            }
        } else {
            context.startService(coreIntent);
        }
    }

    /**
     * 启动并绑定 Fasion 模式的 Core Service 服务
     *
     * @param service 服务
     */
    public static void startAndBindService(Service service) {
        // 已经绑定了不需要重复进行绑定了
        if (bound) {
            return;
        }
        // Mode 4 (binary 100) also leaves the NORMAL bit clear.
        Intent coreIntent = new Intent(service, EChatFasionCoreService.class);
        coreIntent.putExtra("extra_sdk_service_mode", 4);
        putInitConfig(coreIntent);
        ServiceConnection connection = ServiceBooter.getConnection();
        try {
            // Started before binding so the service keeps running after the connection is dropped.
            service.startService(coreIntent);
            service.bindService(coreIntent, connection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            // Matching by class name avoids referencing an exception type that exists only on API
            // 31+; only that case is also recorded in LogManager, while every failure goes to
            // EChatCoreUtils.error.
            if (e.getClass().getName().equals("android.app.BackgroundServiceStartNotAllowedException")) {
                LogManager.getInstance().error(LogAction.ANDROID_ERROR, new LogContent(
                        "service", "boot", "[Service] startAndBindService error \n" + ThrowableUtils.getFullStackTrace(e)));
            }
            EChatCoreUtils.error(LOG_TAG, "[Service] startAndBindService error", e, false);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static boolean hasPendingJob() {
        boolean has = false;

        Application app = Utils.getApp();
        JobScheduler jobScheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            JobInfo job = jobScheduler.getPendingJob(jobId);
            has = job != null;
        } else {
            List<JobInfo> jobInfos = jobScheduler.getAllPendingJobs();
            for (JobInfo info : jobInfos) {
                if (info.getId() == jobId) {
                    return true;
                }
            }
        }
        return has;
    }

    // 处理 Core 服务的 StartCommand 所开启的服务
    public static void handleStartCommand(Service service, Intent intent) {
        if (EChatCustoms.isNeverAutoBootService()) {
            return;
        }

        // NORMAL 模式下移除前台通知，foregroundCancelled 避免重复移除
        if ((getServiceMode(intent) & NORMAL_MODE_FLAG) > 0 && !foregroundCancelled) {
            // Reached for mode 1, the NORMAL bit; modes 2, 4 and 10 (binary 1010) give 0 from the
            // bit test, as does a null intent, which getServiceMode maps to 2.
            if (DebugConfig.isDebug()) {
                logDebug(LOG_TAG, "[Service] EChat Core Service startCommand model is NORMAL/BIND_FROM_MAIN_PROCESS, cancel foreground notification");
            }
            // On API 18 to 24 no stopForeground is called here; that range relies on the
            // EChatCancelService started by showForegroundNotification, yet foregroundCancelled is
            // still set.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // Android 4.3 - 7.0 使用其他方式移除通知
                logDebug(LOG_TAG, "[Service] EChat Core Service startCommand Android 4.3 - 7.0 other method to cancel");
            } else {
                logDebug(LOG_TAG, "[Service] EChat Core Service startCommand from UI / main ui service, cancel foreground notification");
                // Passing true also removes the notification, not just the foreground state.
                service.stopForeground(true);
            }
            foregroundCancelled = true;
        }
    }

    /**
     * Creates a new StaticNotification on each call, replacing the reference that cycleBoot later
     * cancels.
     */
    public static void showForegroundNotification(Service service) {
        if (EChatCustoms.isNeverAutoBootService()) {
            return;
        }

        foregroundNotification = new StaticNotification(service);
        foregroundNotification.show(service);
        logDebug(LOG_TAG, "[Service] EChat Core Service is show foreground notification");

        // 针对 Android 4.3 - 7.0 移除通知栏
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            logDebug(LOG_TAG, "EChat Core Service do cancel foreground notification, 4.3 - 7.0");
            service.startService(new Intent(service, EChatCancelService.class));
        }
    }

    /**
     * Notification state is reset before the opt-out check, so the reset happens even when
     * automatic boot is disabled.
     */
    public static void cycleBoot(Service service) {
        ServiceBooter.foregroundCancelled = false;
        if (ServiceBooter.foregroundNotification != null) {
            ServiceBooter.foregroundNotification.cancel(service);
            ServiceBooter.foregroundNotification = null;
        }

        if (EChatCustoms.isNeverAutoBootService()) {
            return;
        }

        // 仅 Android 7.1 及以下重新启动服务
        if (EChatCore.getInstance().isKeepService() && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            Intent intent = new Intent(service, EChatFasionCoreService.class);
            putInitConfig(intent);
            // Mode 10 (binary 1010) has bit 0 clear, so the restarted service keeps its foreground
            // notification.
            intent.putExtra("extra_sdk_service_mode", 10);
            try {
                service.startService(intent);
            } catch (Exception e) {
                LogUtils.eTag(LOG_TAG, "[Service] cycleBoot error!", e);
                LogManager.getInstance().error(LogAction.ANDROID_ERROR, new LogContent("service", "boot",
                        "[Service] cycleBoot error! \n" + ThrowableUtils.getFullStackTrace(e)));
            }
            logDebug(LOG_TAG, "[Service] cycleBoot destroy -> boot me service");
        }
    }

    public static int getServiceMode(Intent intent) {
        // A null intent counts as mode 2; an intent whose extras lack the key gives getInt's
        // default of 0.
        return intent == null ? 2 : intent.getExtras().getInt("extra_sdk_service_mode");
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static int nextJobId() {
        // Example: jobId 1 that is free or held by EChatCoreJobService returns 1 unchanged; if
        // another service holds it, jobId becomes 2 and 2 is returned, and Integer.MAX_VALUE wraps
        // round to 1.
        int id = jobId;
        JobInfo info = findPendingJob(id);
        if (info == null || EChatCoreJobService.class.getName().equals(info.getService().getClassName())) {
            logDebug(LOG_TAG, "[Service] getJobId: return -> " + id);
            return id;
        } else {
            if (id < Integer.MAX_VALUE) {
                id++;
            } else {
                id = 1;
            }
            logDebug(LOG_TAG, "[Service] getJobId: last -> " + jobId + ", return -> " + id);
            logDebug(LOG_TAG, "[Service] getJobId: " + info.getService().getClassName() + "," + EChatCoreJobService.class.getName() + ", eq " + EChatCoreJobService.class.getName().equals(info.getService().getClassName()));
            jobId = id;
            return id;
        }
    }

    /**
     * Writes only when DebugConfig.isDebug(); consoleLog selects the SDK's custom logger,
     * otherwise LogUtils at info level.
     */
    public static void logDebug(String tag, String content) {
        if (DebugConfig.isDebug()) {
            if (DebugConfig.consoleLog) {
                EChatCoreUtils.customLog(tag, content);
            } else {
                LogUtils.iTag(LOG_TAG, content);
            }
        }
    }

    public static void unbindConnection(Context context, ServiceConnection connection) {
        try {
            // unbindService throws IllegalArgumentException for a connection that is not bound;
            // swallowing it makes repeated unbinds harmless.
            context.unbindService(connection);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Returns the same intent for chaining; a null intent gives null back.
     */
    public static Intent putInitConfig(Intent intent) {
        if (intent == null) {
            return null;
        }
        intent.putExtra("echat_init_config", OnePaces.getConfig());
        return intent;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static JobInfo findPendingJob(int findId) {
        Application app = Utils.getApp();
        JobScheduler jobScheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // getPendingJob exists only from API 24; older releases scan every pending job for the id
        // and return null if none matches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return jobScheduler.getPendingJob(findId);
        }

        List<JobInfo> jobInfos = jobScheduler.getAllPendingJobs();
        for (JobInfo info : jobInfos) {
            if (info.getId() == findId) {
                return info;
            }
        }
        return null;
    }

    /**
     * Same routing as logDebug but at the given android.util.Log priority.
     */
    public static void logWithPriority(int priority, String tag, String content) {
        if (DebugConfig.isDebug()) {
            if (DebugConfig.consoleLog) {
                EChatCoreUtils.customLog(priority, tag, content);
            } else {
                LogUtils.log(priority, LOG_TAG, content);
            }
        }
    }
}
