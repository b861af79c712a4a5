/*
 * Gives callers one shared TalkDataSource through getInstance, layered over another TalkDataSource
 * such as TalkDaoDataSource, so that when wired that way a call like findByChatId passes from
 * TalkRepository to TalkDaoDataSource and on to TalkDao.getByChatId. The class keeps no state
 * beyond localDataSource and the static instance, so its behaviour on null, empty or failing input
 * is that of the wrapped source.
 */
package com.landaria.echatsdk.sdk.pro;

import androidx.annotation.NonNull;
import com.landaria.echatsdk.datalib.entity.Talk;

import java.util.List;

/**
 * Repository over any TalkDataSource. Every method forwards to localDataSource with the same arguments
 * and returns its result unchanged, adding no caching or checks.
 */
public class TalkRepository implements TalkDataSource {

    /**
     * Typed as TalkDataSource, so it can wrap a TalkDaoDataSource or another TalkDataSource implementation.
     */
    public final TalkDataSource localDataSource;

    /**
     * The parameter is named dao but takes any TalkDataSource; it is stored without a null check,
     * so a null only fails on the first forwarded call.
     */
    public TalkRepository(TalkDataSource dao) {
        this.localDataSource = dao;
    }

    public static volatile TalkRepository instance;
    /**
     * Double-checked locking: only the first call builds the repository, and a TalkDataSource
     * passed on later calls is ignored, so the wrapped source is fixed from then on.
     */
    public static TalkRepository getInstance(TalkDataSource dao) {
        if (instance == null) {
            synchronized (TalkRepository.class) {
                if (instance == null) {
                    instance = new TalkRepository(dao);
                }
            }
        }
        return instance;
    }

    @Override
    public Long insertAndGetId(Talk data) {
        // When the wrapped source is TalkDaoDataSource, this returns the Long from
        // TalkDao.insertOrReplace.
        return localDataSource.insertAndGetId(data);
    }

    @Override
    public boolean hasInvalidTalks(@NonNull String visitorId, Long companyId, int isCurrent) {
        return this.localDataSource.hasInvalidTalks(visitorId, companyId, isCurrent);
    }


    @Override
    public void updateAll(List<Talk> dataList) {
        // Over TalkDaoDataSource this ends in TalkDao.insertOrReplace for the whole list.
        this.localDataSource.updateAll(dataList);
    }

    @Override
    public int deleteByVisitorCompanyCurrent(String visitorId, Long companyId, int isCurrent) {
        return this.localDataSource.deleteByVisitorCompanyCurrent(visitorId, companyId, isCurrent);

    }

    @Override
    public List<Talk> findByChatId(int chatId) {
        return this.localDataSource.findByChatId(chatId);
    }

    @Override
    public List<Talk> findByVisitorAndCurrent(String visitorId, int isCurrent) {
        return this.localDataSource.findByVisitorAndCurrent(visitorId, isCurrent);
    }

    @Override
    public boolean isLatestPastTalkNotRoamed(String visitorId, Long companyId) {
        return this.localDataSource.isLatestPastTalkNotRoamed(visitorId, companyId);
    }

    /**
     * Both delete overloads return the int from the wrapped source unchanged.
     */
    @Override
    public int delete(Talk data) {
        return this.localDataSource.delete(data);
    }

    @Override
    public int delete(List<Talk> dataList) {
        return this.localDataSource.delete(dataList);
    }

    @Override
    public int deleteByVisitorAndCurrent(String visitorId, int isCurrent) {
        return this.localDataSource.deleteByVisitorAndCurrent(visitorId, isCurrent);
    }

    @Override
    public int deleteByVisitorExcludingCompanies(String visitorId, List<Long> excludeCompanyIds, int isCurrent) {
        return this.localDataSource.deleteByVisitorExcludingCompanies(visitorId, excludeCompanyIds, isCurrent);
    }

    @Override
    public int deleteAll() {
        return this.localDataSource.deleteAll();
    }

    @Override
    public int deleteInvalidByChatId(int chatId) {
        return this.localDataSource.deleteInvalidByChatId(chatId);
    }

    @Override
    public List<Talk> findRecentByChatId(int chatId, int selectCount) {
        return localDataSource.findRecentByChatId(chatId, selectCount);
    }

    @Override
    public List<Talk> findByChatIdCurrentRoam(int chatId, int isRoam, int isCurrent) {
        return this.localDataSource.findByChatIdCurrentRoam(chatId, isRoam, isCurrent);
    }

    @Override
    public List<Talk> findByVisitorCompany(String visitorId, Long companyId) {
        return this.localDataSource.findByVisitorCompany(visitorId, companyId);
    }

    /**
     * The talkId here is the value that TalkDaoDataSource receives as talkGroupId and hands to
     * getByVisitorCompanyGroup.
     */
    @Override
    public List<Talk> findByVisitorCompanyTalk(String visitorId, Long companyId, String talkId) {
        return this.localDataSource.findByVisitorCompanyTalk(visitorId, companyId, talkId);
    }

    @Override
    public int deleteInvalidByVisitorAndCompany(String visitorId, Long companyId, int isCurrent) {
        return this.localDataSource.deleteInvalidByVisitorAndCompany(visitorId, companyId, isCurrent);
    }
}
