package com.landaria.echatsdk.core.utils;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.Utils;

/**
 * The device and app identity the SDK reports: Android id, package, and the app id and company
 * (platform) id set at SDK init.
 */
public class DeviceInfoManager {
    private static final DeviceInfoManager INSTANCE = new DeviceInfoManager();

    private String sdkAppId;
    private Long platformId;

    private DeviceInfoManager() {
    }

    public static DeviceInfoManager getInstance() {
        return INSTANCE;
    }

    public DeviceInfoManager setSdkAppId(String sdkAppId) {
        this.sdkAppId = sdkAppId;
        return this;
    }

    public String getSdkAppId() {
        return sdkAppId;
    }

    public DeviceInfoManager setPlatformId(Long platformId) {
        this.platformId = platformId;
        return this;
    }

    public Long getPlatformId() {
        return platformId;
    }

    public String getAndroidId() {
        return DeviceUtils.getAndroidID();
    }

    public String getPackageName() {
        return Utils.getApp().getPackageName();
    }

    /**
     * A device id that stays the same across app restarts.
     */
    public String getEchatDeviceId() {
        return DeviceUtils.getUniqueDeviceId();
    }
}
