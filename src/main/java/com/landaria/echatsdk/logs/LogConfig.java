/*
 * Holds on/off switches for four log categories, read by Gson from short JSON keys, with each
 * switch stored as a string where only the exact value "1" means enabled. Two factory methods
 * build preset all-on and all-off configs, and both set isDefault to true. The no-argument
 * constructor leaves every switch null, which reads as disabled, and leaves isDefault false unless
 * a JSON key named isDefault supplies it.
 */
package com.landaria.echatsdk.logs;

import androidx.annotation.Keep;

import com.blankj.utilcode.util.StringUtils;

import com.google.gson.annotations.SerializedName;

@Keep
public class LogConfig {

    @SerializedName("CDCfg")
    private String publicLog;

    @SerializedName("OLCfg")
    private String defaultLog;

    @SerializedName("CLCfg")
    private String crashLog;

    @SerializedName("CDSCfg")
    private String customLog;

    /**
     * Has no SerializedName, so it matches the JSON key isDefault by its field name.
     */
    private boolean isDefault;

    public LogConfig() {
    }

    public LogConfig(String publicLog, String defaultLog, String crashLog, String customLog, boolean isDefault) {
        this.publicLog = publicLog;
        this.defaultLog = defaultLog;
        this.crashLog = crashLog;
        this.customLog = customLog;
        this.isDefault = isDefault;
    }

    public static LogConfig getDefaultConfig() {
        return new LogConfig("1", "1", "1", "1", true);
    }

    public static LogConfig getDisableConfig() {
        return new LogConfig("0", "0", "0", "0", true);
    }

    public String getCrashLog() {
        return crashLog;
    }

    public String getCustomLog() {
        return customLog;
    }

    public String getDefaultLog() {
        return defaultLog;
    }

    public String getPublicLog() {
        return publicLog;
    }

    /**
     * StringUtils.equals is null-safe, so a missing or null value gives false, and so does any
     * text other than "1", such as "true" or "01".
     */
    public boolean isCrashLogEnable() {
        return StringUtils.equals(crashLog, "1");
    }

    public boolean isCustomLogEnable() {
        return StringUtils.equals(customLog, "1");
    }

    public boolean isDefault() {
        return isDefault;
    }

    public boolean isDefaultLogEnable() {
        return StringUtils.equals(defaultLog, "1");
    }

    public boolean isPublicLogEnable() {
        return StringUtils.equals(publicLog, "1");
    }

    public void setCrashLog(String crashLog) {
        this.crashLog = crashLog;
    }

    public void setCustomLog(String customLog) {
        this.customLog = customLog;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public void setDefaultLog(String defaultLog) {
        this.defaultLog = defaultLog;
    }

    public void setPublicLog(String publicLog) {
        this.publicLog = publicLog;
    }
}
