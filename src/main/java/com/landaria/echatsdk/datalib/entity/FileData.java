/*
 * Room entity mapping one row of the files table, pairing an identityKey and url with a local
 * filePath and an int type. Values are plain fields read and written through getters and setters,
 * and equals and hashCode compare every stored column, the generated key included.
 */
package com.landaria.echatsdk.datalib.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Objects;

/**
 * 文件资源表
 */
@Entity(tableName = "files")
public class FileData {

    /**
     * Generated on insert: while this stays 0, the database picks the next id, and because equals
     * checks it, an unsaved object and a row read back with its assigned id compare unequal.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "echatId")
    private int echatId;

    @ColumnInfo(name = "identityKey")
    private String identityKey;

    @ColumnInfo(name = "url")
    private String url;

    @ColumnInfo(name = "filePath")
    private String filePath;

    @ColumnInfo(name = "type")
    private int type;

    public FileData() {
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (object == null || getClass() != object.getClass()) return false;

        FileData fileData = (FileData) object;

        if (echatId != fileData.echatId) return false;
        if (type != fileData.type) return false;
        if (!Objects.equals(identityKey, fileData.identityKey))
            return false;
        if (!Objects.equals(url, fileData.url)) return false;
        return Objects.equals(filePath, fileData.filePath);
    }

    public int getEchatId() {
        return echatId;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getIdentityKey() {
        return identityKey;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int hashCode() {
        // Seeds with echatId and then multiplies by 31 before adding each field, with a null
        // string adding 0; with echatId 1, all strings null and type 2, it runs 1, 31, 961, 29791,
        // then 29791 × 31 + 2 = 923523.
        int result = echatId;
        result = 31 * result + (identityKey != null ? identityKey.hashCode() : 0);
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + (filePath != null ? filePath.hashCode() : 0);
        result = 31 * result + type;
        return result;
    }

    public void setEchatId(int echatId) {
        this.echatId = echatId;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setIdentityKey(String identityKey) {
        this.identityKey = identityKey;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "FileData{" +
                "echatId=" + echatId +
                ", identityKey='" + identityKey + '\'' +
                ", url='" + url + '\'' +
                ", filePath='" + filePath + '\'' +
                '}';
    }
}
