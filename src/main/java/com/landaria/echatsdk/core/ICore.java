package com.landaria.echatsdk.core;

import android.content.Context;
import android.os.Bundle;

import com.landaria.echatsdk.core.model.ChatParamConfig;
import com.landaria.echatsdk.core.model.ExtraParamConfig;
import com.landaria.echatsdk.core.model.UserInfo;
import com.landaria.echatsdk.core.model.VisEvt;
import com.landaria.echatsdk.utils.pub.imageloader.EChatImageLoader;

import h.f0_2;
import h.h0_2;

/**
 * Every implementation must provide all of these methods, so adding a method here breaks each
 * implementing class until it is updated.
 */
public interface ICore {

    void bootService();

    @Deprecated
    void setHost(@f0_2 String host);

    void setPlatformCompanyId(@f0_2 Long id);

    /**
     * The company id is a boxed Long and may be null, unlike the primitive long taken by
     * setCurrentCompanyId.
     */
    void initSDKParams(String host, String appId, String appSecret, String serverToken, String serverAppId, Long platformCompanyId);

    void setUserInfo(@f0_2 UserInfo userInfo);

    void startCommunication(Context from, int ent_id);

    void clearUserInfo();

    UserInfo getUserInfo();

    @Deprecated
    void setImageLoader(EChatImageLoader imageLoader);

    @Deprecated
    void periodPullInformation(boolean isOpen);

    void setLan(String lan);

    void setPushInfo(String groupName);

    void remoteBind(String uuid, @f0_2 StatusCallback statusCallback);

    void timedUpdate(boolean isOpen);

    void openBox(Context context, Bundle pushData);

    void updateMetaData(@f0_2 String key, @f0_2 String value, @f0_2 StatusCallback callback);

    void gotoOtherRouteChat(@f0_2 String key, @f0_2 StatusCallback callback);

    void closeCommunication(Context context);

    void clearAll();

    void sendTextMessage(@f0_2 Long companyId, @f0_2 String txt, @f0_2 StatusCallback statusCallback);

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
    void userLogin(@f0_2 String userId, @f0_2 String token, @f0_2 StatusCallback callback);

    /**
     * Log out
     * @param callback callback of logout
     * @param userId user id of the business system
     */
    @Deprecated
    void userLogout(@f0_2 String userId, @f0_2 StatusCallback callback);


    /**
     * Check out if user has been logged in
     * @param callback callback of login check
     * @param userId user id of the business system
     */
    @Deprecated
    void isLogin(@f0_2 String userId, @f0_2 StatusCallback callback);

    void anonymous2Vip(@f0_2 String userId, @f0_2 String token, @f0_2 StatusCallback callback);

    /**
     * This callback is marked h0_2, while most other callbacks are marked f0_2. Keep the same
     * annotation when implementing.
     */
    void closeConnection(@h0_2 StatusCallback callback);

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

    void sendVisEvt(@f0_2 Long evt, @f0_2 VisEvt visEvt, @f0_2 StatusCallback callback);

    void disableDefaultNotification(boolean enable);

    void setNonNotificationVibrate(boolean enable);

    void closeAllChats(String evt, @h0_2 StatusCallback callback);

    String getVersion();

    /**
     * This returns an int, unlike the sibling debug queries, which return boolean.
     */
    int isHttpBodyDebug();

    boolean isHttpDebug();

    boolean isCometdDebug();

    boolean isConnectDebug();

    boolean isConsoleLog();

    String getFileUploadInfo(@f0_2 Integer id, Integer id1);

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
