/*
 * Room entity for one row of log_records: each field maps to a column, and LogAction, LogType and
 * IntervalType are stored as integers through the listed converters. Besides plain accessors, it
 * copies a row into a NormalRecord and defines equality, hashing and text over every field. Rows
 * are read and written through LogRecordDao, whose queries order them by updateTime.
 */
package com.landaria.echatsdk.logs.db;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import com.landaria.echatsdk.logs.NormalRecord;

import androidx.annotation.NonNull;

import java.util.Objects;

@TypeConverters({
        LogTypeConverter.class,
        LogActionConverter.class,
        IntervalConverter.class
})
@Entity(tableName = "log_records")
public class LogRecord {

    // Room assigns a new id on insert when this is 0, so new records should leave it unset. A
    // nonzero id makes a REPLACE insert overwrite the row with that id.
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    private long id;

    // NOT NULL column; equals and hashCode call methods on this field and on appPackage directly,
    // so both must be set before records are compared or inserted.
    @NonNull
    @ColumnInfo(name = "device_id")
    private String deviceId;

    @NonNull
    @ColumnInfo(name = "app_package")
    private String appPackage;

    // Boxed Long so the company_id column can hold NULL; staffId and interval follow the same
    // pattern.
    @ColumnInfo(name = "company_id")
    private Long companyId;

    @ColumnInfo(name = "visitor_id")
    private String visitorId;

    @ColumnInfo(name = "staff_id")
    private Long staffId;

    // Stored in the action column as its integer code; codes without a constant read back as
    // UNKNOWN.
    private LogAction action;

    // NOT NULL integer column; its range is not checked here, and it passes unchanged into
    // NormalRecord.
    @ColumnInfo(name = "log_level")
    private int logLevel;


    private String content;

    private String file;

    // Converted by LogTypeConverter; the DAO filters and sorts on this column.
    @ColumnInfo(name = "log_type")
    private LogType logType;

    // Stored as a NOT NULL INTEGER column holding 0 or 1.
    private boolean uploaded;


    // Nullable column stored through IntervalConverter as an integer code. Together with interval
    // below, it is left out of NormalRecord.
    @ColumnInfo(name = "interval_type")
    private IntervalType intervalType;

    private Long interval;

    // Ordering key for every select query in LogRecordDao, and the timestamp copied into
    // NormalRecord. Nothing here updates it, so callers must set it themselves.
    @ColumnInfo(name = "update_time")
    private long updateTime;

    // Creation time; unlike updateTime, it is not used for ordering and is not copied into
    // NormalRecord.
    @ColumnInfo(name = "create_time")
    private long createTime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @NonNull
    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(@NonNull String deviceId) {
        this.deviceId = deviceId;
    }

    @NonNull
    public String getAppPackage() {
        return appPackage;
    }

    public void setAppPackage(@NonNull String appPackage) {
        this.appPackage = appPackage;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public String getVisitorId() {
        return visitorId;
    }

    public void setVisitorId(String visitorId) {
        this.visitorId = visitorId;
    }

    public Long getStaffId() {
        return staffId;
    }

    public void setStaffId(Long staffId) {
        this.staffId = staffId;
    }

    public LogAction getAction() {
        return action;
    }

    public void setAction(LogAction action) {
        this.action = action;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public LogType getLogType() {
        return logType;
    }

    public void setLogType(LogType logType) {
        this.logType = logType;
    }

    public boolean isUploaded() {
        return uploaded;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }

    public IntervalType getIntervalType() {
        return intervalType;
    }

    public void setIntervalType(IntervalType intervalType) {
        this.intervalType = intervalType;
    }

    public Long getInterval() {
        return interval;
    }

    public void setInterval(Long interval) {
        this.interval = interval;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    // Builds a new NormalRecord from a subset of fields; id, file, logType, uploaded, the interval
    // fields and createTime are not copied. The action is passed as its integer code, or left
    // unset when null, and updateTime becomes the timestamp. For example, a row with action
    // MESSAGE_SYNC and updateTime 1700 gives action 500 and timestamp 1700.
    public NormalRecord getNormalRecord() {
        final NormalRecord normalRecord = new NormalRecord();
        normalRecord.setDeviceId(deviceId);
        normalRecord.setAppPackage(appPackage);
        normalRecord.setCompanyId(companyId);
        normalRecord.setVisitorId(visitorId);
        normalRecord.setStaffId(staffId);
        if (action != null) {
            normalRecord.setAction(action.getAction());
        }
        normalRecord.setLogLevel(logLevel);
        normalRecord.setContent(content);
        normalRecord.setTimestamp(updateTime);

        return normalRecord;
    }

    // Compares all sixteen fields, including the database id, so two records with identical
    // content but different ids are unequal. Enum fields compare by identity, and nullable fields
    // compare through Objects.equals.
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LogRecord logRecord = (LogRecord) o;

        if (id != logRecord.id) return false;
        if (logLevel != logRecord.logLevel) return false;
        if (uploaded != logRecord.uploaded) return false;
        if (updateTime != logRecord.updateTime) return false;
        if (createTime != logRecord.createTime) return false;
        if (!deviceId.equals(logRecord.deviceId)) return false;
        if (!appPackage.equals(logRecord.appPackage)) return false;
        if (!Objects.equals(companyId, logRecord.companyId))
            return false;
        if (!Objects.equals(visitorId, logRecord.visitorId))
            return false;
        if (!Objects.equals(staffId, logRecord.staffId))
            return false;
        if (action != logRecord.action) return false;
        if (!Objects.equals(content, logRecord.content))
            return false;
        if (!Objects.equals(file, logRecord.file))
            return false;
        if (logType != logRecord.logType) return false;
        if (intervalType != logRecord.intervalType) return false;
        return Objects.equals(interval, logRecord.interval);
    }

    // Uses the same fields as equals, combined by repeated multiplication by 31; nulls contribute
    // 0, and uploaded contributes 1 or 0. Each long is folded by XORing its high and low 32 bits.
    // For example, id 4294967297 (2^32 + 1) gives (int)(4294967297 ^ 1) = (int)4294967296 = 0.
    @Override
    public int hashCode() {
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + deviceId.hashCode();
        result = 31 * result + appPackage.hashCode();
        result = 31 * result + (companyId != null ? companyId.hashCode() : 0);
        result = 31 * result + (visitorId != null ? visitorId.hashCode() : 0);
        result = 31 * result + (staffId != null ? staffId.hashCode() : 0);
        result = 31 * result + (action != null ? action.hashCode() : 0);
        result = 31 * result + logLevel;
        result = 31 * result + (content != null ? content.hashCode() : 0);
        result = 31 * result + (file != null ? file.hashCode() : 0);
        result = 31 * result + (logType != null ? logType.hashCode() : 0);
        result = 31 * result + (uploaded ? 1 : 0);
        result = 31 * result + (intervalType != null ? intervalType.hashCode() : 0);
        result = 31 * result + (interval != null ? interval.hashCode() : 0);
        result = 31 * result + (int) (updateTime ^ (updateTime >>> 32));
        result = 31 * result + (int) (createTime ^ (createTime >>> 32));
        return result;
    }

    // Lists every field with string values in quotes; null values print as null.
    @Override
    public String toString() {
        return "LogRecord{" +
                "id=" + id +
                ", deviceId='" + deviceId + '\'' +
                ", appPackage='" + appPackage + '\'' +
                ", companyId=" + companyId +
                ", visitorId='" + visitorId + '\'' +
                ", staffId=" + staffId +
                ", action=" + action +
                ", logLevel=" + logLevel +
                ", content='" + content + '\'' +
                ", file='" + file + '\'' +
                ", logType=" + logType +
                ", uploaded=" + uploaded +
                ", intervalType=" + intervalType +
                ", interval=" + interval +
                ", updateTime=" + updateTime +
                ", createTime=" + createTime +
                '}';
    }
}
