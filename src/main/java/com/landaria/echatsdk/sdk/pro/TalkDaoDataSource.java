/*
 * Sits between TalkDao and callers that want a TalkDataSource, such as TalkRepository. The method
 * names differ from the DAO's: find methods call the matching get queries, insertAndGetId and
 * updateAll both call insertOrReplace, and findByVisitorCompanyTalk reaches
 * getByVisitorCompanyGroup. Return values come straight from the DAO, and one shared instance is
 * kept through getInstance.
 */
package com.landaria.echatsdk.sdk.pro;

import androidx.annotation.NonNull;
import com.landaria.echatsdk.datalib.entity.Talk;

import java.util.List;

/**
 * Implements TalkDataSource by handing every call straight to the wrapped TalkDao.
 */
public class TalkDaoDataSource implements TalkDataSource {
    public final TalkDao dao;

    /**
     * No null check is made, so a null dao only fails when the first method is called.
     */
    public TalkDaoDataSource(TalkDao dao) {
        this.dao = dao;
    }
    
    public static volatile TalkDaoDataSource instance;
    /**
     * Double-checked locking on the volatile field: the first call's dao is kept and the arguments
     * of later calls are ignored.
     */
    public static TalkDaoDataSource getInstance(TalkDao dao) {
        if (instance == null) {
            synchronized (TalkDaoDataSource.class) {
                if (instance == null) {
                    instance = new TalkDaoDataSource(dao);
                }
            }
        }
        return instance;
    }

    @Override
    public Long insertAndGetId(Talk data) {
        // Returns the Long from insertOrReplace as it is.
        return dao.insertOrReplace(data);

    }

    @Override
    public boolean hasInvalidTalks(@NonNull String visitorId, Long companyId, int isCurrent) {
        return this.dao.hasInvalidTalks(visitorId, companyId, isCurrent);
    }

    @Override
    public void updateAll(List<Talk> dataList) {
        // Goes through the list overload of insertOrReplace rather than an update query, so rows
        // are written by the same call used for inserts.
        this.dao.insertOrReplace(dataList);
    }

    @Override
    public int deleteByVisitorCompanyCurrent(String visitorId, Long companyId, int isCurrent) {
        return this.dao.deleteByVisitorCompanyCurrent(visitorId, companyId, isCurrent);

    }

    @Override
    public List<Talk> findByChatId(int chatId) {
        return this.dao.getByChatId(chatId);
    }

    @Override
    public List<Talk> findByVisitorAndCurrent(String visitorId, int isCurrent) {
        return this.dao.getByVisitorAndCurrent(visitorId, isCurrent);
    }

    @Override
    public boolean isLatestPastTalkNotRoamed(String visitorId, Long companyId) {
        return this.dao.isLatestPastTalkNotRoamed(visitorId, companyId);
    }

    @Override
    public int delete(Talk t) {
        return this.dao.delete(t);
    }

    @Override
    public int delete(List<Talk> dataList) {
        return this.dao.delete(dataList);
    }

    @Override
    public int deleteByVisitorAndCurrent(String visitorId, int isCurrent) {
        return this.dao.deleteByVisitorAndCurrent(visitorId, isCurrent);
    }

    @Override
    public int deleteByVisitorExcludingCompanies(String visitorId, List<Long> excludeCompanyIds, int isCurrent) {
        return this.dao.deleteByVisitorExcludingCompanies(visitorId, excludeCompanyIds, isCurrent);
    }

    @Override
    public int deleteAll() {
        return this.dao.deleteAll();
    }

    @Override
    public int deleteInvalidByChatId(int chatId) {
        return this.dao.deleteInvalidByChatId(chatId);
    }

    @Override
    public List<Talk> findRecentByChatId(int chatId, int selectCount) {
        // selectCount is passed unchanged to getRecentByChatId; no bound check happens here.
        return this.dao.getRecentByChatId(chatId, selectCount);
    }

    @Override
    public List<Talk> findByChatIdCurrentRoam(int chatId, int isRoam, int isCurrent) {
        return this.dao.getByChatIdCurrentRoam(chatId, isRoam, isCurrent);
    }

    @Override
    public List<Talk> findByVisitorCompany(String visitorId, Long companyId) {
        return this.dao.getByVisitorAndCompany(visitorId, companyId);
    }

    @Override
    public List<Talk> findByVisitorCompanyTalk(String visitorId, Long companyId, String talkGroupId) {
        return this.dao.getByVisitorCompanyGroup(visitorId, companyId, talkGroupId);
    }

    @Override
    public int deleteInvalidByVisitorAndCompany(String visitorId, Long companyId, int isCurrent) {
        return this.dao.deleteInvalidByVisitorAndCompany(visitorId, companyId, isCurrent);
    }
}
