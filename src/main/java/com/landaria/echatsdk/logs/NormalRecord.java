/*
 * Mutable record of one log entry: the app, device, company, visitor and staff it belongs to, plus
 * action, level, text and time. equals and hashCode compare the same nine fields, so two entries
 * with identical values and timestamp count as equal and hash alike.
 */
package com.landaria.echatsdk.logs;

import androidx.annotation.NonNull;

import java.util.Objects;

public class NormalRecord {

    @NonNull
    private String appPackage;

    @NonNull
    private String deviceId;

    private Long companyId;

    private String visitorId;

    private Long staffId;

    /**
     * Boxed, so a record may carry no action at all; equals treats two null actions as equal.
     */
    private Integer action;

    /**
     * Primitive, so an unset level is 0, not null.
     */
    private int logLevel;

    private String content;

    private long timestamp;

    /**
     * Changing any field after a record is put into a hash-based set or map changes its hash, so
     * it must not be changed while stored there.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        NormalRecord that = (NormalRecord) o;
        if (logLevel != that.logLevel) return false;
        if (timestamp != that.timestamp) return false;
        // deviceId and appPackage are dereferenced directly, so comparing a record whose deviceId
        // or appPackage is still null throws NullPointerException; the other, nullable fields go
        // through Objects.equals.
        if (!deviceId.equals(that.deviceId)) return false;
        if (!appPackage.equals(that.appPackage)) return false;
        if (!Objects.equals(companyId, that.companyId))
            return false;
        if (!Objects.equals(visitorId, that.visitorId))
            return false;
        if (!Objects.equals(staffId, that.staffId))
            return false;
        if (!Objects.equals(action, that.action))
            return false;
        return Objects.equals(content, that.content);
    }

    public Integer getAction() {
        return action;
    }

    @NonNull
    public String getAppPackage() {
        return appPackage;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public String getContent() {
        return content;
    }

    @NonNull
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Returns Integer by boxing the primitive field, so the result is never null and is 0 when
     * unset.
     */
    public Integer getLogLevel() {
        return logLevel;
    }

    public Long getStaffId() {
        return staffId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getVisitorId() {
        return visitorId;
    }

    @Override
    public int hashCode() {
        // Like equals, this dereferences deviceId and appPackage directly, so both must be set
        // first; each later field is folded in by multiplying by 31, with 0 used for a null field.
        int result = deviceId.hashCode();
        result = 31 * result + appPackage.hashCode();
        result = 31 * result + (companyId != null ? companyId.hashCode() : 0);
        result = 31 * result + (visitorId != null ? visitorId.hashCode() : 0);
        result = 31 * result + (staffId != null ? staffId.hashCode() : 0);
        result = 31 * result + (action != null ? action.hashCode() : 0);
        result = 31 * result + logLevel;
        result = 31 * result + (content != null ? content.hashCode() : 0);
        // Folds the 64-bit timestamp into 32 bits by XOR of its high and low halves, the same rule
        // as Long.hashCode; for 4294967301 the halves are 1 and 5, giving 4.
        result = 31 * result + (int) (timestamp ^ (timestamp >>> 32));
        return result;
    }

    public void setAction(Integer action) {
        this.action = action;
    }

    public void setAppPackage(@NonNull String appPackage) {
        this.appPackage = appPackage;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDeviceId(@NonNull String deviceId) {
        this.deviceId = deviceId;
    }

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    public void setStaffId(Long staffId) {
        this.staffId = staffId;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setVisitorId(String visitorId) {
        this.visitorId = visitorId;
    }
}
