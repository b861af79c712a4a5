package com.landaria.echatsdk.sdk.pro;

import com.landaria.echatsdk.core.utils.GsonUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class MapJsonUtils {

    @b3.z1_2
    public static Map<String, Object> parseMap(String data) {
        try {
            return GsonUtils.fromJson(data, GsonUtils.getMapType(String.class, Object.class));
        } catch (Exception e) {
            Map<String, Object> temp = new LinkedHashMap<>();
            temp.put("error", data);
            return temp;
        }

    }

    @b3.z1_2
    public static String toJsonString(Map<String, Object> data) {
        if (data == null) {
            return null;
        }
        return GsonUtils.toJson(data);
    }
}
