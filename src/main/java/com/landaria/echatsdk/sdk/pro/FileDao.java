/*
 * Room DAO for file records looked up by identityKey. Inserts replace on conflict; rows can be
 * deleted all at once or by type, and clearFilePaths nulls filePath for a type while keeping the
 * rows.
 */
package com.landaria.echatsdk.sdk.pro;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.landaria.echatsdk.datalib.entity.FileData;

import java.util.List;

@Dao
public interface FileDao {

    @Query("SELECT * from files where identityKey = :identityKey")
    FileData load(String identityKey);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertFile(FileData fileData);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertFiles(List<FileData> list);

    @Query("delete from files")
    void deleteAllFiles();

    @Query("delete from files WHERE type = :type")
    void deleteFilesByType(int type);

    @Query("UPDATE files SET filePath = null WHERE type = :type")
    void clearFilePaths(int type);
}
