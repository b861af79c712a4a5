/*
 * Room type converters that turn a stored string into a JSONObject and back.
 */
package com.landaria.echatsdk.sdk.pro;

import androidx.room.TypeConverter;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonObjectUtils {

    @TypeConverter
    public static JSONObject parseJsonObject(String data) {
        // Text that is not a JSON object does not throw: it comes back wrapped under an error key,
        // so "abc" becomes {"error":"abc"}.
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

    @TypeConverter
    public static String toJsonString(JSONObject data) {
        // Null stays null, so the column stores NULL.
        if (data == null) {
            return null;
        }

        return data.toString();
    }

}
