/*
 * Room entity for rows of h5_data, each holding a string value tied to a visitorId and companyId,
 * which are indexed together for lookups on that pair. Room builds rows through the empty
 * constructor and setters, while code creating a new value uses the three-argument constructor,
 * which Room skips because of @Ignore. equals and hashCode cover every column, including the
 * generated key.
 */
package com.landaria.echatsdk.datalib.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import java.util.Objects;

/**
 * H5传递数据实体
 */
@Entity(indices = {@Index({"visitor_id", "company_id"})}, tableName = "h5_data")
public class H5Data {

    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "echat_id")
    private int echatId;

    @ColumnInfo(name = "visitor_id")
    private String visitorId;

    @ColumnInfo(name = "company_id")
    private Long companyId;

    // Defaults to the empty string rather than null, as does key, so a row that never sets them
    // stores "" in those columns.
    @ColumnInfo(name = "value")
    private String value = "";

    // Starts at -1 both from this initializer and from the three-argument constructor.
    @ColumnInfo(name = "cid")
    private int cid = -1;

    @ColumnInfo(name = "key")
    private String key = "";

    public H5Data() {

    }

    // Leaves echatId at 0 so the database assigns it on insert, and leaves key at ""; message
    // becomes the value column.
    @Ignore
    public H5Data(String visitorId, Long companyId, String message) {
        this.visitorId = visitorId;
        this.companyId = companyId;
        this.value = message;
        this.cid = -1;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (object == null || getClass() != object.getClass()) return false;

        H5Data h5Data = (H5Data) object;

        if (echatId != h5Data.echatId) return false;
        if (cid != h5Data.cid) return false;
        if (!Objects.equals(visitorId, h5Data.visitorId))
            return false;
        if (!Objects.equals(companyId, h5Data.companyId))
            return false;
        if (!Objects.equals(key, h5Data.key)) return false;
        return Objects.equals(value, h5Data.value);
    }

    public int getCid() {
        return cid;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public int getEchatId() {
        return echatId;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public String getVisitorId() {
        return visitorId;
    }

    @Override
    public int hashCode() {
        // Fields fold in a different order than equals checks them; the equals and hashCode
        // contract only needs both to use the same set of fields.
        int result = echatId;
        result = 31 * result + (visitorId != null ? visitorId.hashCode() : 0);
        result = 31 * result + (companyId != null ? companyId.hashCode() : 0);
        result = 31 * result + (key != null ? key.hashCode() : 0);
        result = 31 * result + (value != null ? value.hashCode() : 0);
        result = 31 * result + cid;
        return result;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public void setEchatId(int echatId) {
        this.echatId = echatId;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setVisitorId(String visitorId) {
        this.visitorId = visitorId;
    }
}
