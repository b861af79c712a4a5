package com.landaria.echatsdk.datalib.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Objects;

/**
 * 未发送的时候记录
 */
@Entity(tableName = "wgets")
public class WaitGet {

    /**
     * Left at 0 on new objects so the insert assigns a key; equals includes it, so a record
     * compared before and after its key is set will not match.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "echatId")
    private int echatId;

    @ColumnInfo(name = "url")
    private String url;

    @ColumnInfo(name = "companyId")
    private Long companyId;

    @ColumnInfo(name = "visitorId")
    private String visitorId;

    public WaitGet() {
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (object == null || getClass() != object.getClass()) return false;

        WaitGet waitGet = (WaitGet) object;

        if (echatId != waitGet.echatId) return false;
        if (!Objects.equals(url, waitGet.url)) return false;
        if (!Objects.equals(companyId, waitGet.companyId))
            return false;
        return Objects.equals(visitorId, waitGet.visitorId);
    }

    public Long getCompanyId() {
        return companyId;
    }

    public int getEchatId() {
        return echatId;
    }

    public String getUrl() {
        return url;
    }

    public String getVisitorId() {
        return visitorId;
    }

    @Override
    public int hashCode() {
        // With echatId 1 and every other field null the result is 1 × 31 × 31 × 31 = 29791.
        int result = echatId;
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + (companyId != null ? companyId.hashCode() : 0);
        result = 31 * result + (visitorId != null ? visitorId.hashCode() : 0);
        return result;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public void setEchatId(int echatId) {
        this.echatId = echatId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVisitorId(String visitorId) {
        this.visitorId = visitorId;
    }

    @Override
    public String toString() {
        // companyId is printed without quotes, unlike url and visitorId.
        return "WaitGet{" +
                "echatId=" + echatId +
                ", url='" + url + '\'' +
                ", companyId=" + companyId +
                ", visitorId='" + visitorId + '\'' +
                '}';
    }
}
