package com.landaria.echatsdk.core;

import androidx.annotation.Nullable;
import androidx.annotation.NonNull;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.landaria.echatsdk.broadcast.UserStatusReceiver;
import com.landaria.echatsdk.connect.ConnectManager;
import com.landaria.echatsdk.connect.IConnectManager;
import com.landaria.echatsdk.connect.model.send.ET109Message;
import com.landaria.echatsdk.core.model.ChatParamConfig;
import com.landaria.echatsdk.core.model.ExtraParamConfig;
import com.landaria.echatsdk.core.model.UserInfo;
import com.landaria.echatsdk.core.model.VisEvt;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.landaria.echatsdk.core.utils.BroadcastUtils;
import com.landaria.echatsdk.core.utils.DeviceInfoManager;
import com.landaria.echatsdk.core.utils.EChatCoreUtils;
import com.landaria.echatsdk.core.utils.EChatMediaUtils;
import com.blankj.utilcode.util.FileUtils;
import com.landaria.echatsdk.core.utils.FixWebView;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.landaria.echatsdk.core.utils.ProcessManager;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.Utils;
import com.landaria.echatsdk.core.utils.provider.MultiProcessSharedPreferences;
import com.landaria.echatsdk.datalib.EChatDatabase;
import com.landaria.echatsdk.datalib.LogDataBase;
import com.landaria.echatsdk.datalib.data.StaffsRepository;
import com.landaria.echatsdk.datalib.entity.Chat;
import com.landaria.echatsdk.datalib.entity.ChatMessage;
import com.landaria.echatsdk.logs.LogManager;
import com.landaria.echatsdk.logs.db.IntervalType;
import com.landaria.echatsdk.logs.db.LogAction;
import com.landaria.echatsdk.logs.db.LogType;
import com.landaria.echatsdk.logs.pub.LogContent;
import com.landaria.echatsdk.model.BaseModel;
import com.landaria.echatsdk.model.WorkOrderToken;
import com.landaria.echatsdk.model.api.Result;
import com.landaria.echatsdk.model.api.Verified;
import com.landaria.echatsdk.model.local.LocalMsg;
import com.landaria.echatsdk.permissions.EPermissions;
import com.landaria.echatsdk.sdk.pro.BaseCore;
import com.landaria.echatsdk.sdk.pro.BrowserLauncher;
import com.landaria.echatsdk.sdk.pro.CachedChatMessageDataSource;
import com.landaria.echatsdk.sdk.pro.CachedStaffRepository;
import com.landaria.echatsdk.sdk.pro.ChatConnectFacade;
import com.landaria.echatsdk.sdk.pro.ChatDao;
import com.landaria.echatsdk.sdk.pro.DebugConfig;
import com.landaria.echatsdk.sdk.pro.FileDataCache;
import com.landaria.echatsdk.sdk.pro.FileRepositoryImpl;
import com.landaria.echatsdk.sdk.pro.H5DataDao;
import com.landaria.echatsdk.sdk.pro.H5DataRepository;
import com.landaria.echatsdk.sdk.pro.LanguageManager;
import com.landaria.echatsdk.sdk.pro.LocalChatDataSource;
import com.landaria.echatsdk.sdk.pro.LogFormatter;
import com.landaria.echatsdk.sdk.pro.MessageConverter;
import com.landaria.echatsdk.sdk.pro.MessageDataSourceProxy;
import com.landaria.echatsdk.sdk.pro.MessageRepository;
import com.landaria.echatsdk.sdk.pro.MessageRepositoryImpl;
import com.landaria.echatsdk.sdk.pro.MessageSyncManager;
import com.landaria.echatsdk.sdk.pro.ServiceBooter;
import com.landaria.echatsdk.sdk.pro.SessionStore;
import com.landaria.echatsdk.sdk.pro.SpMigration;
import com.landaria.echatsdk.sdk.pro.TalkDaoDataSource;
import com.landaria.echatsdk.sdk.pro.TalkRepository;
import com.landaria.echatsdk.sdk.pro.ValidatedChatDataSource;
import com.landaria.echatsdk.sdk.pro.WaitGetCacheRepository;
import com.landaria.echatsdk.sdk.pro.WaitGetRepository;
import com.landaria.echatsdk.ui.box.MessageBoxActivity;
import com.landaria.echatsdk.ui.chat.ChatActivity;
import com.landaria.echatsdk.utils.RequestUtils;
import com.landaria.echatsdk.utils.privacy.CrashUtils;
import com.landaria.echatsdk.utils.privacy.H5ResAutoUpdateUtils;
import com.landaria.echatsdk.utils.pub.EChatCustoms;
import com.landaria.echatsdk.utils.pub.UserInfoManager;
import com.landaria.echatsdk.utils.pub.datashare.EChatDataSharedHelper;
import com.landaria.echatsdk.utils.pub.imageloader.EChatImageLoader;
import com.landaria.echatsdk.utils.pub.imageloader.EChatImageUtils;

import androidx.annotation.WorkerThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import androidx.core.util.Pair;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Central SDK object, one per process. The chat process keeps its state in these fields; other
 * processes read most values back from the shared "EChatSP" preferences or ask the chat process
 * through EChatDataSharedHelper, so getters branch on the current process.
 */
public class EChatCore extends BaseCore implements ICore, MessageSyncManager.CompletionChecker {
    public static final String TAG = "EChat_Core";
    public static volatile EChatCore instance;
    public boolean amapAvailable;
    public int companyVersionType; // 1: 单版
    public boolean h5ResUpdated;
    public VisEvt visEvt;
    public ChatParamConfig chatParamConfig;
    public String pushInfo;
    public ExtraParamConfig extraParamConfig;
    public WorkOrderToken workOrderToken;
    public boolean vip;
    public String appId;
    public String appSecret;
    public String visitorId;
    public String encryptVisitorId;
    public Long platformCompanyId;
    public String sha1Sign;
    public String serverToken;
    public String serverAppId;
    public String serverEncodingKey;
    public String hostUrl;
    public String h5Url;
    public String apiServerHost;
    public volatile long currentCompanyId;
    public boolean disableDefaultNotification;
    public boolean hideStaticNotification;
    public boolean keepService;
    public boolean readStoragePermission;
    public boolean writeStoragePermission;
    public boolean timedUpdate;
    public boolean initialized = false;
    public boolean configVerifyFailed = false;
    public Object lock = new Object();
    public boolean h5ResNeedReset = false;
    public volatile boolean jsConnected = false;
    public int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    public boolean nonNotificationVibrate = true;

    /**
     * Created lazily on first use. The constructor does all process setup, so the first call pays
     * for logging, receivers, database and H5 work.
     */
    public static EChatCore getInstance() {
        if (EChatCore.instance == null) {
            synchronized (EChatCore.class) {
                if (EChatCore.instance == null) {
                    EChatCore.instance = new EChatCore();
                }
            }
        }

        return EChatCore.instance;
    }

    public boolean isKeepService() {
        return keepService;
    }

    @Override
    public boolean isNonNotificationVibrate() {
        return nonNotificationVibrate;
    }

    public boolean isDisableDefaultNotification() {
        return disableDefaultNotification;
    }

    @Override
    public void disableDefaultNotification(boolean disable) {
        this.disableDefaultNotification = disable;
    }

    /**
     * Never creates the instance, so it stays false until getInstance has run and initSDKParams
     * has filled the required fields.
     */
    public static boolean isCoreReady() {
        EChatCore core = instance;
        return core != null && core.isConfigComplete();
    }

    /**
     * serverEncodingKey is not part of this check; initSDKParams also accepts it as null.
     */
    public final boolean isConfigComplete() {
        return !TextUtils.isEmpty(appId) &&
                !TextUtils.isEmpty(appSecret) &&
                !TextUtils.isEmpty(serverToken) &&
                !TextUtils.isEmpty(serverAppId) &&
                platformCompanyId != null;
    }

    public boolean hasReadStoragePermission() {
        return readStoragePermission;
    }

    public boolean hasWriteStoragePermission() {
        return writeStoragePermission;
    }

    public boolean isAmapAvailable() {
        return amapAvailable;
    }

    /**
     * A ChatActivity on top counts only while one of the style bits tested by isChatStyleFlagSet
     * is set.
     */
    public static boolean isChatOnTop() {
        Activity top = ActivityUtils.getTopActivity();
        return top instanceof ChatActivity && EChatCore.getInstance().isChatStyleFlagSet();
    }

    public static boolean isMessageBoxOnTop() {
        Activity top = ActivityUtils.getTopActivity();
        return top instanceof MessageBoxActivity;
    }

    public static boolean isChatOrBoxOnTop() {
        return isChatOnTop() || ActivityUtils.getTopActivity() instanceof MessageBoxActivity;
    }

    /**
     * Order matters. Crash capture starts first so failures in later steps are recorded. Manifest
     * meta-data is read before any service boot, which uses hideStaticNotification. In the chat
     * process migrateHostUrl runs before initH5Res because it raises h5ResNeedReset, and the
     * background H5 task consumes that flag.
     */
    public EChatCore() {
        EPermissions.setCheckMode(false);

        DebugConfig.initAsync();

        // 捕获相关
        initCrashCatch();

        // storage 权限
        checkStoragePermissions(getApp());

        // 以前崩溃日志查看
        checkCrashLog();

        // 通知栏文本一次获取
        initNotificationStrings();

        // log初始化
        initLogUtils();

        loadMetaData();

        if (EChatCoreUtils.isChatProcess()) {
            migrateHostUrl();
            initChatParams();
            checkMapSdk();
            initH5Res();
            handleLastFailedMedia();
            registerChatReceiver();
            MessageSyncManager.getInstance().setCompletionChecker(this);
        } else {
            registerCoreReceiver();
        }

        // Takes whatever debug switch value DebugConfig holds at this point.
        LogManager.setDebug(DebugConfig.isDebugSwitchOn());

        LogManager.getInstance()
                .setHostUrl(EChatCustoms.getHostUrl())
                .setInfoSource(new LogManager.InfoSource() {
                    @Override
                    public String h5Version() {
                        return H5ResAutoUpdateUtils.getInstance(getApp()
                                .getApplicationContext()).getVersion();
                    }

                    @Override
                    public String visitorId() {
                        return EChatCore.this.getVisitorId();
                    }

                    @Override
                    public String staffId() {
                        // Log records never carry a staff id.
                        return null;
                    }
                });

        // Only the main process uploads stored crash logs and collects the public log, so several
        // processes do not upload the same data.
        if (EChatCoreUtils.isMainProcess()) {
            CrashUtils.uploadLogs();
            LogManager.getInstance().collectPublicLog(getApp(), 2L);
        }

        // 非主进程的 WebView 处理
        if (!EChatCoreUtils.isMainProcess()) {
            FixWebView.fixOtherProcess(ProcessManager.getInstance().getCurrentProcessName());
        }

        logInitCompleted();
    }

    /**
     * The LIVE record uses a daily cycle, so it is collected at most once per day; both records
     * are written only from the chat process.
     */
    public final void logInitCompleted() {
        DebugConfig.isDebug();
        Log.i(TAG, "EChat SDK initialization completed " + "\nCurrent ProcessName -> " + ProcessManager.getInstance().getCurrentProcessName());

        if (ProcessManager.getInstance().isChatProcess()) {
            LogManager.getInstance().collectLog(LogAction.LIVE, new LogContent("LIVE").toJSON(), LogType.LOG_CYCLE, IntervalType.DAY);
            LogManager.getInstance().collectLog(LogAction.SDK_INIT, new LogContent("INIT_COMPLETED"));
        }
    }

    /**
     * Non-chat processes listen for CORE_MESSAGE updates sent by broadcastUpdate and LOG_MESSAGE
     * lines sent by logToBroadcast.
     */
    public final void registerCoreReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.landaria.echatsdk.action.CORE_MESSAGE");
        filter.addAction("com.landaria.echatsdk.action.LOG_MESSAGE");
        CoreReceiver receiver = new CoreReceiver();
        BroadcastUtils.registerReceiver(getApp(), receiver, filter);
    }

    /**
     * The chat process listens for CHAT_MESSAGE, which setNeverAutoBootService sends.
     */
    public final void registerChatReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.landaria.echatsdk.action.CHAT_MESSAGE");
        ChatReceiver receiver = new ChatReceiver();
        BroadcastUtils.registerReceiver(getApp(), receiver, filter);
    }

    /**
     * An existing config is kept. A missing push info loads as "", not null.
     */
    public final void initChatParams() {
        if (chatParamConfig == null) {
            chatParamConfig = new ChatParamConfig();
        }

        pushInfo = getPrefs().getString("kv_pushinfo", "");
    }

    public final void initCrashCatch() {
        if (DebugConfig.isDebug()) {
            Log.i(TAG, "init catch crash");
        }
        CrashUtils.init();
    }

    /**
     * Runs on a background thread, so these fields are filled some time after initSDKParams
     * returns. A stored platform id above zero then replaces the companyId just passed in; zero,
     * the default, means nothing was stored.
     */
    public final void initSpData() {
        ThreadUtils.executeByCpu(new ThreadUtils.SimpleTask<Object>() {
            @Override
            public Object doInBackground() throws Throwable {
                if (ProcessManager.getInstance().isChatProcess()) {
                    visitorId = getPrefs().getString("kv_visitorid", "");
                    encryptVisitorId = getPrefs().getString("kv_encryptvid", "");
                }
                Long platId = getPrefs().getLong("kv_platform_id", 0L);
                if (platId > 0L) {
                    setPlatformCompanyId(platId);
                }

                // As with the platform id, 0 means no stored type and leaves the field untouched.
                int companyType = getPrefs().getInt("kv_company_type", 0);
                if (companyType > 0) {
                    setCompanyVersionType(companyType);
                }

                if (ProcessManager.getInstance().isChatProcess()) {
                    // The URLs are given as callbacks, so the connection layer reads the current
                    // host and H5 URL each time instead of a snapshot.
                    ConnectManager.getInstance().url(new ConnectManager.GetUrlCallback() {
                        @Override
                        public String mainUrl() {
                            return getHostUrl();
                        }

                        @Override
                        public String resUrl() {
                            return getH5Url();
                        }
                    }).updateDDoSConfigAction();
                }

                return null;
            }

            @Override
            public void onFail(Throwable throwable) {
                Log.e(TAG, "init SP data fail");
            }

            @Override
            public void onSuccess(Object result) {
                if (DebugConfig.isDebug()) {
                    Log.i(TAG, "init SP data successful");
                }
            }
        });
    }

    /**
     * Debug builds in the chat process only. The one-second delay keeps the database query off the
     * startup path.
     */
    public final void checkCrashLog() {
        if (DebugConfig.isDebug() && ProcessManager.getInstance().isChatProcess()) {
            ThreadUtils.executeByCachedWithDelay(new ThreadUtils.SimpleTask<Object>() {
                @Override
                public Object doInBackground() throws Throwable {
                    Log.i(TAG, "crash log size " + LogDataBase.getInstance(Utils.getApp()).logDao().getCount());
                    return null;
                }

                @Override
                public void onSuccess(Object result) {

                }
            }, 1L, TimeUnit.SECONDS);
        }
    }

    /**
     * Console and file output are enabled only in debug. The filter value 2 is the numeric value
     * of Log.VERBOSE.
     */
    public final void initLogUtils() {
        String logDir = BrowserLauncher.getLogDir();

        LogUtils.v(LogUtils.getConfig().setLogSwitch(DebugConfig.isDebug())
                .setConsoleSwitch(DebugConfig.isDebug()).setLog2FileSwitch(DebugConfig.fileDebug).setOnConsoleOutputListener(DebugConfig.broadcastDebug ? DebugConfig.LOG_BROADCAST : null)
                .setSingleTagSwitch(DebugConfig.showLogHead)
                .setFilePrefix(TAG).setLogHeadSwitch(false).setDir(logDir).setBorderSwitch(false)
                .setConsoleFilter(LogUtils.V).setFileFilter(LogUtils.V)
                .addFormatter(new LogUtils.IFormatter<ArrayList>() {

                    @Override
                    public String format(ArrayList arrayList) {
                        return "LogUtils Formatter ArrayList { " + arrayList.toString() + " }";
                    }
                }).toString());
    }

    /**
     * Copies localized notification group and channel names into shared constants. This has to
     * happen before any notification or channel is created from them.
     */
    public final void initNotificationStrings() {
        EChatConstants.DEFAULT_GROUP_ID = getApp().getString(com.landaria.echatsdk.R.string.echat_notification_group_id);
        EChatConstants.DEFAULT_GROUP_NAME = getApp().getString(com.landaria.echatsdk.R.string.echat_notification_group_name);
        EChatConstants.DEFAULT_CHANNEL_ID = getApp().getString(com.landaria.echatsdk.R.string.echat_notification_default_channel);
        EChatConstants.DEFAULT_CHANNEL_NAME = getApp().getString(com.landaria.echatsdk.R.string.echat_default_notification_description);
    }

    /**
     * If the app declares no meta-data, the bundle is null and the exception is swallowed.
     * hideStaticNotification then stays false, not the true used as the missing-key default, and
     * keepService stays false.
     */
    public final void loadMetaData() {
        Context context = getApp();
        try {
            Bundle bundle = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            hideStaticNotification = bundle.getBoolean("com.landaria.echatsdk.hide.notification", true);
            keepService = bundle.getBoolean("com.landaria.echatsdk.keepservice", false);
        } catch (Exception e) {
            LogUtils.eTag("EChat_Core", "init static metadata error ", e);
        }
    }

    /**
     * Reads the permissions declared in the manifest, not the ones granted at runtime.
     * READ_MEDIA_IMAGES, READ_MEDIA_VIDEO or READ_EXTERNAL_STORAGE each count as read access.
     */
    public final void checkStoragePermissions(Application application) {
        try {
            String[] requestedPermissions = application.getPackageManager()
                    .getPackageInfo(application.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            if (requestedPermissions == null) {
                Log.i(TAG, "NO STORAGE PERMISSION");
                return;
            }
            for (String permission : requestedPermissions) {
                if ("android.permission.WRITE_EXTERNAL_STORAGE".equals(permission)) {
                    writeStoragePermission = true;
                } else if ("android.permission.READ_MEDIA_IMAGES".equals(permission)
                        || "android.permission.READ_MEDIA_VIDEO".equals(permission)) {
                    readStoragePermission = true;
                } else if ("android.permission.READ_EXTERNAL_STORAGE".equals(permission)) {
                    readStoragePermission = true;
                } else if (readStoragePermission && writeStoragePermission) {
                    break;
                }
            }
            Log.i(TAG, "EChatSDK Storage Permission XML Write:" + writeStoragePermission + ", Read:" + readStoragePermission);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "EChatSDK Storage Permission check error", e);
        }
    }

    /**
     * Host 更换时（服务端迁移）重置 H5、API 地址及访客缓存
     */
    public final void migrateHostUrl() {
        // Only the chat process reacts to a host change; other processes return at once.
        if (EChatCoreUtils.isChatProcess()) {
            String hostUrl = EChatCustoms.getHostUrl();
            if (TextUtils.isEmpty(hostUrl)) {
                Log.i("EChat_SS", "2.0 Process: " + ProcessManager.getInstance().getSimpleProcessName() + ", not to set host url");
                return;
            }
            // With nothing stored, the built-in default counts as the previous host. So a
            // configured host equal to that default is never treated as a migration.
            String destAddress = getPrefs().getString("extra_websocket_load_url", "https://e.vendor.example");
            boolean serverMigration = false; // 服务端迁移
            if (!hostUrl.equals(destAddress)) {
                serverMigration = true;
            }
            this.hostUrl = hostUrl;
            String hostLoad = this.h5Url = hostUrl.substring(0, hostUrl.indexOf(".")) + "sdkh5" + hostUrl.substring(hostUrl.indexOf("."));
            if (serverMigration) {
                getPrefs().edit().putString("extra_websocket_load_url", hostUrl).commit();
                setH5Url(hostLoad);
                String apiServerUrl = buildApiHost(hostUrl);
                setApiServerHost(apiServerUrl);

                Log.i("EChat_SS", "7.1 Process: " + ProcessManager.getInstance().getSimpleProcessName() + ", server migration set host url -> " + hostUrl + " ,old host url -> " + destAddress);
                Log.i("EChat_SS", "7.1.1 Process: " + ProcessManager.getInstance().getSimpleProcessName() + ", server migration h5res -> " + this.h5Url + ", api ->" + apiServerUrl);

                synchronized (lock) {
                    h5ResNeedReset = true;
                }
                Log.i("EChat_SS", "7.1.2 Process: " + ProcessManager.getInstance().getSimpleProcessName() + ", server cdn config clear");
                ConnectManager.getInstance().clearServiceCDN();

                Log.i("EChat_SS", "7.2 Process: " + ProcessManager.getInstance().getSimpleProcessName() + ", server migration clear h5 flag");
            }

            if (serverMigration) {
                // Captured before the ids are cleared further down, so the chats of the old
                // visitor can still be hidden.
                final String oldVisitorId = getVisitorId();
                ThreadUtils.executeByIo(new ThreadUtils.Task<Integer>() {
                    @Override
                    public Integer doInBackground() throws Throwable {
                        ChatDao dao = getDatabase().chatDao();
                        Log.e("EChat_SS", "8.  DB handle visitorId -> " + oldVisitorId);
                        return dao.hideChatsForVisitor(oldVisitorId, 1);
                    }

                    @Override
                    public void onCancel() {
                        Log.i("EChat_SS", "8.  DB handle " + ProcessManager.getInstance().getSimpleProcessName() + " cancel");
                    }

                    @Override
                    public void onFail(Throwable t) {
                        Log.e("EChat_SS", "8.  DB handle " + ProcessManager.getInstance().getSimpleProcessName() + " error", t);
                    }

                    @Override
                    public void onSuccess(Integer result) {
                        Log.e("EChat_SS", "8.  DB handle " + ProcessManager.getInstance().getSimpleProcessName() + "is over, result -> " + result);
                    }
                });
            }

            if (serverMigration) {
                Log.i("EChat_SS", "9.  Process: " + ProcessManager.getInstance().getSimpleProcessName() + ", clear old server visitor flags");
                // Clearing both in memory and in prefs makes the next connection get a new visitor
                // identity from the new server.
                encryptVisitorId = "";
                visitorId = "";
                getPrefs().edit().remove("kv_encryptvid").commit();
                getPrefs().edit().remove("kv_visitorid").commit();
            }

        }
    }

    /**
     * Every accessor below fetches its repository singleton on each call, so the calls are cheap
     * after the first.
     */
    public Application getApp() {
        return Utils.getApp();
    }

    public EChatDatabase getDatabase() {
        return EChatDatabase.getInstance(getApp());
    }

    public CachedChatMessageDataSource getMessageRepository() {
        return CachedChatMessageDataSource.getInstance(MessageRepositoryImpl.getInstance(getDatabase().chatMessageDao()));
    }

    public WaitGetCacheRepository getWaitGetRepository() {
        return WaitGetCacheRepository.getInstance(WaitGetRepository.getInstance(getDatabase().waitGetDao()));
    }

    public FileDataCache getFileRepository() {
        return FileDataCache.getInstance(FileRepositoryImpl.getInstance(getDatabase().fileDao()));
    }

    public TalkRepository getTalkRepository() {
        return TalkRepository.getInstance(TalkDaoDataSource.getInstance(getDatabase().talkDao()));
    }

    public StaffsRepository getStaffsRepository() {
        return StaffsRepository.getInstance(CachedStaffRepository.getInstance(getDatabase().staffDao()));
    }

    public MessageDataSourceProxy getConfigRepository() {
        return MessageDataSourceProxy.getInstance(MessageRepository.getInstance(getDatabase().configDao()));
    }

    public ValidatedChatDataSource getChatRepository() {
        return ValidatedChatDataSource.getInstance(LocalChatDataSource.getInstance(getDatabase().chatDao()));
    }

    public H5DataRepository getH5DataRepository() {
        return H5DataRepository.getInstance(H5DataDao.getInstance(getDatabase().h5DataDao()));
    }

    public void resetH5Updated() {
        h5ResUpdated = false;
    }

    public final void initH5Res() {
        Log.i(TAG, "H5 res to init or update");
        ThreadUtils.executeByCpu(new ThreadUtils.Task<Object>() {

            @Override
            public Object doInBackground() throws Throwable {
                H5ResAutoUpdateUtils h5ResUpdate = H5ResAutoUpdateUtils.getInstance(getApp());
                h5ResUpdate.initRes();

                synchronized (lock) {
                    if (h5ResNeedReset) {
                        Log.i("EChat_SS", "10. Process: " + ProcessManager.getInstance().getSimpleProcessName() + ", reset h5 res to assets, version 0.0.0.0");
                        h5ResUpdate.setVersion("0.0.0.0");
                        h5ResNeedReset = false;
                    }
                }

                return null;
            }

            @Override
            public void onSuccess(Object result) {
                H5ResAutoUpdateUtils h5ResUpdate = H5ResAutoUpdateUtils.getInstance(getApp());
                // Auto-update starts only after the initialisation and any reset have finished.
                if (h5ResUpdate.isAutoUpdate()) {
                    h5ResUpdate.autoUpdate(new H5ResAutoUpdateUtils.AutoUpdateCallBack() {
                        @Override
                        public void failed() {
                            Log.w("EChat_H5", "[Core] res update is failed");
                        }

                        @Override
                        public void noUpdate() {
                            Log.i("EChat_H5", "[Core] res is noUpdate");
                        }

                        @Override
                        public void ok() {
                            Log.i("EChat_H5", "[Core] res is updated");
                        }
                    });
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFail(Throwable t) {

            }
        });
    }

    /**
     * Runs at startup to reset media messages of content types "161", "162" and "163" that are
     * left in send status 2 or 3. Both the JSON in the message data and the entity column are set
     * to 0, so the two agree. The whole fetched list is written back, including rows that were
     * skipped.
     */
    public final void handleLastFailedMedia() {
        ThreadUtils.executeByIo(new ThreadUtils.Task<Boolean>() {
            @Override
            public Boolean doInBackground() throws Throwable {
                List<ChatMessage> list = getMessageRepository().getMessagesByEts("161", "162", "163");
                if (DebugConfig.isDebug()) {
                    Log.i(TAG, "EChat core media handle last die send media fail count:" + list.size());
                }
                boolean handled = false;
                for (ChatMessage message : list) {
                    LocalMsg msg = MessageConverter.toLocalMsg(message);
                    if (msg.getSendStatus() != 2 && msg.getSendStatus() != 3) {
                        continue;
                    }
                    LogUtils.iTag(TAG, "EChat core handle last die send media fail",
                            GsonUtils.toJson(message.getData()));
                    msg.setSendStatus(0);
                    message.setData(GsonUtils.fromJson(msg.toJSONString(),
                            GsonUtils.getMapType(String.class, Object.class)));
                    message.setSendStatus(0);
                    message.setUpdateTime(TimeUtils.getNowMills());
                    handled = true;
                }
                getMessageRepository().updateMessages(list);
                return handled;
            }

            @Override
            public void onFail(Throwable t) {
                LogUtils.eTag(TAG, t);
            }

            @Override
            public void onSuccess(Boolean result) {
                if (result) {
                    LogUtils.iTag(TAG, "EChat core handle last die send media fail over!");
                }
            }

            @Override
            public void onCancel() {

            }
        }, Thread.MIN_PRIORITY);
    }

    /**
     * Outside the chat process the value is only forwarded to the chat process. Inside it, the
     * remote bind starts asynchronously and the value is persisted at once, whatever the bind
     * result.
     */
    @Override
    @WorkerThread
    public void setPushInfo(String pushInfo) {
        if (!EChatCoreUtils.isChatProcess()) {
            this.pushInfo = pushInfo;
            if (DebugConfig.isDebug()) {
                Log.i(TAG, "EChat SDK PushInfo refresh to UI process");
            }
            EChatDataSharedHelper.refreshPushInfo(pushInfo);
        } else {
            if (DebugConfig.isDebug()) {
                Log.i(TAG, "EChat SDK PushInfo handle -> " + pushInfo);
            }
            this.pushInfo = pushInfo;
            remoteBind(pushInfo, new ICore.StatusCallback() {
                @Override
                public void onStatus(boolean flag, String msg) {
                    if (DebugConfig.isDebug()) {
                        Log.i(TAG, "PushInfo remote bind metaData <-> pushInfo: " + flag + ", " + msg);
                    }
                }
            });
            getPrefs().edit().putString("kv_pushinfo", pushInfo).commit();
        }
    }

    /**
     * The map feature is enabled only when the map view, location and POI search classes are all
     * on the classpath. Either POI class version is enough.
     */
    public final void checkMapSdk() {
        boolean hasBaseMap = BrowserLauncher.hasClass("com.amap.api.maps.MapView");
        boolean hasLocationService = BrowserLauncher.hasClass("com.amap.api.location.AMapLocation");
        boolean poisearchResult = BrowserLauncher.hasClass("com.amap.api.services.core.PoiItem") ||
                BrowserLauncher.hasClass("com.amap.api.services.core.PoiItemV2");

        if (hasBaseMap && hasLocationService && poisearchResult) {
            amapAvailable = true;
        }
    }

    /**
     * Waits for the preference migration so the service reads migrated settings.
     */
    @Override
    public void bootService() {
        SpMigration.start(new Runnable() {
            @Override
            public void run() {
                startServiceFromUi();
            }
        });
    }

    /**
     * Boots now only if the app is in the foreground and auto-boot is allowed. After that, every
     * return to the foreground in the main process boots again unless auto-boot is disabled.
     */
    public final void startServiceFromUi() {
        if (EChatCustoms.isNeverAutoBootService() && DebugConfig.isDebug()) {
            Log.i(TAG, "[Service] don't boot service from UI");
        }
        if (AppUtils.isAppForeground() && !EChatCustoms.isNeverAutoBootService()) {
            Log.i(TAG, "[Service] app status is foreground, boot core service");
            ServiceBooter.bootService(getApp(), hideStaticNotification);
        }
        AppUtils.registerAppStatusChangedListener(new Utils.OnAppStatusChangedListener() {
            @Override
            public void onBackground(Activity activity) {
                if (DebugConfig.isDebugSwitchOn()) {
                    Log.i(TAG, "[Service] app status is background, " + activity);
                }
            }

            @Override
            public void onForeground(Activity activity) {
                if (ProcessManager.getInstance().isMainProcess()) {
                    StringBuilder builder = new StringBuilder("[Service] app status is foreground");
                    if (activity != null) {
                        builder.append(", ");
                        builder.append(activity.getClass().getSimpleName());
                    }
                    if (!EChatCustoms.isNeverAutoBootService()) {
                        Log.i(TAG, builder.append(", boot service").toString());
                        ServiceBooter.bootService(getApp(), hideStaticNotification);
                    } else {
                        Log.i(TAG, builder.append(", don't to boot service").toString());
                    }
                }
            }
        });
    }

    /**
     * Other processes read from prefs on every call, because only the chat process keeps the live
     * value.
     */
    @WorkerThread
    public String getPushInfo() {
        if (!EChatCoreUtils.isChatProcess()) {
            return getPrefs().getString("kv_pushinfo", "");
        } else {
            Log.i(TAG, "getPushInfo: chat process " + pushInfo);
            return pushInfo;
        }
    }

    /**
     * The chat process reloads from prefs only while its cached id is empty. Other processes
     * always reread it, since the chat process is the one writing it.
     */
    public String getVisitorId() {
        if (EChatCoreUtils.isChatProcess()) {
            if (TextUtils.isEmpty(visitorId)) {
                visitorId = getPrefs().getString("kv_visitorid", "");
            }
        } else {
            visitorId = getPrefs().getString("kv_visitorid", "");
        }
        return visitorId;
    }

    public String getEncryptVisitorId() {
        if (EChatCoreUtils.isChatProcess()) {
            if (TextUtils.isEmpty(encryptVisitorId)) {
                encryptVisitorId = getPrefs().getString("kv_encryptvid", "");
            }
        } else {
            encryptVisitorId = getPrefs().getString("kv_encryptvid", "");
        }
        return encryptVisitorId;
    }

    @Override
    public String getAppSecretValue() {
        return appSecret;
    }

    @Override
    public Long getPlatformCompanyId() {
        return platformCompanyId;
    }

    @Override
    public long getCurrentCompanyId() {
        return currentCompanyId;
    }

    @Override
    public Long getInternalImagesSize() {
        return FileUtils.getLength(EChatMediaUtils.getImageDstFilePath());
    }

    @Override
    public Long getInternalVideosSize() {
        return FileUtils.getLength(EChatCoreUtils.getVideoDstFilePath());
    }

    public VisEvt getVisEvt() {
        return visEvt;
    }

    @Override
    public String getLan() {
        return LanguageManager.getInstance().getLan();
    }

    @Override
    public String getAppIdValue() {
        return appId;
    }

    @Override
    public int getOrientation() {
        if (EChatCoreUtils.isChatProcess()) {
            return orientation;
        } else {
            return EChatDataSharedHelper.getOrientation();
        }
    }

    @Override
    public String getSha1Sign() {
        return sha1Sign;
    }

    /**
     * With update false only this process's field changes. With update true an empty id removes
     * the stored key instead of storing "". The chat process is told about changes made in another
     * process.
     */
    public void setVisitorId(String visitorId, boolean update) {
        this.visitorId = visitorId;
        if (update) {
            if (TextUtils.isEmpty(visitorId)) {
                getPrefs().edit().remove("kv_visitorid").commit();
            } else {
                getPrefs().edit().putString("kv_visitorid", visitorId).commit();
            }

            if (!EChatCoreUtils.isChatProcess()) {
                EChatDataSharedHelper.refreshVisitorId(visitorId);
            }
        }
    }

    public void setEncryptVisitorIdSaved(String encryptVID, boolean update) {
        this.encryptVisitorId = encryptVID;
        if (update) {
            if (TextUtils.isEmpty(encryptVID)) {
                getPrefs().edit().remove("kv_encryptvid").commit();
            } else {
                getPrefs().edit().putString("kv_encryptvid", encryptVID).commit();
            }

            if (!EChatCoreUtils.isChatProcess()) {
                EChatDataSharedHelper.refreshEncryptVID(encryptVID);
            }
        }
    }

    /**
     * Non-positive ids are ignored, and a null id fails on unboxing. Other processes are notified
     * by broadcast before the value is committed.
     */
    @WorkerThread
    public void savePlatformCompanyId(Long companyId) {
        if (companyId <= 0L) {
            return;
        }
        this.platformCompanyId = companyId;
        broadcastUpdate("kv_platform_id", companyId);
        getPrefs().edit().putLong("kv_platform_id", companyId).commit();
    }

    @WorkerThread
    public final void clearPlatformIdCache() {
        getPrefs().edit().remove("kv_platform_id").commit();
    }

    /**
     * Unlike the platform id, any value is accepted, including 0.
     */
    @WorkerThread
    public void saveCompanyVersionType(int type) {
        this.companyVersionType = type;
        broadcastUpdate("kv_company_type", Integer.valueOf(type));
        getPrefs().edit().putInt("kv_company_type", type).commit();
    }

    @WorkerThread
    public final void clearCompanyTypeCache() {
        getPrefs().edit().remove("kv_company_type").commit();
    }

    public void setCompanyVersionType(int companyVersionType) {
        this.companyVersionType = companyVersionType;
    }

    @Override
    public void setPlatformCompanyId(Long platformCompanyId) {
        if (platformCompanyId <= 0L) {
            return;
        }
        this.platformCompanyId = platformCompanyId;
    }

    public void saveVisitorId(String visitorId) {
        setVisitorId(visitorId, true);
    }

    public void saveEncryptVisitorId(String encryptVID) {
        this.setEncryptVisitorIdSaved(encryptVID, true);
    }

    /**
     * Non-positive ids give "" instead of a signature.
     */
    public String buildSha1Sign(long companyId) {
        if (companyId <= 0L) {
            return "";
        }
        return EChatCoreUtils.getSHA1(serverToken, serverAppId, String.valueOf(companyId));
    }

    /**
     * The URL is built on the calling thread. The request itself is blocking and runs on a
     * background thread with priority 10. platformCompanyId must be non-null here, which
     * initSDKParams ensures.
     */
    public void verifySdkConfig() {
        final String url = getApiServerHost() + "/chatapi/sdkValidate";
        ThreadUtils.executeByCpu(new ThreadUtils.Task<Boolean>() {
            @Override
            public Boolean doInBackground() throws Throwable {
                OkHttpClient client = RequestUtils.getInstance(EChatCore.getInstance().getApp()).getOkHttpClient();
                Request.Builder builder = new Request.Builder();
                FormBody.Builder formBody = new FormBody.Builder();
                formBody.add("appId", appId);
                formBody.add("appSecret", appSecret);
                Response response = client.newCall(builder.url(url).post(formBody.build()).build()).execute();
                if (response.isSuccessful()) {
                    Result result = GsonUtils.fromJson(response.body().string(), GsonUtils.getType(Result.class, Verified.class));
                    if (result.isSuccessful()) {
                        Verified verified = (Verified) result.getResult();
                        if (null == verified) {
                            return Boolean.FALSE;
                        }
                        // A mismatch is only logged; the server's id is still saved as the
                        // platform id below.
                        if (platformCompanyId.longValue() != verified.getCompanyId()) {
                            logToBroadcast(Log.ERROR, TAG, "Remote check companyId failure, please check!");
                        }

                        savePlatformCompanyId(Long.valueOf(verified.getCompanyId()));
                        saveCompanyVersionType(verified.getCompanyVersionType());

                        String needUpdate = verified.getSdkHtmlUrl();
                        // A changed resource URL is saved, and h5ResUpdated tells the UI that H5
                        // content must reload.
                        if (H5ResAutoUpdateUtils.getInstance(getApp()).isResUrlChanged(needUpdate)) {
                            H5ResAutoUpdateUtils.getInstance(getApp()).saveResUrl(needUpdate);
                            h5ResUpdated = true;
                        }
                    } else {
                        logToBroadcast(Log.ERROR, TAG, "The verify config failure, please check! " + ProcessManager.getInstance().getCurrentProcessName());
                        if (DebugConfig.isDebug()) {
                            Log.e(TAG, "verify sdk config: " + GsonUtils.toJson(result));
                        }
                        configVerifyFailed = true;
                    }
                    return Boolean.TRUE;
                }
                response.close();
                return Boolean.FALSE;
            }

            @Override
            public void onFail(Throwable throwable) {
                Log.e(TAG, "The verify config failure", throwable);
            }

            @Override
            public void onSuccess(Boolean aBoolean) {

            }

            @Override
            public void onCancel() {

            }
        }, Thread.MAX_PRIORITY);
    }

    public boolean isH5ResUpdated() {
        return h5ResUpdated;
    }

    /**
     * Host names without a scheme are treated as https.
     */
    public String buildApiHost(String url) {
        return toApiHost(url, "https");
    }

    /**
     * Returns "" for an empty or unmatched URL. A value without a leading "http" gets the default
     * scheme added before matching.
     */
    public String toApiHost(String url, String defaultScheme) {
        if (TextUtils.isEmpty(url)) return "";
        List<List<String>> matches = EChatCoreUtils.getMatcheAllGroups("^(.*:)//([A-Za-z0-9\\-\\.]+)(:[0-9]+)?(.*)$", url.startsWith("http") ? url : defaultScheme + "://" + url);
        if (matches.isEmpty()) {
            return "";
        } else {
            List<String> group = matches.get(0);
            if (group.isEmpty() || group.size() < 1) return "";
            String host = group.get(0);
            host = host.substring(0, host.indexOf(".")) + "api" + host.substring(host.indexOf("."));
            return host;
        }
    }

    @Override
    public void setHost(@NonNull String hostURL) {
        boolean validUrl = RegexUtils.isURL(hostURL);
        List<String> matches = RegexUtils.getMatches("^(?:([A-Za-z]+):)?(\\/{0,3})([0-9.\\-A-Za-z]+)", hostURL);
        if (EChatCoreUtils.isMainProcess() && validUrl && !matches.isEmpty()) {
            hostUrl = matches.get(0);
            EChatCustoms.setHostUrl(hostUrl);
            if (DebugConfig.isDebug()) {
                LogUtils.wTag(TAG, LogFormatter.concat("update host url：", hostUrl));
            }
            getPrefs().edit().putString("extra_websocket_load_url", hostUrl).commit();
            String hostLoad = hostUrl.substring(0, hostUrl.indexOf(".")) + "sdkh5" + hostUrl.substring(hostUrl.indexOf("."));
            setH5Url(hostLoad);
            String apiServerUrl = buildApiHost(hostUrl);
            setApiServerHost(apiServerUrl);
            ConnectManager.getInstance().clearServiceCDN();
        }
    }

    /**
     * The chat process caches the host once loaded; other processes reread prefs on every call.
     */
    @Override
    public String getHostUrl() {
        if (EChatCoreUtils.isChatProcess()) {
            if (TextUtils.isEmpty(hostUrl)) {
                hostUrl = getPrefs().getString(
                        "extra_websocket_load_url", "https://e.vendor.example");
            }
        } else {
            hostUrl = getPrefs().getString("extra_websocket_load_url", "https://e.vendor.example");
        }
        return hostUrl;
    }

    public String getH5Url() {
        if (EChatCoreUtils.isChatProcess()) {
            if (TextUtils.isEmpty(h5Url)) {
                h5Url = getPrefs().getString(
                        "extra_H5_url", "");
            }
        } else {
            h5Url = getPrefs().getString("extra_H5_url", "");
        }
        return h5Url;
    }

    public final void setH5Url(String url) {
        this.h5Url = url;
        getPrefs().edit().putString("extra_H5_url", url).commit();
    }

    @Override
    public String getApiServerHost() {
        if (EChatCoreUtils.isChatProcess()) {
            if (TextUtils.isEmpty(apiServerHost)) {
                synchronized (EChatCore.class) {
                    if (TextUtils.isEmpty(apiServerHost)) {
                        apiServerHost = getPrefs().getString("kv_api_server_host", "https://eapi.vendor.example");
                    }
                }
            }
        } else {
            apiServerHost = getPrefs().getString("kv_api_server_host", "https://eapi.vendor.example");
        }
        if (DebugConfig.isDebug()) {
            Log.d(TAG, "API Server url:" + apiServerHost);
        }
        if (!apiServerHost.startsWith("http://") && !apiServerHost.startsWith("https://")) {
            return "https://" + apiServerHost;
        }
        return apiServerHost;
    }

    /**
     * Empty hosts are ignored, so a failed derivation in buildApiHost never clears the stored
     * host.
     */
    @Override
    public void setApiServerHost(String host) {
        if (TextUtils.isEmpty(host)) {
            return;
        }
        apiServerHost = host;
        getPrefs().edit().putString("kv_api_server_host", apiServerHost).commit();
    }

    @Override
    public boolean isHideStaticNotification() {
        return hideStaticNotification;
    }

    /**
     * The callback is required. A uid other than the current user's is rejected on the calling
     * thread before any work is queued.
     */
    @Override
    public void updateMetaData(@NonNull String uid, @NonNull final String metaData, @NonNull ICore.StatusCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("The callback must be not null");
        }
        if (TextUtils.isEmpty(uid)) {
            callback.onStatus(false, "Request parameter cannot be empty");
            return;
        }
        if (!uid.equals(SessionStore.getInstance().getCurrentUser().getUid())) {
            callback.onStatus(false, "The uid is inconsistent with the current");
        } else {
            ThreadUtils.executeByIo(new UpdateMetaDataTask(this, metaData, callback));
        }
    }

    /**
     * Fields are copied into the existing object rather than replacing it, so code holding the
     * reference sees the new values. A null argument clears it in place.
     */
    @Override
    public void setChatParamConfig(ChatParamConfig paramConfig) {
        if (paramConfig == null) {
            if (chatParamConfig != null) {
                chatParamConfig.clear();
            }
        } else {
            if (chatParamConfig == null) {
                chatParamConfig = new ChatParamConfig();
            }

            chatParamConfig.setMyData(paramConfig.getMyData());
            chatParamConfig.setVisEvt(paramConfig.getVisEvt());
            chatParamConfig.setEchatTag(paramConfig.getEchatTag());
            chatParamConfig.setRouteEntranceId(paramConfig.getRouteEntranceId());
        }
    }

    @Override
    public void setExtraParamConfig(ExtraParamConfig config) {
        extraParamConfig = config;
    }

    @Override
    public void setWorkOrderToken(WorkOrderToken params) {
        workOrderToken = params;
    }

    public boolean isVip() {
        return SessionStore.getInstance().isVip();
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    /**
     * Only 1, 0, 4 and -1 are accepted; any other value returns false and is not stored. The value
     * lives in this process only, while getOrientation outside the chat process reads the shared
     * value instead.
     */
    @Override
    public boolean setOrientation(int orientation) {
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ||
                orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ||
                orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR ||
                orientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            this.orientation = orientation;
            return true;
        } else {
            return false;
        }
    }

    @Override
    @Deprecated
    public void setImageLoader(EChatImageLoader loader) {
        EChatImageUtils.setImageLoader(loader);
    }

    @WorkerThread
    public String getMetaData() {
        return getMetaData(false);
    }

    /**
     * After the V2 user migration, metaData comes from UserInfoManager, which needs the AES
     * parameters. Before that it comes from the session's current user.
     */
    @WorkerThread
    public String getMetaData(boolean update) {
        if (UserInfoManager.getInstance().isMigratedV2()) {
            return UserInfoManager.getInstance().setAesParams(serverAppId, serverEncodingKey).getMetaData(update);
        } else {
            return SessionStore.getInstance().getCurrentUser().getMetaData();
        }
    }

    /**
     * File records of type 1 are removed before the files, so no record points to a deleted image.
     */
    @Override
    @WorkerThread
    public boolean clearInternalImages() {
        this.getFileRepository().deleteFilesByType(1);
        return FileUtils.deleteAllInDir(EChatMediaUtils.getImageDstFilePath());
    }

    @Override
    public boolean clearInternalVideos() {
        this.getFileRepository().deleteFilesByType(3);
        return FileUtils.deleteAllInDir(EChatCoreUtils.getVideoDstFilePath());
    }

    /**
     * The chat process disconnects first so no incoming message is written while the tables are
     * emptied. Clearing the prefs also drops the stored host, API host, push info and visitor ids.
     */
    @Override
    @WorkerThread
    public void clearAll() {
        if (EChatCoreUtils.isChatProcess()) {
            ChatConnectFacade.SingletonHolder.getInstance().getConnectManager().disconnect();

            EChatDatabase database = getDatabase();
            database.chatMessageDao().deleteAll();
            database.chatDao().deleteAllChats();
            database.talkDao().deleteAll();
            database.configDao().deleteAll();
            database.waitGetDao().deleteAll();
            database.h5DataDao().deleteAll();
            getPrefs().edit().clear().commit();

            visEvt = null;
            chatParamConfig = new ChatParamConfig();
        } else {
            EChatDataSharedHelper.clearAll();
        }
    }

    /**
     * All parameters except serverEncodingKey must be non-null. The signature is built from
     * serverToken, serverAppId and the company id. initialized is set before the stored values
     * finish loading in the background. Only the chat process verifies the config with the server.
     */
    @Override
    public void initSDKParams(String appId, String appSecret, String serverToken, String serverAppId, String serverEncodingKey, Long companyId) {
        ObjectUtils.requireNonNulls(appId, appSecret, serverToken, serverAppId, companyId);
        DeviceInfoManager.getInstance().setSdkAppId(appId).setPlatformId(companyId);
        this.appId = appId;
        this.appSecret = appSecret;
        this.serverToken = serverToken;
        this.serverAppId = serverAppId;
        this.serverEncodingKey = serverEncodingKey;
        this.platformCompanyId = companyId;

        this.sha1Sign = EChatCoreUtils.getSHA1(serverToken, serverAppId, companyId.toString());

        if (DebugConfig.isDebug()) {
            Log.i(TAG, "SDK init configs -> appId: " + this.appId + " ,\n"
                    + "appSecret: *** ,\n"
                    + "serverToken: *** ,"
                    + "serverAppId: " + serverAppId + " ,\n"
                    + "serverEncodingKey: ***" + "\nplatformCompanyId: " + platformCompanyId
                    + ",\n current process:" + ProcessManager.getInstance().getCurrentProcessName());
        }

        this.initialized = true;

        initSpData();

        if (EChatCoreUtils.isChatProcess()) {
            verifySdkConfig();
        }
    }

    /**
     * Type 1 is the single version; openBox and getUnreadCount refuse to run for it.
     */
    public boolean isSingleVersion() {
        return companyVersionType == 1;
    }

    public boolean isInitialized() {
        return this.initialized;
    }

    @Override
    public void timedUpdate(boolean on) {
        this.timedUpdate = on;
    }

    @Override
    @Deprecated
    public void periodPullInformation(boolean on) {
        this.timedUpdate = on;
    }

    public boolean isTimedUpdate() {
        return timedUpdate;
    }

    public String getMyData() {
        return getChatParamConfig().getMyData();
    }

    /** The host sets no picker options, so the media picker uses its defaults. */
    public Object getPickerOption() {
        return null;
    }

    @Override
    public WorkOrderToken getWorkOrderToken() {
        return workOrderToken;
    }

    /**
     * A null context falls back to the application context. Single-version setups throw instead of
     * opening the box.
     */
    @Override
    public void openBox(Context context, Bundle bundle) {
        if (null == context) {
            context = getApp().getApplicationContext();
        }
        if (isSingleVersion()) {
            throw new UnsupportedOperationException("Single version, please don't call this method");
        }
        MessageBoxActivity.start(context, bundle);
    }

    @Override
    public void openChat(Context context, ChatParamConfig chatParamConfig, ExtraParamConfig extraParamConfig) {
        openChat(context, null, chatParamConfig, extraParamConfig);
    }

    /**
     * A null or non-positive company id falls back to platformCompanyId, which must then be set or
     * unboxing fails.
     */
    @Override
    public void openChat(Context context, @NonNull Long companyId, ChatParamConfig paramConfig,
            ExtraParamConfig extraParamConfig) {
        Long chatCompanyId = companyId == null || companyId.longValue() <= 0L ? platformCompanyId : companyId;
        ChatActivity.start(context == null ? getApp().getApplicationContext() : context, chatCompanyId.longValue(), 0,
                paramConfig, extraParamConfig);
    }

    /**
     * This config is held in memory only, so outside the chat process it is just this process's
     * own value.
     */
    @Override
    public ExtraParamConfig getExtraParamConfig() {
        if (!EChatCoreUtils.isChatProcess()) {
            Log.w(TAG, "extra param config on other process");
        }
        return extraParamConfig;
    }

    @Override
    public ChatParamConfig getChatParamConfig() {
        if (EChatCoreUtils.isChatProcess()) {
            return chatParamConfig;
        } else {
            return EChatDataSharedHelper.getChatParamConfig();
        }
    }

    @Override
    public SessionStore getSessionStore() {
        return SessionStore.getInstance();
    }

    @Override
    public MultiProcessSharedPreferences getPrefs() {
        return MultiProcessSharedPreferences.getInstance("EChatSP");
    }

    @Override
    public UserInfo getUserInfo() {
        return UserInfoManager.getInstance().setAesParams(serverAppId, serverEncodingKey).getUserInfo();
    }

    @Override
    public void setUserInfo(@NonNull UserInfo userInfo) {
        UserInfoManager.getInstance().setAesParams(serverAppId, serverEncodingKey).setUserInfo(userInfo);
    }

    @Override
    public void clearUserInfo() {
        UserInfoManager.getInstance().setAesParams(serverAppId, serverEncodingKey).clearUserInfo();
    }

    /**
     * Other processes reload the user data before answering, because the chat process may have
     * migrated it since.
     */
    @Override
    @WorkerThread
    public boolean isMigratedUserV2() {
        if (ProcessManager.getInstance().isChatProcess()) {
            return UserInfoManager.getInstance().isMigratedV2();
        }
        return UserInfoManager.getInstance().reload().isMigratedV2();
    }

    /**
     * @param uid      目标VIP用户的 UID
     * @param metaData 目标VIP用户的 METADATA
     * @param callback 回调会在UI线程
     */
    @Override
    @SuppressLint("MissingPermission")
    public void anonymous2Vip(@NonNull final String uid,
                              @NonNull final String metaData,
                              @NonNull final ICore.StatusCallback callback) {
        if (null == callback) {
            throw new IllegalArgumentException("The callback is not null");
        }
        if (TextUtils.isEmpty(uid)) {
            throw new IllegalArgumentException("The uid is not null");
        }
        if (TextUtils.isEmpty(metaData)) {
            throw new IllegalArgumentException("The metaData is not null");
        }

        if (!NetworkUtils.isConnected()) {
            notifyStatus(callback, false, "The network is not connected");
            return;
        }

        ThreadUtils.executeByIo(new ThreadUtils.Task<String>() {
            @Override
            public String doInBackground() throws Throwable {
                boolean isLogin = SessionStore.getInstance().getCurrentUser().isLoggedIn(uid);
                boolean isVip = SessionStore.getInstance().isVip();
                // A user who is already logged in as VIP is refused instead of being bound again.
                if (isLogin && isVip) {
                    notifyStatus(callback, false, "The user is VIP now!");
                    return null;
                }

                boolean isSocketActive;
                if (EChatCoreUtils.isChatProcess()) {
                    isSocketActive = ChatConnectFacade.SingletonHolder.getInstance().isActive();
                } else {
                    isSocketActive = EChatDataSharedHelper.isConnected();
                }

                // Binding needs a live connection, read from the facade in the chat process and
                // through the shared helper elsewhere.
                if (isSocketActive) {
                    bindVipRemote(uid, metaData, callback);
                } else {
                    notifyStatus(callback, false, "Please close connection");
                }
                return null;
            }

            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFail(Throwable t) {

            }
        });
    }

    /**
     * Makes a blocking HTTP call and must run off the main thread. The local session logs in only
     * after the server reports success.
     */
    @WorkerThread
    public final void bindVipRemote(@NonNull String uid, @NonNull String metaData, @NonNull ICore.StatusCallback callback) {
        String bindURL = getApiServerHost() + "/chatapi/sdkbavr";

        FormBody.Builder formBodyBuilder = new FormBody.Builder();
        formBodyBuilder.add("appId", getAppIdValue());
        formBodyBuilder.add("appSecret", getAppSecretValue());
        formBodyBuilder.add("encryptVId", getEncryptVisitorId());
        formBodyBuilder.add("metaData", metaData);
        formBodyBuilder.add("from", "3");
        FormBody formBody = formBodyBuilder.build();

        Request request = new Request.Builder().url(bindURL).post(formBody).build();
        OkHttpClient client = RequestUtils.getInstance(getApp()).getOkHttpClient();
        try {
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                Result result = BaseModel.parseObject(response.body().string(), Result.class);
                if (result.isSuccessful()) {
                    notifyStatus(callback, true, "successful");
                    getSessionStore().login(uid, metaData);
                } else {
                    notifyStatus(callback, false, String.format("%d, %s", result.getErrorCode(), result.getErrorMsg()));
                }
            } else {
                response.close();
                callback.onStatus(false, "request error");
            }
        } catch (Exception e) {
            Log.e(TAG, "anonymous2VipHttpApi error", e);
            notifyStatus(callback, false, e.getLocalizedMessage());
        }
    }

    /**
     * Empty uid or metaData is reported on the calling thread; the bind work runs on a background
     * thread.
     */
    @Override
    public void userLogin(@NonNull String uid, @NonNull String metaData, @NonNull ICore.StatusCallback callback) {
        if (null == callback) {
            throw new IllegalArgumentException("The callback must be not null");
        }
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(metaData)) {
            callback.onStatus(false, "Request parameter cannot be empty");
        } else {
            ThreadUtils.executeByIo(new BindPushTask(this, callback, uid, metaData));
        }
    }

    /**
     * 用户退出登录，解绑 pushInfo 并清理访客信息
     *
     * @param uid      用户唯一标识
     * @param callback 回调 会在UI线程
     */
    @Override
    public void userLogout(@NonNull final String uid,
                           @NonNull final ICore.StatusCallback callback) {
        if (null == callback) {
            throw new IllegalArgumentException("The callback must be not null");
        }
        if (TextUtils.isEmpty(uid)) {
            callback.onStatus(false, "Request parameter cannot be empty");
            return;
        }
        if (!SessionStore.getInstance().canLogout(uid)) {
            callback.onStatus(false, "Please do not repeat logout");
            return;
        }

        final SessionStore session = SessionStore.getInstance();

        // 关闭所有会话
        closeAllChats(getMetaData(), new ICore.StatusCallback() {
            @Override
            public void onStatus(boolean flag, String msg) {
                LogUtils.iTag(TAG, msg);
            }
        });
        ThreadUtils.executeByIo(new ThreadUtils.Task<String>() {
            @Override
            public String doInBackground() throws Throwable {
                String boundPushInfo;
                // The push info bound to this user is preferred; the global push info is used when
                // the user has none.
                if (TextUtils.isEmpty(session.getUser(uid).getPushInfo())) {
                    boundPushInfo = getPushInfo();
                } else {
                    boundPushInfo = session.getUser(uid).getPushInfo();
                }
                if (!TextUtils.isEmpty(boundPushInfo)) {
                    // Read before session.logout below, which runs while the request is still
                    // pending.
                    final String metaData = getMetaData();
                    final String pushInfo = boundPushInfo;
                    RequestUtils.getInstance(getApp().getApplicationContext())
                            .requestAsyn(getApiServerHost() + "/chatapi/sdkLogout/1.0", 2, new HashMap<String, String>() {{
                                put("appId", getAppId(EChatCore.this));
                                put("appSecret", getAppSecretValue());
                                if (TextUtils.isEmpty(pushInfo)) {
                                    put("pushInfo", "");
                                } else {
                                    put("pushInfo", pushInfo);
                                }
                                // Without metaData the visitor is identified by the encrypted
                                // visitor id instead.
                                if (!TextUtils.isEmpty(metaData)) {
                                    put("metaData", metaData);
                                } else if (!TextUtils.isEmpty(getEncryptVisitorId())) {
                                    put("encryptVId", getEncryptVisitorId());
                                    put("from", "3");
                                }
                            }}, new RequestUtils.ReqCallBack<String>() {
                                @Override
                                public void onReqSuccess(String result) {
                                    try {
                                        LogUtils.iTag(TAG, "unbind metaData - pushinfo " + (BaseModel.parseObject(result, Result.class).isSuccessful() ? "successful" : "failed"));
                                    } catch (Exception e) {
                                        LogUtils.eTag(TAG, e);
                                    }
                                }

                                @Override
                                public void onReqFailed(String errorMsg) {
                                    LogUtils.eTag(TAG, "unbind metaData - pushinfo request error", errorMsg);
                                }
                            });
                }
                // Local logout goes ahead without waiting for the unbind request. The visitor ids
                // are cleared so the next connection starts as a new visitor.
                session.logout(uid);
                EChatDataSharedHelper.closeConnection();
                saveVisitorId(null);
                saveEncryptVisitorId(null);
                notifyStatus(callback, true, "clear user info successful");
                return null;
            }

            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onFail(Throwable t) {
                notifyStatus(callback, false, t.getLocalizedMessage());
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * @param metaData 原始的metaData
     */
    @Override
    public void closeAllChats(String metaData, @Nullable ICore.StatusCallback callback) {
        if (null == callback) {
            throw new IllegalArgumentException("The callback must be not null");
        }
        ThreadUtils.executeByIo(new CloseAllChatsTask(this, metaData, callback));
    }

    /**
     * The chat process disconnects directly; other processes ask the chat process. A null result
     * counts as failure.
     */
    @Override
    public void closeConnection(@Nullable final ICore.StatusCallback callback) {
        if (null == callback) {
            throw new IllegalArgumentException("The callback must be not null");
        }
        ThreadUtils.executeByIo(new ThreadUtils.Task<Boolean>() {
            @Override
            public Boolean doInBackground() throws Throwable {
                if (EChatCoreUtils.isChatProcess()) {
                    ChatConnectFacade.SingletonHolder.getInstance().getConnectManager().disconnect();
                    return Boolean.TRUE;
                }
                return EChatDataSharedHelper.closeConnection();
            }

            @Override
            public void onFail(Throwable t) {
                notifyStatus(callback, false, t.getMessage());
            }

            @Override
            public void onSuccess(Boolean result) {
                if (result == null) {
                    result = Boolean.FALSE;
                }
                callback.onStatus(result, result.booleanValue() ? "close connection successful" : "error");
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Answers on the calling thread with no network call.
     */
    @Override
    public void isLogin(@NonNull String uid, @NonNull ICore.StatusCallback callback) {
        if (null == callback) {
            throw new IllegalArgumentException("The callback must be not null");
        }

        callback.onStatus(SessionStore.getInstance().getCurrentUser().isLoggedIn(uid), "");
    }

    @Override
    public boolean isConnectDebug() {
        return DebugConfig.isConnectDebug();
    }

    @Override
    public boolean isConsoleLog() {
        return DebugConfig.isConsoleLog();
    }

    @Override
    public boolean isHttpDebug() {
        return DebugConfig.isHttpDebug();
    }

    @Override
    public int isHttpBodyDebug() {
        return DebugConfig.getHttpBodyType();
    }

    @Override
    public boolean isCometdDebug() {
        return DebugConfig.isWebsocketDebug();
    }

    /**
     * Ready means the H5 side has reported itself connected.
     */
    @Override
    public boolean isReady() {
        return isJSConnected();
    }

    @Override
    public boolean isJSConnected() {
        return jsConnected;
    }

    @Override
    public void setJSConnected(boolean connected) {
        jsConnected = connected;
    }

    @Override
    @WorkerThread
    public int getAllUnreadCount() {
        if (EChatCoreUtils.isChatProcess()) {
            return getChatRepository().getTotalUnreadCount(getVisitorId());
        }
        return EChatDataSharedHelper.getAllUnreadCount(getVisitorId());
    }

    /**
     * Throws for the single version before any lookup.
     */
    @Override
    @WorkerThread
    public int getUnreadCount(long companyId) {
        if (isSingleVersion()) {
            throw new UnsupportedOperationException("Single version, please don't call this method");
        }
        if (EChatCoreUtils.isChatProcess()) {
            return getChatRepository().getUnreadCount(getVisitorId(), companyId);
        }
        return EChatDataSharedHelper.getUnreadCount(companyId);
    }

    /**
     * Empty values are ignored. Other processes pass on the value as LanguageManager normalised
     * it, not the raw argument.
     */
    @Override
    @WorkerThread
    public void setLan(String lan) {
        if (TextUtils.isEmpty(lan)) {
            return;
        }
        LanguageManager languageManager = LanguageManager.getInstance();
        languageManager.setLan(lan);
        if (!EChatCoreUtils.isChatProcess()) {
            EChatDataSharedHelper.setLan(languageManager.getLan());
        }
    }

    /**
     * @param callback 回调 该方法会在UI线程回调的
     */
    @Override
    @SuppressLint("MissingPermission")
    public void gotoOtherRouteChat(@NonNull final String echatTag, @NonNull final ICore.StatusCallback callback) {
        if (null == callback) {
            throw new IllegalArgumentException("The callback is not null");
        }
        if (TextUtils.isEmpty(echatTag)) {
            throw new IllegalArgumentException("The echatTag is not null");
        }
        if (!NetworkUtils.isConnected()) {
            notifyStatus(callback, false, "The network is disconnect");
            return;
        }

        ThreadUtils.executeByIo(new ThreadUtils.Task<String>() {
            @Override
            public String doInBackground() throws Throwable {
                if (EChatCoreUtils.isChatProcess()) {
                    sendRouteChange(echatTag, callback);
                } else {
                    Pair<Boolean, String> result = EChatDataSharedHelper.gotoOtherRoute(echatTag);
                    notifyStatus(callback, result.first, result.second);
                }
                return null;
            }

            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onFail(Throwable t) {
                Log.i(TAG, "goto other route chat: ", t);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Either bit being set is enough.
     */
    public boolean isChatStyleFlagSet() {
        return (ChatActivity.chatFlags & (ChatActivity.FLAG_STARTED | ChatActivity.FLAG_RESUMED)) > 0;
    }

    /**
     * Outside the chat process the callback runs on the current thread. In the chat process it is
     * posted to the UI thread.
     */
    public final void notifyCallback(final ICore.StatusCallback callback, final boolean result, final String message) {
        if (!EChatCoreUtils.isChatProcess()) {
            callback.onStatus(result, message);
        } else {
            notifyStatus(callback, result, message);
        }
    }

    public final void notifyStatus(final ICore.StatusCallback callback, final boolean result, final String message) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onStatus(result, message);
            }
        });
    }

    /**
     * A route change needs an active connection and an existing chat for this visitor and platform
     * company in status 2. Every other case reports a failure with a reason.
     */
    public void sendRouteChange(final String echatTag, final ICore.StatusCallback callback) {
        final ChatConnectFacade manager = ChatConnectFacade.SingletonHolder.getInstance();
        if (manager.isActive()) {
            Chat chat = getChatRepository().getChatByVisitorAndCompany(getVisitorId(), getPlatformCompanyId().longValue());
            if (null == chat) {
                notifyCallback(callback, false, "No Chat");
                return;
            }
            final int status = chat.getChatStatus();
            if (status == 2) {
                ET109Message tefMsg = new ET109Message();
                tefMsg.setEchatTag(echatTag);
                tefMsg.setOsVersion(Build.VERSION.SDK_INT + "");
                // The resolution is sent as width by height, e.g. "1080x2340".
                tefMsg.setScreenResolution(ScreenUtils.getScreenWidth() + "x" + ScreenUtils.getScreenHeight());
                tefMsg.setEchatTag(echatTag);
                tefMsg.setChatLaunchFrom("0");
                tefMsg.setCompanyId(getPlatformCompanyId());
                tefMsg.setChangeRoute(1);

                manager.sendMessage(tefMsg, new IConnectManager.SendCallback() {
                    @Override
                    public void onStatus(boolean result, String msg) {
                        notifyCallback(callback, result, msg);
                    }
                });
            } else {
                notifyCallback(callback, false, "The Chat is offline");
            }
        } else {
            notifyCallback(callback, false, "The connection is disconnect");
        }
    }

    /**
     * The callback is required. Empty text is rejected on the calling thread.
     */
    @Override
    public void sendTextMessage(final Long companyId, @NonNull String text, @NonNull ICore.StatusCallback callback) {
        if (null == callback) {
            throw new IllegalArgumentException("The callback is not null");
        }
        if (TextUtils.isEmpty(text)) {
            callback.onStatus(false, "The content cannot be empty");
            return;
        }
        ThreadUtils.executeByIo(new SendTextMessageTask(this, companyId, text, callback));
    }

    @Override
    public void sendVisEvt(@NonNull final Long companyId, @NonNull VisEvt visEvt, @NonNull ICore.StatusCallback callback) {
        if (null == callback) {
            throw new IllegalArgumentException("The callback is not null");
        }
        if (null == visEvt) {
            callback.onStatus(false, "VisEvt cannot be empty");
            return;
        }
        ThreadUtils.executeByIo(new SendVisEvtTask(this, companyId, visEvt, callback));
    }

    @Override
    public void remoteBind(String pushInfo, @NonNull ICore.StatusCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("The callback must be not null");
        }
        ThreadUtils.executeByIo(new RemoteBindTask(this, pushInfo, callback));
    }

    /**
     * Blocking; call it off the main thread. It returns the server body on HTTP success. Otherwise
     * it builds {"successful":false,"errorMsg":...}, and "" only if that JSON cannot be built.
     * metaData and voiceDuration are sent only when present.
     */
    @Override
    public String getFileUploadInfo(@NonNull Integer fileType, Integer voiceDurationSeconds) {
        if (null == fileType) {
            throw new IllegalArgumentException("FileType is not empty");
        }

        String fileInfoURL = getApiServerHost() + "/chatapi/sdkguctf";

        FormBody.Builder formBodyBuilder = new FormBody.Builder();
        formBodyBuilder.add("appId", getAppIdValue());
        formBodyBuilder.add("appSecret", getAppSecretValue());
        formBodyBuilder.add("fileType", String.valueOf(fileType));
        formBodyBuilder.add("encryptVId", getEncryptVisitorId());
        String metaData = getMetaData();
        if (!TextUtils.isEmpty(metaData)) {
            formBodyBuilder.add("metaData", metaData);
        }
        formBodyBuilder.add("from", "3");
        if (null != voiceDurationSeconds) {
            formBodyBuilder.add("voiceDuration", voiceDurationSeconds.toString());
        }
        FormBody formBody = formBodyBuilder.build();

        Request.Builder requestBuilder = new Request.Builder();
        Request request = requestBuilder.url(fileInfoURL)
                .post(formBody)
                .build();
        OkHttpClient client = RequestUtils.getInstance(getApp()).getOkHttpClient();
        try {
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                return response.body().string();
            }
            response.close();
            return new JSONObject().put("successful", false).put("errorMsg", "请求失败 http code:" + response.code()).toString();
        } catch (Exception e) {
            Log.e(TAG, "getFileUploadInfo error", e);
            String result;
            try {
                result = new JSONObject().putOpt("successful", false).putOpt("errorMsg", e.getLocalizedMessage()).toString();
            } catch (JSONException e1) {
                result = "";
            }
            return result;
        }
    }

    @Override
    public void registerUserChangeStatus(ICore.OnUserStatusChangedListener listener) {
        UserStatusReceiver.getInstance().registerListener(listener);
    }

    @Override
    public void unregisterUserChangeStatus(ICore.OnUserStatusChangedListener listener) {
        UserStatusReceiver.getInstance().unregisterListener(listener);
    }

    @Override
    public void setNonNotificationVibrate(boolean vibrate) {
        if (EChatCoreUtils.isChatProcess()) {
            nonNotificationVibrate = vibrate;
        } else {
            EChatDataSharedHelper.setNonNotificationVibrate(vibrate);
        }
    }

    /**
     * The chat process is told through its CHAT_MESSAGE receiver.
     */
    public void setNeverAutoBootService(boolean never) {
        EChatCustoms.setNeverAutoBootService(never);
        broadcastUpdate("kv_never_auto_boot_service", Boolean.valueOf(never), "com.landaria.echatsdk.action.CHAT_MESSAGE");
    }

    public final <T> void broadcastUpdate(String key, T value) {
        broadcastUpdate(key, value, "com.landaria.echatsdk.action.CORE_MESSAGE");
    }

    /**
     * setPackage keeps the broadcast inside this app. Values that are not Long, Integer, Boolean
     * or Parcelable are cast to String, so other types throw ClassCastException, and null is sent
     * as a null String. Receivers must read the extra with the matching typed getter.
     */
    public final <T> void broadcastUpdate(String key, T value, String action) {
        Intent intent = new Intent(action);
        intent.setPackage(getApp().getPackageName());
        intent.putExtra("extra_update_key", key);
        if (value instanceof Long) {
            intent.putExtra("extra_update_value", (Long) value);
        } else if (value instanceof Integer) {
            intent.putExtra("extra_update_value", (Integer) value);
        } else if (value instanceof Boolean) {
            intent.putExtra("extra_update_value", (Boolean) value);
        } else if (value instanceof Parcelable) {
            intent.putExtra("extra_update_value", (Parcelable) value);
        } else {
            intent.putExtra("extra_update_value", (String) value);
        }
        getApp().sendBroadcast(intent);
    }

    /**
     * type is a Log priority such as Log.ERROR. The line is printed here and then broadcast so
     * other processes can show it too.
     */
    public final void logToBroadcast(int type, String tag, String content) {
        Log.println(type, tag, content);
        Intent intent = new Intent("com.landaria.echatsdk.action.LOG_MESSAGE");
        intent.setPackage(getApp().getPackageName());
        intent.putExtra("extra_log_type", type);
        intent.putExtra("extra_log_tag", tag);
        intent.putExtra("extra_log_content", content);
        getApp().sendBroadcast(intent);
    }

    /**
     * Mode 2 boots in the background and mode 1 in the foreground. Any other mode uses the
     * background only when auto-boot is disabled.
     */
    @Override
    public void startCommunication(Context context, int startMode) {
        if (startMode == 2) {
            ServiceBooter.bootJobService(context);
        } else if (startMode == 1) {
            ServiceBooter.bootService(context, hideStaticNotification);
        } else {
            if (EChatCustoms.isNeverAutoBootService()) {
                ServiceBooter.bootJobService(context);
            } else {
                ServiceBooter.bootService(context, hideStaticNotification);
            }
        }
    }

    @Override
    public void closeCommunication(Context context) {
        ServiceBooter.stopServices(context);
    }

    public void stopCommunication(Context context) {
        ServiceBooter.startCoreFromUi(context);
    }

    @Override
    public String getVersion() {
        return "RealLib 1.3.2.5";
    }

    @Override
    public void setCurrentCompanyId(final long currentCompanyId) {
        this.currentCompanyId = currentCompanyId;
    }

    /**
     * Moves the event out of the config so it is used only once. chatParamConfig must be non-null.
     */
    public void moveVisEvt() {
        VisEvt visEvt = this.chatParamConfig.getVisEvt();
        this.chatParamConfig.setVisEvt(null);
        this.visEvt = visEvt;
    }

    /**
     * Static accessors for the task classes that take this core. The setters return the value so
     * they can be used inside expressions.
     */
    public static boolean isHideStaticNotification(EChatCore core) {
        return core.hideStaticNotification;
    }

    public static boolean isH5ResNeedReset(EChatCore core) {
        return core.h5ResNeedReset;
    }

    public static boolean setH5ResNeedReset(EChatCore core, boolean value) {
        core.h5ResNeedReset = value;
        return value;
    }

    public static String getPushInfo(EChatCore core) {
        return core.pushInfo;
    }

    public static String getServerToken(EChatCore core) {
        return core.serverToken;
    }

    public static String getServerAppId(EChatCore core) {
        return core.serverAppId;
    }

    public static void bootServiceFromUi(EChatCore core) {
        core.startServiceFromUi();
    }

    public static String getAppId(EChatCore core) {
        return core.appId;
    }

    public static String getAppSecret(EChatCore core) {
        return core.appSecret;
    }

    public static Long getPlatformId(EChatCore core) {
        return core.platformCompanyId;
    }

    public static Object getLock(EChatCore core) {
        return core.lock;
    }

    public static String setVisitorId(EChatCore core, String value) {
        core.visitorId = value;
        return value;
    }

    public static String setEncryptVisitorId(EChatCore core, String value) {
        core.encryptVisitorId = value;
        return value;
    }

    public static boolean setH5ResUpdated(EChatCore core, boolean value) {
        core.h5ResUpdated = value;
        return value;
    }

    public static boolean setConfigVerifyFailed(EChatCore core, boolean value) {
        core.configVerifyFailed = value;
        return value;
    }

    public static void notifyStatus(EChatCore core, ICore.StatusCallback callback, boolean result, String message) {
        core.notifyStatus(callback, result, message);
    }

    public static void notifyCallback(EChatCore core, ICore.StatusCallback callback, boolean result, String message) {
        core.notifyCallback(callback, result, message);
    }

    public static void bindVipRemote(EChatCore core, String uid, String metaData, ICore.StatusCallback callback) {
        core.bindVipRemote(uid, metaData, callback);
    }

    public static void logToBroadcast(EChatCore core, int type, String tag, String content) {
        core.logToBroadcast(type, tag, content);
    }
}
