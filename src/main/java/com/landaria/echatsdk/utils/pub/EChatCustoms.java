package com.landaria.echatsdk.utils.pub;

import android.webkit.WebSettings;

/**
 * Settings the host app gives the SDK before it starts.
 */
public class EChatCustoms {
    private static String hostUrl;
    private static boolean neverAutoBootService;
    private static OverrideSetting overrideSetting;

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

    /**
     * Below Android 5 (API 21): whether the SDK's own camera is used instead of the system one.
     * Nothing sets it, so false.
     */
    public static boolean isLowVersionEChatCamera() {
        return false;
    }

    /**
     * Whether links the H5 page opens with openType "default" stay in the SDK's own web screen
     * instead of a browser. Nothing sets it, so false.
     */
    public static boolean isUseInternalActivityWebView() {
        return false;
    }

    /**
     * The host app's change to the web settings of the SDK's browser pages, applied after the
     * SDK's own; null for none.
     */
    public static OverrideSetting getOverrideSetting() {
        return overrideSetting;
    }

    public static void setOverrideSetting(OverrideSetting setting) {
        overrideSetting = setting;
    }

    public interface OverrideSetting {
        void override(WebSettings webSettings);
    }
}
