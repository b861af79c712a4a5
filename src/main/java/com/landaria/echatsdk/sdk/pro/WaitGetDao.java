package com.landaria.echatsdk.sdk.pro;

import androidx.room.Insert;
import androidx.room.OnConflictStrategy;

import com.landaria.echatsdk.datalib.entity.WaitGet;

import java.util.List;

/**
 * Room generates the implementation; all queries act on the wgets table.
 */
@b3.f0_2
public interface WaitGetDao {
    @b3.s0_2("SELECT * FROM wgets")
    List<WaitGet> getAll();
    @androidx.room.i_2
    int insertAll(List<WaitGet> waitGets);
    @b3.s0_2("DELETE FROM wgets")
    int deleteAll();

    /**
     * rowId is matched against the echatId column, not the table's row id.
     */
    @b3.s0_2("DELETE FROM wgets WHERE echatId = :rowId")
    int deleteByEchatId(Integer rowId);

    /**
     * REPLACE overwrites a row with the same primary key. The returned row ids follow input order.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    List<Long> insertOrReplace(List<WaitGet> waitGets);
}
