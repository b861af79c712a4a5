package com.landaria.echatsdk.sdk.pro;

import androidx.annotation.NonNull;
import com.landaria.echatsdk.datalib.entity.Talk;

import java.util.List;

/**
 * Implements TalkDataSource by handing every call straight to the wrapped TalkDao. Method names here and
 * on the DAO differ, so read the DAO call to know what a method does.
 */
public class TalkDaoDataSource implements TalkDataSource {
    public final TalkDao dao;

    public TalkDaoDataSource(TalkDao dao) {
        this.dao = dao;
    }
    
    /**
     * Volatile so that a thread skipping the lock in getInstance sees a fully built instance under
     * double-checked locking.
     */
    public static volatile TalkDaoDataSource instance;
    /**
     * Only the first call's dao is used. Later calls return that instance and ignore their
     * argument, even a different or null DAO.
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

    /**
     * Returns the DAO's Long unchanged; the insert-or-replace behaviour comes from the DAO.
     */
    @Override
    public Long insertAndGetId(Talk data) {
        return dao.insertOrReplace(data);

    }

    @Override
    public boolean existsByTalkType(@NonNull String visitorId, Long companyId, int type) {
        return this.dao.hasInvalidTalks(visitorId, companyId, type);
    }

    @Override
    public void updateAll(List<Talk> dataList) {
        this.dao.insertOrReplace(dataList);
    }

    @Override
    public int updateByVisitorCompany(String visitorId, Long companyId, int i) {
        return this.dao.deleteByVisitorCompanyCurrent(visitorId, companyId, i);

    }

    @Override
    public List<Talk> findAllByType(int currentTalk) {
        return this.dao.getByChatId(currentTalk);
    }

    @Override
    public List<Talk> findByVisitorType(String userVisitorId, int currentTalk) {
        return this.dao.getByVisitorAndCurrent(userVisitorId, currentTalk);
    }

    @Override
    public boolean existsByVisitorCompany(String visitorId, Long companyId) {
        return this.dao.isRoam(visitorId, companyId);
    }

    @Override
    public int insert(Talk t) {
        return this.dao.insert(t);
    }

    @Override
    public int insertAll(List<Talk> dataList) {
        return this.dao.insert(dataList);
    }

    @Override
    public int countByVisitorType(String userVisitorId, int currentTalk) {
        return this.dao.deleteByVisitorAndCurrent(userVisitorId, currentTalk);
    }

    @Override
    public int updateForwardFlags(String userVisitorId, List<Long> forwardCompanyIds, int currentTalk) {
        return this.dao.deleteByVisitorExcludingCompanies(userVisitorId, forwardCompanyIds, currentTalk);
    }

    @Override
    public int count() {
        return this.dao.deleteAll();
    }

    @Override
    public int countByType(int currentTalk) {
        return this.dao.deleteInvalidByChatId(currentTalk);
    }

    /**
     * skip is the chat id and take how many of its newest talks come back.
     */
    @Override
    public List<Talk> findByRange(int skip, int take) {
        return this.dao.getRecentByChatId(skip, take);
    }

    @Override
    public List<Talk> findByTypeRange(int currentTalk, int skip, int take) {
        return this.dao.getByChatIdCurrentRoam(currentTalk, skip, take);
    }

    @Override
    public List<Talk> findByVisitorCompany(String visitorId, Long companyId) {
        return this.dao.getByVisitorAndCompany(visitorId, companyId);
    }

    @Override
    public List<Talk> findByVisitorCompanyTalk(String visitorId, Long companyId, String defaultTalkId) {
        return this.dao.getByVisitorCompanyGroup(visitorId, companyId, defaultTalkId);
    }

    @Override
    public int countByVisitorCompany(String visitorId, Long companyId, int currentTalk) {
        return this.dao.deleteInvalidByVisitorAndCompany(visitorId, companyId, currentTalk);
    }
}
