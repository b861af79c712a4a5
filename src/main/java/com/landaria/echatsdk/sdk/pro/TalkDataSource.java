/*
 * Declares the storage operations on Talk records. Each method is annotated @WorkerThread, so each
 * call must be made off the main thread. Lookups and deletes are keyed by visitorId and companyId,
 * by chatId, or by those together with the int filters isCurrent and isRoam.
 */
package com.landaria.echatsdk.sdk.pro;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.landaria.echatsdk.datalib.entity.Talk;

import java.util.List;

public interface TalkDataSource {
    @WorkerThread
    int delete(Talk talk);

    /**
     * The list overload takes a whole batch in one call, next to the single-talk delete above.
     */
    @WorkerThread
    int delete(List<Talk> talks);

    @WorkerThread
    List<Talk> findByVisitorCompany(String visitorId,
                                    Long companyId);
    @WorkerThread
    List<Talk> findByVisitorCompanyTalk(String visitorId,
                                        Long companyId, String talkId);


    @WorkerThread
    void updateAll(List<Talk> talks);

    @WorkerThread
    boolean isLatestPastTalkNotRoamed(String visitorId,
                                      Long companyId);

    /**
     * Only this method marks visitorId as non-null.
     */
    @WorkerThread
    boolean hasInvalidTalks(@NonNull String visitorId,
                            Long companyId,
                            int isCurrent);

    /**
     * The companies in excludeCompanyIds are passed as a list alongside the visitor and the
     * isCurrent filter.
     */
    @WorkerThread
    int deleteByVisitorExcludingCompanies(String visitorId, List<Long> excludeCompanyIds, int isCurrent);

    @WorkerThread
    int deleteByVisitorCompanyCurrent(String visitorId, Long companyId, int isCurrent);

    @WorkerThread
    List<Talk> findByVisitorAndCurrent(String visitorId, int isCurrent);

    @WorkerThread
    int deleteInvalidByChatId(int chatId);

    @WorkerThread
    int deleteInvalidByVisitorAndCompany(String visitorId, Long companyId, int isCurrent);

    @WorkerThread
    int deleteByVisitorAndCurrent(String visitorId, int isCurrent);

    /**
     * Returns a boxed Long, unlike the int results of the delete methods.
     */
    @WorkerThread
    Long insertAndGetId(Talk talk);

    @WorkerThread
    List<Talk> findByChatId(int chatId);

    /**
     * selectCount is passed as an int beside the chatId.
     */
    @WorkerThread
    List<Talk> findRecentByChatId(int chatId, int selectCount);


    @WorkerThread
    int deleteAll();

    /**
     * isRoam and isCurrent are both int filters next to the chatId.
     */
    @WorkerThread
    List<Talk> findByChatIdCurrentRoam(int chatId, int isRoam, int isCurrent);

}
