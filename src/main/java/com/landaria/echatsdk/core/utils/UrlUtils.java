package com.landaria.echatsdk.core.utils;

import android.net.Uri;

import java.util.Map;

/**
 * URL helpers.
 */
public class UrlUtils {
    private UrlUtils() {
    }

    /**
     * Appends params to the url's query, encoded; a null or empty map leaves the url as it is.
     */
    public static String appendParams(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().toString();
    }
}
