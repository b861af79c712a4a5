package com.landaria.echatsdk.utils.pub;

/**
 * Settings the host app gives the SDK before it starts.
 */
public class EChatCustoms {
    private static String hostUrl;
    private static boolean neverAutoBootService;

    public static String getHostUrl() {
        return hostUrl;
    }

    public static void setHostUrl(String url) {
        hostUrl = url;
    }

    public static boolean isNeverAutoBootService() {
        return neverAutoBootService;
    }

    public static void setNeverAutoBootService(boolean never) {
        neverAutoBootService = never;
    }
}
