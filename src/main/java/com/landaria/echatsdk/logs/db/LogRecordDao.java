/*
 * Room data-access interface for log_records: reads return the oldest rows first by update_time,
 * optionally filtered by log type or action, alongside inserts, deletes and updates of single rows
 * or lists. Enum parameters go through the same converters as LogRecord.
 */
package com.landaria.echatsdk.logs.db;

import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.TypeConverters;
import androidx.room.Update;

import androidx.room.Dao;
import androidx.room.Query;

import java.util.List;
import androidx.room.OnConflictStrategy;

@Dao
@TypeConverters({
        LogTypeConverter.class,
        LogActionConverter.class,
        IntervalConverter.class
})
public interface LogRecordDao {
    @Query("select * from log_records where log_type = :logType order by update_time ASC limit :limit")
    List<LogRecord> query(int limit, LogType logType);

    // Returns the single oldest row matching both values, or null when no row matches.
    @Query("select * from log_records where action = :action and log_type = :logType order by update_time ASC limit 1")
    LogRecord query(LogAction action, LogType logType);

    @Query("select * from log_records order by update_time asc limit :limit")
    List<LogRecord> query(int limit);

    // Each argument becomes one entry of the IN list; results are grouped by log_type code, then
    // sorted oldest first, with no row limit.
    @Query("select * from log_records where log_type in (:logTypes) order by log_type ASC, update_time ASC ")
    List<LogRecord> query(LogType... logTypes);

    // With REPLACE, a record whose id already exists overwrites that row; the return value is the
    // row id.
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Long insert(LogRecord logRecord);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    List<Long> insert(List<LogRecord> logRecords);

    // Deletes by primary key and returns the number of rows removed, which is 0 when the id is
    // absent.
    @Delete
    int remove(LogRecord logRecord);

    @Delete
    int remove(List<LogRecord> logRecords);

    @Query("delete from log_records")
    void removeAll();

    @Update(onConflict = OnConflictStrategy.REPLACE)
    int update(LogRecord logRecord);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    int update(List<LogRecord> logRecord);
}
