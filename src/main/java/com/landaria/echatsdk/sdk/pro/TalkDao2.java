package com.landaria.echatsdk.sdk.pro;

import com.landaria.echatsdk.datalib.entity.Talk;

import java.util.List;

public interface TalkDao2 {
    @annotation.BackgroundThread
    int update(Talk talk);

    @annotation.BackgroundThread
    void insertAll(List<Talk> talks);

    @annotation.BackgroundThread
    List<Talk> findByVisitorCompany(String visitorId,
                                    Long companyId);
    @annotation.BackgroundThread
    List<Talk> findByVisitorCompanyTalk(String visitorId,
                                        Long companyId, String talkId);


    @annotation.BackgroundThread
    int updateAll(List<Talk> talks);

    @annotation.BackgroundThread
    boolean existsByVisitorCompany(String visitorId,
                                   Long companyId);

    /**
     * Only this method marks visitorId as non-null.
     */
    @annotation.BackgroundThread
    boolean existsByTalkType(@annotation.NonNullValue String visitorId,
                             Long companyId,
                             int talkType);

    /**
     * Arguments are the ids first and then the forward value.
     */
    @annotation.BackgroundThread
    int updateForwardFlags(String visitorId, List<Long> ids, int forward);

    @annotation.BackgroundThread
    int updateByVisitorCompany(String visitorId, Long companyId, int i);

    @annotation.BackgroundThread
    List<Talk> findByVisitorType(String visitorId, int type);

    @annotation.BackgroundThread
    int countByType(int type);

    @annotation.BackgroundThread
    int countByVisitorCompany(String visitorId, Long companyId, int type);

    @annotation.BackgroundThread
    int countByVisitorType(String visitorId, int type);

    @annotation.BackgroundThread
    Long insertAndGetId(Talk talk);

    @annotation.BackgroundThread
    List<Talk> findAllByType(int type);

    /**
     * limit comes before offset, here and in findByTypeRange.
     */
    @annotation.BackgroundThread
    List<Talk> findByRange(int limit, int offset);


    @annotation.BackgroundThread
    int count();

    @annotation.BackgroundThread
    List<Talk> findByTypeRange(int type, int limit, int offset);

}
