/*
 * Room DAO for the logs table: insert, find by upload flag, update, delete and count rows.
 */
package com.landaria.echatsdk.sdk.pro;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.landaria.echatsdk.datalib.entity.LogModel;

import java.util.List;

@Dao
public interface LogDao {
    /**
     * REPLACE removes a row whose key clashes and inserts this one; the returned Long is the new
     * row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Long insertLog(LogModel log);

    @Query("SELECT * from logs WHERE isUpload = :isUpload")
    List<LogModel> getLogsByUpload(boolean isUpload);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    int updateLog(LogModel log);

    @Delete
    int deleteLog(LogModel log);

    @Query("SELECT count(id) from logs")
    int getCount();
}
