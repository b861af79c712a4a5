/*
 * Room DAO for the configs table of ConfigMessage rows. Rows are scoped by visitor and, where
 * needed, by company and mt, and the company lookups return the newest rows first. Writes cover
 * insert-or-replace, single and batch update or delete, and a bulk change of the isForward flag
 * that the LiveData query watches.
 */
package com.landaria.echatsdk.sdk.pro;

import androidx.room.Update;
import androidx.room.Query;
import androidx.room.Delete;
import androidx.room.Dao;
import androidx.lifecycle.LiveData;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;

import com.landaria.echatsdk.datalib.entity.ConfigMessage;

import java.util.List;

@Dao
public interface ConfigDao {

    @Query("select * from configs")
    List<ConfigMessage> getAll();

    @Query("SELECT * FROM configs WHERE visitorId = :visitorId")
    List<ConfigMessage> getByVisitor(String visitorId);

    /**
     * Returns the company's rows together with every row that has isPublic = 1 for this visitor,
     * whatever company that row belongs to.
     */
    @Query("SELECT * FROM configs WHERE visitorId = :visitorId and (companyId = :companyId or isPublic = 1) order by createTime DESC")
    List<ConfigMessage> getByVisitorAndCompany(String visitorId, Long companyId);

    @Query("SELECT * FROM configs WHERE visitorId = :visitorId and companyId = :companyId and mt = :mt order by createTime DESC")
    List<ConfigMessage> getByVisitorCompanyMt(String visitorId, Long companyId, String mt);

    @Delete
    int delete(ConfigMessage config);

    @Delete
    int delete(List<ConfigMessage> configList);

    @Update
    void update(ConfigMessage configMessage);

    @Update
    void update(List<ConfigMessage> configList);

    @Query("delete from configs")
    void deleteAll();

    /**
     * A row with the same primary key is replaced instead of failing the insert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertOrReplace(ConfigMessage configMessage);


    /**
     * The LiveData emits again whenever the configs table changes. It holds the rows of this
     * company, plus public rows, whose isForward is still 0.
     */
    @Query("SELECT * FROM configs WHERE visitorId = :visitorId and (companyId = :companyId or isPublic = 1) and isForward == 0")
    LiveData<List<ConfigMessage>> getForwardLive(String visitorId, Long companyId);


    /**
     * Changes isForward for every row whose echatId is in the list and returns the number of rows
     * changed. Rows that move away from 0 drop out of the LiveData query above.
     */
    @Query("UPDATE configs SET isForward = :isForward WHERE echatId in (:echatIdList)")
    int updateForward(int isForward, List<Long> echatIdList);
}
