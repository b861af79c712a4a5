/*
 * Room entity for the configs table, where each row stores a config message. A row holds its
 * visitor and company ids, the mt type string, a free-form data map, two integer flags and
 * timestamps. The no-argument constructor is the one Room uses; the ignored four-argument
 * constructor builds a new message and stamps createTime. Equality and hashing cover every field,
 * and updateTm stamps updateTime with the current time.
 */
package com.landaria.echatsdk.datalib.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import androidx.room.Ignore;

import java.util.Map;
import java.util.Objects;

@Entity(tableName = "configs")
public class ConfigMessage {
    /**
     * A row inserted while echatId is 0 gets a generated key from Room.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "echatId")
    private int echatId;

    @ColumnInfo(name = "visitorId")
    private String visitorId;

    @ColumnInfo(name = "companyId")
    private Long companyId;

    /**
     * Room needs a type converter registered on the database to turn this map into a column value.
     */
    @ColumnInfo(name = "data")
    private Map<String, Object> data;

    @ColumnInfo(name = "mt")
    private String mt;

    @ColumnInfo(name = "isForward")
    private int isForward = 0;

    /**
     * With no name given, Room names the column after the field, so it is isPublic.
     */
    @ColumnInfo
    private int isPublic = 0;

    @ColumnInfo(name = "updateTime")
    private long updateTime;

    @ColumnInfo(name = "createTime")
    private long createTime;

    /**
     * Room builds instances through this constructor and then fills each column through the
     * matching setter.
     */
    public ConfigMessage() {

    }

    @Ignore
    public ConfigMessage(String visitorId, Long companyId, Map<String, Object> data, String mt) {
        this.visitorId = visitorId;
        this.companyId = companyId;
        this.data = data;
        this.mt = mt;
        this.createTime = System.currentTimeMillis();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ConfigMessage that = (ConfigMessage) o;
        // createTime is compared, so two messages built from the same arguments in different
        // milliseconds are unequal.
        return echatId == that.echatId &&
                isForward == that.isForward &&
                isPublic == that.isPublic &&
                updateTime == that.updateTime &&
                createTime == that.createTime &&
                Objects.equals(visitorId, that.visitorId) &&
                Objects.equals(companyId, that.companyId) &&
                Objects.equals(data, that.data) &&
                Objects.equals(mt, that.mt);
    }

    public Long getCompanyId() {
        return companyId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public int getEchatId() {
        return echatId;
    }

    public int getIsForward() {
        return isForward;
    }

    public int getIsPublic() {
        return isPublic;
    }

    public String getMt() {
        return mt;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getVisitorId() {
        return visitorId;
    }

    @Override
    public int hashCode() {
        // Uses the same 31-multiplier fold over the same fields as equals, and each long timestamp
        // is reduced by xor-ing its high and low halves.
        int result = echatId;
        result = 31 * result + (visitorId != null ? visitorId.hashCode() : 0);
        result = 31 * result + (companyId != null ? companyId.hashCode() : 0);
        result = 31 * result + (data != null ? data.hashCode() : 0);
        result = 31 * result + (mt != null ? mt.hashCode() : 0);
        result = 31 * result + isForward;
        result = 31 * result + isPublic;
        result = 31 * result + (int) (updateTime ^ (updateTime >>> 32));
        result = 31 * result + (int) (createTime ^ (createTime >>> 32));
        return result;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setData(Map<String, Object> data) {
        this.data = data;
    }

    public void setEchatId(int echatId) {
        this.echatId = echatId;
    }

    public void setIsForward(int isForward) {
        this.isForward = isForward;
    }

    public void setIsPublic(int isPublic) {
        this.isPublic = isPublic;
    }

    public void setMt(String mt) {
        this.mt = mt;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setVisitorId(String visitorId) {
        this.visitorId = visitorId;
    }

    @Override
    public String toString() {
        return "ConfigMessage{" +
                "echatId=" + echatId +
                ", visitorId='" + visitorId + '\'' +
                ", companyId=" + companyId +
                ", data=" + data +
                ", mt='" + mt + '\'' +
                ", isForward=" + isForward +
                ", updateTime=" + updateTime +
                ", createTime=" + createTime +
                '}';
    }

    /**
     * Stamps epoch milliseconds, the same clock the four-argument constructor uses for createTime.
     */
    public void updateTm() {
        this.updateTime = System.currentTimeMillis();
    }
}
