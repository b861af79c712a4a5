package com.landaria.echatsdk.core;

import android.content.Context;
import android.os.Bundle;

import com.landaria.echatsdk.core.model.ChatParamConfig;
import com.landaria.echatsdk.core.model.ExtraParamConfig;
import com.landaria.echatsdk.core.model.UserInfo;
import com.landaria.echatsdk.core.model.VisEvt;
import com.landaria.echatsdk.utils.pub.imageloader.EChatImageLoader;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Every implementation must provide all of these methods, so adding a method here breaks each
 * implementing class until it is updated.
 */
public interface ICore {

    void bootService();

    @Deprecated
    void setHost(@NonNull String host);

    void setPlatformCompanyId(@NonNull Long id);

    /**
     * The company id is a boxed Long and may be null, unlike the primitive long taken by
     * setCurrentCompanyId.
     */
    void initSDKParams(String host, String appId, String appSecret, String serverToken, String serverAppId, Long platformCompanyId);

    void setUserInfo(@NonNull UserInfo userInfo);

    void startCommunication(Context from, int ent_id);

    void clearUserInfo();

    UserInfo getUserInfo();

    @Deprecated
    void setImageLoader(EChatImageLoader imageLoader);

    @Deprecated
    void periodPullInformation(boolean isOpen);

    void setLan(String lan);

    void setPushInfo(String groupName);

    void remoteBind(String uuid, @NonNull StatusCallback statusCallback);

    void timedUpdate(boolean isOpen);

    void openBox(Context context, Bundle pushData);

    void updateMetaData(@NonNull String key, @NonNull String value, @NonNull StatusCallback callback);

    void gotoOtherRouteChat(@NonNull String key, @NonNull StatusCallback callback);

    void closeCommunication(Context context);

    void clearAll();

    void sendTextMessage(@NonNull Long companyId, @NonNull String txt, @NonNull StatusCallback statusCallback);

    void openChat(Context context, ChatParamConfig chatParamConfig, ExtraParamConfig config);

    void openChat(Context context, Long companyId, ChatParamConfig chatParamConfig, ExtraParamConfig config);

    boolean setOrientation(int orientation);

    void registerUserChangeStatus(OnUserStatusChangedListener onUserStatusChangedListener);

    void unregisterUserChangeStatus(OnUserStatusChangedListener onUserStatusChangedListener);

    String getHostUrl();

    /**
     * This one callback shape is shared by every asynchronous method here: a boolean flag plus a
     * free-text message.
     */
    interface StatusCallback{
        void onStatus(boolean status, String message);
    }
    interface OnUserStatusChangedListener {
        /**
         * All three identifiers arrive as Strings, even though getCurrentCompanyId returns a long,
         * so comparing them needs a conversion.
         */
        void logout(String companyId, String userId, String token);
    }

    /**
     * User identity verification.
     * @param userId user id of the business system
     * @param token  session of business system
     * @param callback  callback of verification
     */
    @Deprecated
    void userLogin(@NonNull String userId, @NonNull String token, @NonNull StatusCallback callback);

    /**
     * Log out
     * @param callback callback of logout
     * @param userId user id of the business system
     */
    @Deprecated
    void userLogout(@NonNull String userId, @NonNull StatusCallback callback);


    /**
     * Check out if user has been logged in
     * @param callback callback of login check
     * @param userId user id of the business system
     */
    @Deprecated
    void isLogin(@NonNull String userId, @NonNull StatusCallback callback);

    void anonymous2Vip(@NonNull String userId, @NonNull String token, @NonNull StatusCallback callback);

    /**
     * This callback is marked Nullable, while most other callbacks are marked NonNull. Keep the same
     * annotation when implementing.
     */
    void closeConnection(@Nullable StatusCallback callback);

    void setJSConnected(boolean jsConnected);

    boolean isJSConnected();

    /**
     * Set user company id
     * @param companyId The company id the user wants to set.
     */
    void setCurrentCompanyId(long companyId);

    /**
     * get user company id
     * @return current company id
     */
    long getCurrentCompanyId();

    void sendVisEvt(@NonNull Long evt, @NonNull VisEvt visEvt, @NonNull StatusCallback callback);

    void disableDefaultNotification(boolean enable);

    void setNonNotificationVibrate(boolean enable);

    void closeAllChats(String evt, @Nullable StatusCallback callback);

    String getVersion();

    /**
     * This returns an int, unlike the sibling debug queries, which return boolean.
     */
    int isHttpBodyDebug();

    boolean isHttpDebug();

    boolean isCometdDebug();

    boolean isConnectDebug();

    boolean isConsoleLog();

    String getFileUploadInfo(@NonNull Integer id, Integer id1);

    /**
     * This returns a boxed Long, matching setPlatformCompanyId(Long), so the value may be null.
     */
    Long getPlatformCompanyId();

    /**
     * The id is a primitive long here, so no null company can be passed.
     */
    int getUnreadCount(long evt);

    int getAllUnreadCount();

    boolean isHideStaticNotification();

    /**
     * 清除缓存图片
     */
    boolean clearInternalImages();

    /**
     * 清除缓存视频
     */
    boolean clearInternalVideos();

    /**
     * 获取图片目录大小
     */
    Long getInternalImagesSize();

    /**
     * 获取视频目录大小
     */
    Long getInternalVideosSize();


    boolean isMigratedUserV2();

}
