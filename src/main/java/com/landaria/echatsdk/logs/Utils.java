package com.landaria.echatsdk.logs;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers of the log module.
 */
public class Utils {
    private Utils() {
    }

    /**
     * The current local time as "yyyy-MM-dd HH:mm:ss.SSS", the time stamp of a LogContent.
     */
    public static String getLogTimeString() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
    }
}
