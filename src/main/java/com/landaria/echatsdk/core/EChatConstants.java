/*
 * Holds shared static values: four mutable channel strings and two blocks of fixed int codes.
 */
package com.landaria.echatsdk.core;

/**
 * Notification channel names (filled from resources at start-up), UiMessageUtils message ids and
 * activity request codes shared by the SDK.
 */
public class EChatConstants {
    /**
     * Static and not final, so it is null until start-up code assigns it; any read before that
     * sees null.
     */
    public static String DEFAULT_GROUP_ID;
    public static String DEFAULT_GROUP_NAME;
    public static String DEFAULT_CHANNEL_ID;
    public static String DEFAULT_CHANNEL_NAME;

    /**
     * Message ids run 1001 to 1007 and request codes 2001 to 2006; the ranges do not overlap, so
     * no value is both.
     */
    public static final int HANDLE_FORWARD_CHAT_MESSAGE = 1001;
    public static final int HANDLE_FORWARD_CONFIG_MESSAGE = 1002;
    public static final int HANDLE_FORWARD_TO_ECHATJS_CONNECT = 1003;
    public static final int HANDLE_PAGEREADY_OVER = 1004;
    public static final int HANDLE_RESET_PAGE = 1005;
    public static final int HANDLE_SDK_CONFIG_ILLEGAL = 1006;
    public static final int HANDLE_SEND_MESSAGE_CALLBACK = 1007;

    /**
     * Every code is below 65536, the 16-bit ceiling androidx FragmentActivity puts on request
     * codes.
     */
    public static final int REQUEST_CODE_FROM_MAP_LOCATION = 2001;
    public static final int REQUEST_CODE_FROM_MATISSE = 2002;
    public static final int REQUEST_CODE_FROM_SYSTEM_CAMERA = 2003;
    public static final int REQUEST_CODE_FROM_SYSTEM_MEDIA_PICKER = 2004;
    public static final int REQUEST_CODE_FROM_SYSTEM_PICKER = 2005;
    public static final int REQUEST_CODE_FROM_WX_CAMERA = 2006;
}
