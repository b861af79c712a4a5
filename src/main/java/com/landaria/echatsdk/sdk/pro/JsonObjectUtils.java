package com.landaria.echatsdk.sdk.pro;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonObjectUtils {

    @b3.z1_2
    public static JSONObject parseJsonObject(String data) {
        try {
            return new JSONObject(data);
        } catch (Exception e) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.putOpt("error", data);
            } catch (JSONException ignored) {
            }
            return jsonObject;
        }
    }

    @b3.z1_2
    public static String toJsonString(JSONObject data) {
        if (data == null) {
            return null;
        }

        return data.toString();
    }

}
