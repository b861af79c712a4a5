package com.landaria.echatsdk.sdk.pro;

import androidx.lifecycle.LiveData;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;

import com.landaria.echatsdk.datalib.entity.ConfigMessage;

import java.util.List;

@b3.f0_2
public interface ConfigDao {

    @b3.s0_2("select * from configs")
    List<ConfigMessage> getAll();

    @b3.s0_2("SELECT * FROM configs WHERE visitorId = :visitorId")
    List<ConfigMessage> getByVisitor(String visitorId);

    @b3.s0_2("SELECT * FROM configs WHERE visitorId = :visitorId and (companyId = :companyId or isPublic = 1) order by createTime DESC")
    List<ConfigMessage> getByVisitorAndCompany(String visitorId, Long companyId);

    @b3.s0_2("SELECT * FROM configs WHERE visitorId = :visitorId and companyId = :companyId and mt = :mt order by createTime DESC")
    List<ConfigMessage> getByVisitorCompanyMt(String visitorId, Long companyId, String mt);

    @androidx.room.i_2
    int delete(ConfigMessage config);

    @androidx.room.i_2
    int delete(List<ConfigMessage> configList);

    @androidx.room.k0_2
    void update(ConfigMessage configMessage);

    @androidx.room.k0_2
    void update(List<ConfigMessage> configList);

    @b3.s0_2("delete from configs")
    void deleteAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertOrReplace(ConfigMessage configMessage);


    @b3.s0_2("SELECT * FROM configs WHERE visitorId = :visitorId and (companyId = :companyId or isPublic = 1) and isForward == 0")
    LiveData<List<ConfigMessage>> getForwardLive(String visitorId, Long companyId);


    @b3.s0_2("UPDATE configs SET isForward = :isForward WHERE echatId in (:echatIdList)")
    int updateForward(int isForward, List<Long> echatIdList);
}
