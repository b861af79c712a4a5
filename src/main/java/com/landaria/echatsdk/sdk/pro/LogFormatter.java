package com.landaria.echatsdk.sdk.pro;

/**
 * Joins a log label and its value; a null value prints as "null".
 */
public class LogFormatter {

    public static String concat(String label, String value) {
        return label + value;
    }

    /**
     * Same as concat, under the name some bridges call.
     */
    public static String format(String label, String value) {
        return concat(label, value);
    }
}
