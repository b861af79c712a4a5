package com.landaria.echatsdk.model.api;

import com.landaria.echatsdk.model.BaseModel;

import java.util.List;

/**
 * One company's talk history in the /chatapi/sdkgtl answer: tokens
 * "talkType_talkId_minMid_maxMid_talkDatetime", newest first.
 */
public class RoamHistory extends BaseModel {
    private long companyId;
    private List<String> history;

    public long getCompanyId() {
        return companyId;
    }

    public List<String> getHistory() {
        return history;
    }
}
