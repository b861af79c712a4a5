package com.landaria.echatsdk.sdk.pro;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.landaria.echatsdk.datalib.entity.Talk;

import java.util.List;

public interface TalkDataSource {
    @WorkerThread
    int insert(Talk talk);

    @WorkerThread
    int insertAll(List<Talk> talks);

    @WorkerThread
    List<Talk> findByVisitorCompany(String visitorId,
                                    Long companyId);
    @WorkerThread
    List<Talk> findByVisitorCompanyTalk(String visitorId,
                                        Long companyId, String talkId);


    @WorkerThread
    void updateAll(List<Talk> talks);

    @WorkerThread
    boolean existsByVisitorCompany(String visitorId,
                                   Long companyId);

    /**
     * Only this method marks visitorId as non-null.
     */
    @WorkerThread
    boolean existsByTalkType(@NonNull String visitorId,
                             Long companyId,
                             int talkType);

    /**
     * Arguments are the ids first and then the forward value.
     */
    @WorkerThread
    int updateForwardFlags(String visitorId, List<Long> ids, int forward);

    @WorkerThread
    int updateByVisitorCompany(String visitorId, Long companyId, int i);

    @WorkerThread
    List<Talk> findByVisitorType(String visitorId, int type);

    @WorkerThread
    int countByType(int type);

    @WorkerThread
    int countByVisitorCompany(String visitorId, Long companyId, int type);

    @WorkerThread
    int countByVisitorType(String visitorId, int type);

    @WorkerThread
    Long insertAndGetId(Talk talk);

    @WorkerThread
    List<Talk> findAllByType(int type);

    /**
     * The chat id, then how many of its newest talks; findByTypeRange takes the chat id, then
     * is_roam, then is_current.
     */
    @WorkerThread
    List<Talk> findByRange(int chatId, int selectCount);


    @WorkerThread
    int count();

    @WorkerThread
    List<Talk> findByTypeRange(int chatId, int isRoam, int isCurrent);

}
