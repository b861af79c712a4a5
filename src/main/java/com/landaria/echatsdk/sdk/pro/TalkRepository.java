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

    public TalkRepository(TalkDataSource dao) {
        this.localDataSource = dao;
    }

    /**
     * Volatile is needed for the double-checked locking in getInstance to publish a fully
     * constructed object.
     */
    public static volatile TalkRepository instance;
    /**
     * The first caller's dao wins and later arguments are ignored, so the real source must be
     * passed on the first call.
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
        return localDataSource.insertAndGetId(data);
    }

    @Override
    public boolean existsByTalkType(@NonNull String visitorId, Long companyId, int type) {
        return this.localDataSource.existsByTalkType(visitorId, companyId, type);
    }


    @Override
    public void updateAll(List<Talk> dataList) {
        this.localDataSource.updateAll(dataList);
    }

    @Override
    public int updateByVisitorCompany(String visitorId, Long companyId, int i) {
        return this.localDataSource.updateByVisitorCompany(visitorId, companyId, i);

    }

    @Override
    public List<Talk> findAllByType(int chatType) {
        return this.localDataSource.findAllByType(chatType);
    }

    @Override
    public List<Talk> findByVisitorType(String userVisitorId, int chatType) {
        return this.localDataSource.findByVisitorType(userVisitorId, chatType);
    }

    @Override
    public boolean existsByVisitorCompany(String visitorId, Long companyId) {
        return this.localDataSource.existsByVisitorCompany(visitorId, companyId);
    }

    @Override
    public int insert(Talk data) {
        return this.localDataSource.insert(data);
    }

    @Override
    public int insertAll(List<Talk> dataList) {
        return this.localDataSource.insertAll(dataList);
    }

    @Override
    public int countByVisitorType(String userVisitorId, int chatType) {
        return this.localDataSource.countByVisitorType(userVisitorId, chatType);
    }

    @Override
    public int updateForwardFlags(String visitorId, List<Long> companyIdList, int chatType) {
        return this.localDataSource.updateForwardFlags(visitorId, companyIdList, chatType);
    }

    @Override
    public int count() {
        return this.localDataSource.count();
    }

    @Override
    public int countByType(int chatType) {
        return this.localDataSource.countByType(chatType);
    }

    /**
     * skip is the chat id and take how many of its newest talks come back.
     */
    @Override
    public List<Talk> findByRange(int skip, int take) {
        return localDataSource.findByRange(skip, take);
    }

    @Override
    public List<Talk> findByTypeRange(int chatType, int skip, int take) {
        return this.localDataSource.findByTypeRange(chatType, skip, take);
    }

    @Override
    public List<Talk> findByVisitorCompany(String visitorId, Long companyId) {
        return this.localDataSource.findByVisitorCompany(visitorId, companyId);
    }

    @Override
    public List<Talk> findByVisitorCompanyTalk(String visitorId, Long companyId, String talkId) {
        return this.localDataSource.findByVisitorCompanyTalk(visitorId, companyId, talkId);
    }

    @Override
    public int countByVisitorCompany(String visitorId, Long companyId, int chatType) {
        return this.localDataSource.countByVisitorCompany(visitorId, companyId, chatType);
    }
}
