/*
 * Room data access for the wgets table: read all rows, delete given rows, all rows or the rows
 * with one echatId, and insert a batch where conflicting rows are replaced. The int results are
 * affected-row counts, and the insert returns the new row ids.
 */
package com.landaria.echatsdk.sdk.pro;

import androidx.room.Query;
import androidx.room.Delete;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;

import com.landaria.echatsdk.datalib.entity.WaitGet;

import java.util.List;

@Dao
public interface WaitGetDao {
    @Query("SELECT * FROM wgets")
    List<WaitGet> getAll();
    @Delete
    int delete(List<WaitGet> waitGets);
    @Query("DELETE FROM wgets")
    int deleteAll();

    @Query("DELETE FROM wgets WHERE echatId = :rowId")
    int deleteByEchatId(Integer rowId);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    List<Long> insertOrReplace(List<WaitGet> waitGets);
}
