/*
 * Room type converters between a JSON string column and a Map of String to Object, using
 * GsonUtils.
 */
package com.landaria.echatsdk.sdk.pro;

import androidx.room.TypeConverter;
import com.blankj.utilcode.util.GsonUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class MapJsonUtils {

    @TypeConverter
    public static Map<String, Object> parseMap(String data) {
        try {
            // A parse failure returns a LinkedHashMap holding the raw text under error instead of
            // throwing, so "abc" gives {error=abc}.
            return GsonUtils.fromJson(data, GsonUtils.getMapType(String.class, Object.class));
        } catch (Exception e) {
            Map<String, Object> temp = new LinkedHashMap<>();
            temp.put("error", data);
            return temp;
        }

    }

    @TypeConverter
    public static String toJsonString(Map<String, Object> data) {
        // A null map is stored as NULL.
        if (data == null) {
            return null;
        }
        return GsonUtils.toJson(data);
    }
}
