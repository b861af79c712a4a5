package com.landaria.echatsdk.utils.pub.datashare;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.landaria.echatsdk.core.model.ChatParamConfig;

import androidx.core.util.Pair;

/**
 * Used outside the chat process to read or change state that only the chat process holds. Each
 * method is a synchronous ContentResolver.call to EChatDataSharedProvider, which runs in the chat
 * process; the answer comes back in the "result" (and "message") extras. When the provider cannot
 * be reached the methods return the defaults noted on each.
 */
public class EChatDataSharedHelper {
    public static final String TAG = "EChat_DataShare";
    public static final String AUTHORITY_SUFFIX = ".echat.datashare";
    public static final String KEY_RESULT = "result";
    public static final String KEY_MESSAGE = "message";
    /**
     * Extra carrying a non-String argument.
     */
    public static final String KEY_VALUE = "value";

    public static final String METHOD_REFRESH_PUSH_INFO = "refreshPushInfo";
    public static final String METHOD_REFRESH_VISITOR_ID = "refreshVisitorId";
    public static final String METHOD_REFRESH_ENCRYPT_VID = "refreshEncryptVID";
    public static final String METHOD_GET_ORIENTATION = "getOrientation";
    public static final String METHOD_CLEAR_ALL = "clearAll";
    public static final String METHOD_GET_CHAT_PARAM_CONFIG = "getChatParamConfig";
    public static final String METHOD_IS_CONNECTED = "isConnected";
    public static final String METHOD_CLOSE_CONNECTION = "closeConnection";
    public static final String METHOD_GET_ALL_UNREAD_COUNT = "getAllUnreadCount";
    public static final String METHOD_GET_UNREAD_COUNT = "getUnreadCount";
    public static final String METHOD_SET_LAN = "setLan";
    public static final String METHOD_GOTO_OTHER_ROUTE = "gotoOtherRoute";
    public static final String METHOD_SET_NON_NOTIFICATION_VIBRATE = "setNonNotificationVibrate";

    public static Uri getUri(Context context) {
        return Uri.parse("content://" + context.getPackageName() + AUTHORITY_SUFFIX);
    }

    public static void refreshPushInfo(String pushInfo) {
        call(METHOD_REFRESH_PUSH_INFO, pushInfo, null);
    }

    public static void refreshVisitorId(String visitorId) {
        call(METHOD_REFRESH_VISITOR_ID, visitorId, null);
    }

    public static void refreshEncryptVID(String encryptVID) {
        call(METHOD_REFRESH_ENCRYPT_VID, encryptVID, null);
    }

    /**
     * 1 (portrait, the core's default) when unreachable.
     */
    public static int getOrientation() {
        Bundle result = call(METHOD_GET_ORIENTATION, null, null);
        return result == null ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : result.getInt(KEY_RESULT, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public static void clearAll() {
        call(METHOD_CLEAR_ALL, null, null);
    }

    /**
     * null when unreachable.
     */
    public static ChatParamConfig getChatParamConfig() {
        Bundle result = call(METHOD_GET_CHAT_PARAM_CONFIG, null, null);
        if (result == null) {
            return null;
        }
        result.setClassLoader(ChatParamConfig.class.getClassLoader());
        return result.getParcelable(KEY_RESULT);
    }

    /**
     * false when unreachable.
     */
    public static boolean isConnected() {
        Bundle result = call(METHOD_IS_CONNECTED, null, null);
        return result != null && result.getBoolean(KEY_RESULT, false);
    }

    /**
     * null when unreachable or when the chat process gave no answer.
     */
    public static Boolean closeConnection() {
        Bundle result = call(METHOD_CLOSE_CONNECTION, null, null);
        if (result == null || !result.containsKey(KEY_RESULT)) {
            return null;
        }
        return result.getBoolean(KEY_RESULT);
    }

    /**
     * 0 when unreachable.
     */
    public static int getAllUnreadCount(String visitorId) {
        Bundle result = call(METHOD_GET_ALL_UNREAD_COUNT, visitorId, null);
        return result == null ? 0 : result.getInt(KEY_RESULT, 0);
    }

    /**
     * 0 when unreachable.
     */
    public static int getUnreadCount(long companyId) {
        Bundle extras = new Bundle();
        extras.putLong(KEY_VALUE, companyId);
        Bundle result = call(METHOD_GET_UNREAD_COUNT, null, extras);
        return result == null ? 0 : result.getInt(KEY_RESULT, 0);
    }

    public static void setLan(String lan) {
        call(METHOD_SET_LAN, lan, null);
    }

    /**
     * Waits for the chat process to send the route change; the pair is (success, message).
     */
    public static Pair<Boolean, String> gotoOtherRoute(String echatTag) {
        Bundle result = call(METHOD_GOTO_OTHER_ROUTE, echatTag, null);
        if (result == null) {
            return new Pair<>(Boolean.FALSE, "The chat process is not reachable");
        }
        return new Pair<>(result.getBoolean(KEY_RESULT, false), result.getString(KEY_MESSAGE, ""));
    }

    public static void setNonNotificationVibrate(boolean vibrate) {
        Bundle extras = new Bundle();
        extras.putBoolean(KEY_VALUE, vibrate);
        call(METHOD_SET_NON_NOTIFICATION_VIBRATE, null, extras);
    }

    /**
     * null when the provider is missing or the call failed; the failure is logged.
     */
    static Bundle call(String method, String arg, Bundle extras) {
        Context context = Utils.getApp();
        try {
            return context.getContentResolver().call(getUri(context), method, arg, extras);
        } catch (Exception e) {
            Log.w(TAG, "call " + method + " failed", e);
            return null;
        }
    }
}
