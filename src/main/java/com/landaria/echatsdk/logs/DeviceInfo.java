/*
 * Holds a snapshot of app, device, account and screen details as a mutable bean with no logic
 * beyond plain getters and setters. The class has only the implicit no-argument constructor, so
 * every field starts empty, and callers fill it through the setters.
 */
package com.landaria.echatsdk.logs;

import androidx.annotation.NonNull;

public class DeviceInfo {

    /**
     * NonNull here is only an annotation for tools, not checked at runtime, so appPackage and
     * deviceId stay null until their setters are called.
     */
    @NonNull
    private String appPackage;

    @NonNull
    private String deviceId;

    /**
     * The String fields below carry whatever text the caller supplies; nothing here parses or
     * checks their format.
     */
    private String appVersion;

    private String system;

    private String systemVersion;

    private String apiLevel;

    private String sdkVersion;

    private String sdkH5Version;

    private String manufacturer;

    private String model;

    /**
     * Boxed types are used for companyId, staffId, orientation, freeSpace and freeRam, so each can
     * be null when the value is unknown, unlike the primitive fields.
     */
    private Long companyId;

    private String visitorId;

    private Long staffId;

    /**
     * As a primitive boolean this defaults to false, so an unset value cannot be told apart from a
     * device reported as not rooted.
     */
    private boolean root;

    private String screenSize;

    private String resolution;

    /**
     * Primitive float defaults to 0 when never set.
     */
    private float density;

    /**
     * Boxed, so null means the orientation was never recorded, distinct from any real orientation
     * code.
     */
    private Integer orientation;

    private Long freeSpace;

    private Long freeRam;

    /**
     * Kept as a String, not a number, so its format is whatever the caller chose when setting it.
     */
    private String timestamp;

    public String getApiLevel() {
        return apiLevel;
    }

    @NonNull
    public String getAppPackage() {
        return appPackage;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public float getDensity() {
        return density;
    }

    @NonNull
    public String getDeviceId() {
        return deviceId;
    }

    public Long getFreeRam() {
        return freeRam;
    }

    public Long getFreeSpace() {
        return freeSpace;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getModel() {
        return model;
    }

    public Integer getOrientation() {
        return orientation;
    }

    public String getResolution() {
        return resolution;
    }

    public String getScreenSize() {
        return screenSize;
    }

    public String getSdkH5Version() {
        return sdkH5Version;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public Long getStaffId() {
        return staffId;
    }

    public String getSystem() {
        return system;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getVisitorId() {
        return visitorId;
    }

    /**
     * Boolean getter uses the is prefix, so bean-style tools expose this value as a property named
     * root.
     */
    public boolean isRoot() {
        return root;
    }

    public void setApiLevel(String apiLevel) {
        this.apiLevel = apiLevel;
    }

    public void setAppPackage(@NonNull String appPackage) {
        this.appPackage = appPackage;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public void setDensity(float density) {
        this.density = density;
    }

    public void setDeviceId(@NonNull String deviceId) {
        this.deviceId = deviceId;
    }

    public void setFreeRam(Long freeRam) {
        this.freeRam = freeRam;
    }

    public void setFreeSpace(Long freeSpace) {
        this.freeSpace = freeSpace;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOrientation(Integer orientation) {
        this.orientation = orientation;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setRoot(boolean root) {
        this.root = root;
    }

    public void setScreenSize(String screenSize) {
        this.screenSize = screenSize;
    }

    public void setSdkH5Version(String sdkH5Version) {
        this.sdkH5Version = sdkH5Version;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setStaffId(Long staffId) {
        this.staffId = staffId;
    }

    public void setSystem(String system) {
        this.system = system;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setVisitorId(String visitorId) {
        this.visitorId = visitorId;
    }
}
