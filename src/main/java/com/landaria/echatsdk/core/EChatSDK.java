/*
 * Static entry point of the SDK. init creates one shared instance, which loads the core
 * implementation by reflection, and then passes it the app credentials and a boot call. Most
 * instance methods forward straight to that ICore. Loader hooks for video, image preview and URL
 * routing, plus the debug and update flags, sit in static fields that callers set and other code
 * reads. getInstance throws until init has run, so instance methods must be called after init.
 */
package com.landaria.echatsdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.landaria.echatsdk.core.interfaces.ImageBrowserLoader;
import com.landaria.echatsdk.core.interfaces.OpenUrlLoader;
import com.landaria.echatsdk.core.interfaces.VideoPlayerLoader;
import com.landaria.echatsdk.core.model.ChatParamConfig;
import com.landaria.echatsdk.core.model.ExtraParamConfig;
import com.landaria.echatsdk.core.model.UserInfo;
import com.landaria.echatsdk.core.model.VisEvt;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ReflectUtils;
import com.blankj.utilcode.util.Utils;
import com.landaria.echatsdk.utils.pub.imageloader.EChatImageLoader;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

public class EChatSDK {

    /**
     * Assigned in the constructor and again in init; getInstance and the static openEChatActivity
     * overloads read it.
     */
    private static EChatSDK instance;

    private static boolean debug;

    /**
     * true until setUpdate changes it; isUpdate reports the current value.
     */
    private static boolean update = true;

    /**视频播放的接口*/
    private static VideoPlayerLoader playerLoader;

    /**打开图片预览的接口*/
    private static ImageBrowserLoader browserLoader;

    /**打开页面的路由接口*/
    private static OpenUrlLoader openUrlLoader;

    /**Core 层 EChat 的接口服务*/
    private volatile ICore core;

    private static final String TAG = "EChat_Core";

    /**
     * The static instance is assigned before Utils.init and bindReal run, and the core is bound
     * from the same Application.
     */
    private EChatSDK(Application application) {
        instance = this;

        Utils.init(application);

        bindReal(application);
    }

    private void bindReal(Application application) {
        // Loads StaticCoreBinder by class name through ReflectUtils, constructs it with the
        // Application and asks it for the ICore. If the class is absent or its constructor fails,
        // ReflectUtils throws, and core is never set.
        core = ((ICoreFactoryBinder) ReflectUtils.reflect("com.landaria.echatsdk.core.StaticCoreBinder").newInstance(application).get()).getCoreFactory();

        Log.i(TAG, "EChat SDK Core version -> " + core.getVersion());
    }

    /**
     * The static field is copied into a local so the null check and the return see the same
     * reference. This throws IllegalArgumentException when init has not created the instance.
     */
    public static EChatSDK getInstance() {
        EChatSDK instance = EChatSDK.instance;
        if (instance == null) {
            throw new IllegalArgumentException("EChatSDK must be init");
        }
        return instance;
    }

    /**
     * 初始化 SDK
     */
    @Deprecated
    public static void init(Application application, String appId, String appSecret, String serverToken, String serverAppId, Long companyId) {
        // Forwards with a null serverEncodingKey, which triggers the debug-build warning in the
        // full init.
        init(application, appId, appSecret, serverToken, serverAppId, null, companyId);
    }

    /**
     * 初始化 SDK
     */
    public static void init(Application application, String appId, String appSecret, String serverToken, String serverAppId, String serverEncodingKey, Long companyId) {
        // The outer test skips the lock once an instance with a core exists. Under the class lock,
        // the inner test rechecks only instance before constructing. A null core therefore enters
        // the block, but it does not rebuild an existing instance.
        if (instance == null || instance.core == null) {
            synchronized(EChatSDK.class) {
                if (instance == null) {
                    instance = new EChatSDK(application);
                }
            }
        }
         // In a debuggable app, an empty serverEncodingKey, as the deprecated overload passes,
         // logs the deprecation notice. Release builds skip the log.
         if (TextUtils.isEmpty(serverEncodingKey) && AppUtils.isAppDebug(application.getPackageName())) {
             Log.e(TAG,"旧EChatSDK.init(Application application, String appId, String appSecret, String serverToken, String serverAppId, Long companyId)初始化方法已弃用(deprecated)" + "\n" +
                     "新EChatSDK.init(Application application, String appId, String appSecret, String serverToken, String serverAppId, String serverEncodingKey, Long companyId)初始化方法，新增参数serverEncodingKey" + "\n" +
                     "请联系技术支持了解具体参数内容，请勿随意填写，否则会导致无法正常使用");
         }
        // These two calls run on every init, even when the instance already existed, so a second
        // init passes the new parameters and calls bootService again.
        instance.core.initSDKParams(appId, appSecret, serverToken, serverAppId,serverEncodingKey, companyId);

        instance.core.bootService();
    }

    public static boolean isDebug() {
        return debug;
    }

    public static boolean isUpdate() {
        return update;
    }

    public static VideoPlayerLoader getPlayerLoader() {
        return playerLoader;
    }

    public static ImageBrowserLoader getBrowserLoader() {
        return browserLoader;
    }

    public static OpenUrlLoader getOpenUrlLoader() {
        return openUrlLoader;
    }

    public ICore getCore() {
        return core;
    }

    /**
     * Returns a fixed string without touching the core; the core's own getVersion is only logged
     * in bindReal.
     */
    public static String version() {
        return "1.3.2.5";
    }

    /**
     * 打开客服聊天对话框
     */
    @Deprecated
    public static void openEChatActivity(Context context) {
        openEChatActivity(context, null);
    }

    /**
     * 打开客服聊天对话框
     */
    @Deprecated
    public static void openEChatActivity(Context context, ChatParamConfig config) {
        openEChatActivity(context, config, null);
    }

    /**
     * 打开客服聊天对话框
     */
    @Deprecated
    public static void openEChatActivity(Context context, ChatParamConfig config, ExtraParamConfig extraConfig) {
        // Each deprecated overload fills the missing arguments with null and ends here, so all of
        // them throw through getInstance if init has not run.
        getInstance().openChat(context, config, extraConfig);
    }

    /**
     * 访客建立连接
     * @param activity Activity
     */
    @Deprecated
    public void preload(Activity activity) {
        Log.i(TAG, "The method preload(activity) is deprecated");
        // Passes 0 as the second argument, the same as startCommunication(Context).
        core.startCommunication(activity, 0);
    }

    public void startCommunication(Context context) {
        core.startCommunication(context, 0);
    }

    /**
     * The int named callback is forwarded unchanged to the core.
     */
    public void startCommunication(Context context, int callback) {
        core.startCommunication(context, callback);
    }

    public void closeCommunication(Context context) {
        core.closeCommunication(context);
    }

    /**
     * 打开聊天框
     * @param context 上下文
     * @param communicationConfig 基本参数配置
     * @param com 扩展设置
     */
    public void openChat(@NonNull Context context, ChatParamConfig communicationConfig, ExtraParamConfig com) {
        core.openChat(context, communicationConfig, com);
    }

    public void openChat(@NonNull Context context, Long companyId, ChatParamConfig communicationConfig,
                         ExtraParamConfig multipleConfig) {
        core.openChat(context, companyId, communicationConfig, multipleConfig);
    }

    public void openBox(Context context, Bundle bundle) {
        core.openBox(context, bundle);
    }

    /**
     * 设置视频播放器 需要外部实现并设置进来
     */
    public static void setVideoPlayerLoader(VideoPlayerLoader player) {
        // Stored statically without a check; getPlayerLoader returns null until a loader is set,
        // and a later call replaces the earlier loader.
        playerLoader = player;
    }

    /**
     * 设置图片预览器 需要外部实现并设置进来
     */
    public static void setImageBrowserLoader(ImageBrowserLoader loader) {
        // Same rule as the video loader: null until set, last setter wins.
        browserLoader = loader;
    }

    /**
     * 设置打开页面路由的实现 需要外部实现并设置进来
     */
    public static void setOpenUrlLoader(OpenUrlLoader loader) {
        // Same rule as the other loaders: null until set, last setter wins.
        openUrlLoader = loader;
    }

    public static void setDebug(boolean debug) {
        EChatSDK.debug = debug;
    }

    public static void setUpdate(boolean update) {
        EChatSDK.update = update;
    }

    /**
     * 更新聊天信息
     * @param vid 用户唯一 ID
     * @param metaData 参数信息
     * @param callback 状态回调
     */
    @Deprecated
    public void updateMetaData(@NonNull String vid, @NonNull String metaData, @NonNull ICore.StatusCallback callback) {
        core.updateMetaData(vid, metaData, callback);
    }

    @Deprecated
    public void userLogin(@NonNull String companyId, @NonNull String metaData, @NonNull ICore.StatusCallback callback) {
        core.userLogin(companyId, metaData, callback);
    }

    @Deprecated
    public void userLogout(@NonNull String companyId, @NonNull ICore.StatusCallback callback) {
        core.userLogout(companyId, callback);
    }

    @Deprecated
    public void isLogin(@NonNull String uid, @NonNull ICore.StatusCallback callback) {
        core.isLogin(uid, callback);
    }

    public void anonymousToVip(@NonNull String uid, @NonNull String metaData, @NonNull ICore.StatusCallback callback) {
        // The public name anonymousToVip maps to the core's anonymous2Vip with the same arguments.
        core.anonymous2Vip(uid, metaData, callback);
    }

    @WorkerThread
    public boolean isMigratedUserV2() {
        // This and the other @WorkerThread methods are marked to be called off the main thread.
        return core.isMigratedUserV2();
    }

    /**
     * 设置推送信息
     * @param pushInfo 推送的 token 信息
     */
    @WorkerThread
    public void setPushInfo(String pushInfo) {
        core.setPushInfo(pushInfo);
    }

    /**
     * 设置聊天页面的语言
     */
    @WorkerThread
    public void setLan(String lan) {
        core.setLan(lan);
    }

    /**
     * 主动获取当前未读消息的数目
     */
    @WorkerThread
    public int getAllUnreadCount() {
        return core.getAllUnreadCount();
    }

    /**
     * 主动获取当前未读消息的数目
     */
    @WorkerThread
    public int getUnreadCount(long companyId) {
        return core.getUnreadCount(companyId);
    }

    /**
     * 获取用户信息
     */
    @WorkerThread
    public UserInfo getUserInfo() {
        return core.getUserInfo();
    }

    /**
     * 设置用户信息
     * @param userInfo 用户自定义信息
     */
    @WorkerThread
    public void setUserInfo(@NonNull UserInfo userInfo) {
        core.setUserInfo(userInfo);
    }

    /**
     * 删除用户信息
     */
    @WorkerThread
    public void clearUserInfo() {
        core.clearUserInfo();
    }

    /**
     * 获取缓存图片的大小
     */
    @WorkerThread
    public Long getInternalImagesSize() {
        return core.getInternalImagesSize();
    }

    /**
     * 获取缓存视频的大小
     */
    @WorkerThread
    public Long getInternalVideosSize() {
        return core.getInternalVideosSize();
    }

    /**
     * 清空视频缓存数据
     */
    @WorkerThread
    public boolean clearInternalVideos() {
        return core.clearInternalVideos();
    }

    /**
     * 清空图片缓存数据
     */
    @WorkerThread
    public boolean clearInternalImages() {
        return core.clearInternalImages();
    }

    /**
     * 清空视频和图片缓存数据
     */
    @WorkerThread
    public void clearAll() {
        core.clearAll();
    }

    /**
     * 设置请求域名
     * @param url 请求域名
     */
    @Deprecated
    public void setEChatServerURL(String url) {
        core.setHost(url);
    }

    /**
     * 禁用通知栏默认的新消息提醒
     * @param disable true: 关闭提醒，false: 开启提醒
     */
    public void disableDefaultNotification(boolean disable) {
        core.disableDefaultNotification(disable);
    }

    public void setNonNotificationVibrate(boolean enabled) {
        core.setNonNotificationVibrate(enabled);
    }

    /**
     * 设置屏幕方向，参数不合法时抛出 IllegalArgumentException
     */
    public void setOrientation(int orientation) {
        // The core reports whether it accepted the orientation. A false result becomes an
        // IllegalArgumentException here, so the caller learns of the bad value at once.
        if (!core.setOrientation(orientation)) {
            throw new IllegalArgumentException("The param orientation is error");
        }
    }

    @Deprecated
    public void periodPullInformation(boolean enabled) {
        core.periodPullInformation(enabled);
    }

    /**
     * 上传用户的访问事件
     * @param evt 访问事件
     * @param callback 状态回调接口
     */
    public void sendVisEvt(@NonNull VisEvt evt, @NonNull ICore.StatusCallback callback) {
        // The overload without a company passes null as companyId and leaves the choice to the
        // core.
        core.sendVisEvt(null, evt, callback);
    }

    public void sendVisEvt(Long companyId, @NonNull VisEvt evt, @NonNull ICore.StatusCallback callback) {
        core.sendVisEvt(companyId, evt, callback);
    }

    public void sendTextMessage(@NonNull String text, @NonNull ICore.StatusCallback callback) {
        // Passes null as companyId. When that null reaches SendTextMessageParams, the platform id
        // is sent and no platformSign is added.
        core.sendTextMessage(null, text, callback);
    }

    public void sendTextMessage(Long companyId, @NonNull String text, @NonNull ICore.StatusCallback callback) {
        core.sendTextMessage(companyId, text, callback);
    }

    public void routeChat(@NonNull String route, @NonNull ICore.StatusCallback callback) {
        // The public name routeChat maps to the core's gotoOtherRouteChat.
        core.gotoOtherRouteChat(route, callback);
    }

    public void timedUpdate(boolean enabled) {
        core.timedUpdate(enabled);
    }

    /**
     * 设置当前图片加载器
     * @param imageLoader 图片加载器接口
     */
    @Deprecated
    public void setImageLoader(EChatImageLoader imageLoader) {
        core.setImageLoader(imageLoader);
    }

    /**
     * 获取文件上传信息
     */
    @WorkerThread
    public String getFileUploadInfo(@NonNull Integer type, Integer size) {
        return core.getFileUploadInfo(type, size);
    }

    /**
     * 注册状态监听事件
     * @param listener 状态监听接口
     */
    public void registerUserChangeStatus(ICore.OnUserStatusChangedListener listener) {
        core.registerUserChangeStatus(listener);
    }

    /**
     * 取消注册状态监听事件
     * @param listener 状态监听接口
     */
    public void unregisterUserChangeStatus(ICore.OnUserStatusChangedListener listener) {
        core.unregisterUserChangeStatus(listener);
    }

    /**
     * 关闭连接
     * @param callback 状态回调接口
     */
    public void closeConnection(@NonNull ICore.StatusCallback callback) {
        core.closeConnection(callback);
    }

    @Deprecated
    public void cloeConnection(@NonNull ICore.StatusCallback callback) {
        // Does the same forwarding as closeConnection under the deprecated name.
        core.closeConnection(callback);
    }

    public void closeAllChats(@Nullable ICore.StatusCallback callback) {
        // A null reason is forwarded as is to the two-argument form.
        closeAllChats(null, callback);
    }

    public void closeAllChats(String reason, @Nullable ICore.StatusCallback callback) {
        core.closeAllChats(reason, callback);
    }
}
