package com.landaria.echatsdk.model.api;

import com.landaria.echatsdk.model.BaseModel;

import java.util.List;
import java.util.Map;

/**
 * One chat's missed messages in the /chatapi/sdkgccd answer: the company, the talk and the raw
 * messages (each a map with at least mid and mt).
 */
public class SyncData extends BaseModel {
    private long companyId;
    private String talkId;
    private List<Map<String, Object>> message;

    public long getCompanyId() {
        return companyId;
    }

    public String getTalkId() {
        return talkId;
    }

    public List<Map<String, Object>> getMessage() {
        return message;
    }
}
