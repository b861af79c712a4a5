/*
 * Room DAO for the talk_list table, with rows keyed by visitor, company and chat and marked by
 * is_current and is_roam flags. The list queries return the newest talk_datetime first. Several
 * queries treat a row as invalid when min_mid, max_mid or talk_datetime is 0 or less, and those
 * invalid rows can be counted or deleted by chat or by visitor and company.
 */
package com.landaria.echatsdk.sdk.pro;

import androidx.room.Query;
import androidx.room.Delete;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;

import com.landaria.echatsdk.datalib.entity.Talk;

import java.util.List;

@Dao
public interface TalkDao {

    @Query("DELETE FROM talk_list")
    int deleteAll();

    @Query("DELETE FROM talk_list WHERE visitor_id = :visitorId and is_current = :isCurrent")
    int deleteByVisitorAndCurrent(String visitorId, int isCurrent);

    @Query("DELETE FROM talk_list WHERE visitor_id = :visitorId and company_id = :companyId and is_current = :isCurrent")
    int deleteByVisitorCompanyCurrent(String visitorId, Long companyId, int isCurrent);

    /**
     * Deletes the visitor's rows with the given is_current value across every company except the
     * listed ones.
     */
    @Query("DELETE FROM talk_list WHERE visitor_id = :visitorId and is_current = :isCurrent and company_id not in (:excludeCompanyIds)")
    int deleteByVisitorExcludingCompanies(String visitorId, List<Long> excludeCompanyIds, int isCurrent);

    @Query("SELECT * FROM talk_list ORDER BY talk_datetime DESC")
    List<Talk> getAll();

    @Query("SELECT * FROM talk_list WHERE chat_id = :chatId ORDER BY talk_datetime DESC")
    List<Talk> getByChatId(int chatId);

    /**
     * Parameters are bound by name, so the argument order, isRoam before isCurrent, does not have
     * to match their order in the SQL.
     */
    @Query("SELECT * FROM talk_list WHERE chat_id = :chatId and is_current = :isCurrent and is_roam = :isRoam ORDER BY talk_datetime DESC")
    List<Talk> getByChatIdCurrentRoam(int chatId, int isRoam, int isCurrent);

    /**
     * Returns at most selectCount talks of the chat, newest first.
     */
    @Query("SELECT * FROM talk_list WHERE chat_id = :chatId ORDER BY talk_datetime DESC LIMIT :selectCount")
    List<Talk> getRecentByChatId(int chatId, int selectCount);


    @Query("SELECT * FROM talk_list WHERE visitor_id = :visitorId and is_current = :isCurrent ORDER BY talk_datetime DESC")
    List<Talk> getByVisitorAndCurrent(String visitorId, int isCurrent);

    @Query("SELECT * FROM talk_list WHERE visitor_id = :visitorId and company_id = :companyId ORDER BY talk_datetime DESC")
    List<Talk> getByVisitorAndCompany(String visitorId, Long companyId);

    @Query("SELECT * FROM talk_list WHERE visitor_id = :visitorId and company_id = :companyId and talk_group_id = :talkGroupId ORDER BY talk_datetime DESC")
    List<Talk> getByVisitorCompanyGroup(String visitorId, Long companyId, String talkGroupId);


    @Delete
    int delete(Talk talk);

    /**
     * The visitor is not filtered here, so is_roam changes on every row with the given is_current
     * value, for all visitors.
     */
    @Query("UPDATE talk_list SET is_roam = :isRoam WHERE is_current = :isCurrent")
    void updateRoam(int isRoam,int isCurrent);

    @Delete
    int delete(List<Talk> talkList);

    /**
     * Returns the row id of the inserted or replaced talk.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Long insertOrReplace(Talk talk);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertOrReplace(List<Talk> chatMessageList);

    /**
     * Looks only at the newest past talk (is_current 0) of the visitor and company, and returns
     * whether its is_roam is 0.
     */
    @Query("SELECT is_roam == 0 FROM talk_list WHERE visitor_id = :visitorId and company_id = :companyId and is_current = 0 ORDER BY talk_datetime DESC LIMIT 1")
    boolean isLatestPastTalkNotRoamed(String visitorId, Long companyId);

    /**
     * Current talks are never removed here; only past rows with a non-positive bound or time are
     * deleted.
     */
    @Query("DELETE FROM talk_list WHERE (min_mid <= 0 or max_mid <= 0 or talk_datetime <= 0) and is_current = 0 and visitor_id = :visitorId and company_id = :companyId")
    int deleteInvalidNotCurrent(String visitorId, Long companyId);

    /**
     * The count is mapped to a boolean, so any number of matching rows above 0 gives true. For
     * example, 2 invalid rows give true and 0 rows give false.
     */
    @Query("SELECT count(echat_id) FROM talk_list WHERE visitor_id = :visitorId and company_id = :companyId and is_current = :isCurrent and (min_mid <= 0 or max_mid <= 0 or talk_datetime <= 0)")
    boolean hasInvalidTalks(String visitorId, Long companyId, int isCurrent);

    @Query("DELETE FROM talk_list WHERE (min_mid <= 0 or max_mid <= 0 or talk_datetime <= 0) and is_current = 0 and chat_id = :chatId")
    int deleteInvalidByChatId(int chatId);

    /**
     * Returns each visitor id that appears in the table once.
     */
    @Query("SELECT DISTINCT visitor_id FROM talk_list")
    List<String> getVisitorIds();

    /**
     * Removes all of the visitor's talks, whatever their current or roam flags.
     */
    @Query("DELETE FROM talk_list WHERE visitor_id = :visitorId")
    int remove(String visitorId);

    /**
     * Uses the same invalid-row test as deleteInvalidNotCurrent, but takes is_current as a
     * parameter, so it can also clear invalid current talks.
     */
    @Query("DELETE FROM talk_list WHERE (min_mid <= 0 or max_mid <= 0 or talk_datetime <= 0) and is_current = :isCurrent and visitor_id = :visitorId and company_id = :companyId")
    int deleteInvalidByVisitorAndCompany(String visitorId, Long companyId, int isCurrent);
}
