package com.landaria.echatsdk.model.api;

import com.landaria.echatsdk.model.BaseModel;

import java.util.List;
import java.util.Map;

/**
 * One talk's messages in the /chatapi/sdkgtdl answer, with the token of the talk before it
 * ("talkType_talkId_minMid_maxMid_talkDatetime", empty when it was the first).
 */
public class RoamData extends BaseModel {
    private long companyId;
    private int talkType;
    private String talkId;
    private String previousTalk;
    private List<Map<String, Object>> message;

    public long getCompanyId() {
        return companyId;
    }

    public int getTalkType() {
        return talkType;
    }

    public String getTalkId() {
        return talkId;
    }

    public String getPreviousTalk() {
        return previousTalk;
    }

    public List<Map<String, Object>> getMessage() {
        return message;
    }
}
