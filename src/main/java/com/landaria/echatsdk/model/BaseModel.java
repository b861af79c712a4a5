package com.landaria.echatsdk.model;

import com.blankj.utilcode.util.GsonUtils;

import java.io.Serializable;

/**
 * A model kept and sent as JSON.
 */
public class BaseModel implements Serializable {

    public static <T> T parseObject(String json, Class<T> type) {
        return GsonUtils.fromJson(json, type);
    }

    public String toJSONString() {
        return GsonUtils.toJson(this);
    }
}
