/*
 * Room entity for the logs table, where each row records paths to a crash file and a log file, an
 * error message, version strings for the SDK, H5 layer and app, a creation time and two flags.
 * Room reads and writes rows through the empty constructor and setters; new records come from the
 * nine-argument constructor, which Room ignores and which leaves url and id unset. equals and
 * hashCode compare all eleven columns.
 */
package com.landaria.echatsdk.datalib.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.util.Objects;

@Entity(tableName = "logs")
public class LogModel {

    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    private int id;

    @ColumnInfo(name = "url")
    private String url;

    @ColumnInfo(name = "crashPath")
    private String crashPath;

    @ColumnInfo(name = "logPath")
    private String logPath;

    @ColumnInfo(name = "errorMessage")
    private String errorMessage;

    @ColumnInfo(name = "hasEChat")
    private boolean hasEChat;

    /**
     * Exposed as isUpload() and setUpload(boolean); the column keeps the name isUpload.
     */
    @ColumnInfo(name = "isUpload")
    private boolean isUpload;

    @ColumnInfo(name = "sdk_version")
    private String sdkVersion;

    @ColumnInfo(name = "h5_version")
    private String h5Version;

    @ColumnInfo(name = "app_version")
    private String appVersion;

    /**
     * Stored as a long and compared exactly in equals; hashCode folds its upper and lower 32 bits
     * together.
     */
    @ColumnInfo(name = "createTime")
    private long createTime;

    public LogModel() {
    }

    /**
     * url is not a parameter, so it stays null until setUrl is called.
     */
    @Ignore
    public LogModel(String crashPath, String logPath, String errorMessage,
                    boolean hasEChat, boolean isUpload, String sdkVersion,
                    String h5Version, String appVersion, long createTime) {
        this.crashPath = crashPath;
        this.logPath = logPath;
        this.errorMessage = errorMessage;
        this.hasEChat = hasEChat;
        this.isUpload = isUpload;
        this.sdkVersion = sdkVersion;
        this.h5Version = h5Version;
        this.appVersion = appVersion;
        this.createTime = createTime;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (object == null || getClass() != object.getClass()) return false;

        LogModel logModel = (LogModel) object;

        // Primitive columns are compared first with !=, then the strings through Objects.equals,
        // which treats two nulls as equal and a null against a value as different.
        if (id != logModel.id) return false;
        if (hasEChat != logModel.hasEChat) return false;
        if (isUpload != logModel.isUpload) return false;
        if (createTime != logModel.createTime) return false;
        if (!Objects.equals(crashPath, logModel.crashPath))
            return false;
        if (!Objects.equals(logPath, logModel.logPath))
            return false;
        if (!Objects.equals(url, logModel.url))
            return false;
        if (!Objects.equals(errorMessage, logModel.errorMessage))
            return false;
        if (!Objects.equals(sdkVersion, logModel.sdkVersion))
            return false;
        if (!Objects.equals(h5Version, logModel.h5Version))
            return false;
        return Objects.equals(appVersion, logModel.appVersion);
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getCrashPath() {
        return crashPath;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getH5Version() {
        return h5Version;
    }

    public int getId() {
        return id;
    }

    public String getLogPath() {
        return logPath;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int hashCode() {
        int result = id;
        result = 31 * result + (crashPath != null ? crashPath.hashCode() : 0);
        result = 31 * result + (logPath != null ? logPath.hashCode() : 0);
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + (errorMessage != null ? errorMessage.hashCode() : 0);
        // Booleans contribute 1 or 0, so flipping hasEChat alone changes the hash.
        result = 31 * result + (hasEChat ? 1 : 0);
        result = 31 * result + (isUpload ? 1 : 0);
        result = 31 * result + (sdkVersion != null ? sdkVersion.hashCode() : 0);
        result = 31 * result + (h5Version != null ? h5Version.hashCode() : 0);
        result = 31 * result + (appVersion != null ? appVersion.hashCode() : 0);
        // Folds the 64-bit time into an int: for createTime 4294967301 (high word 1, low word 5)
        // the XOR leaves a low word of 4, so 4 is added.
        result = 31 * result + (int) (createTime ^ (createTime >>> 32));
        return result;
    }

    public boolean isHasEChat() {
        return hasEChat;
    }

    public boolean isUpload() {
        return isUpload;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setCrashPath(String crashPath) {
        this.crashPath = crashPath;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setH5Version(String h5Version) {
        this.h5Version = h5Version;
    }

    public void setHasEChat(boolean hasEChat) {
        this.hasEChat = hasEChat;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLogPath(String logPath) {
        this.logPath = logPath;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    /**
     * Assigns the field directly since the parameter name upload differs from isUpload, so no this
     * qualifier is needed.
     */
    public void setUpload(boolean upload) {
        isUpload = upload;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
