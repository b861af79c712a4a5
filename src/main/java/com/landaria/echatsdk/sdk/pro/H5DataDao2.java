package com.landaria.echatsdk.sdk.pro;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.landaria.echatsdk.datalib.entity.H5Data;

/**
 * Room access to the h5_data table: the string the H5 page stores per visitor and company.
 */
@Dao
public interface H5DataDao2 {

    /**
     * Returns only the first row for the visitor and company, or null when there is none.
     */
    @Query("SELECT * FROM h5_data WHERE visitor_id = :visitorId and company_id = :companyId")
    H5Data getH5Data(String visitorId, Long companyId);

    /**
     * REPLACE: a row read back and changed keeps its echat_id and overwrites itself; a new row
     * (echat_id 0) gets a generated key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertOrReplace(H5Data h5Data);

    @Query("DELETE FROM h5_data")
    int deleteAll();
}
