package com.landaria.echatsdk.utils.privacy;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.landaria.echatsdk.model.local.LocalMsg;

import java.util.Map;

/**
 * The push-text rules: the rule version the SDK holds (sent in the handshake) and the short text a
 * message shows as a chat's last message or in a notification.
 */
public class I18nRulesUtils {
    private static volatile I18nRulesUtils instance;
    private final SharedPreferences prefs;

    private I18nRulesUtils(Context context) {
        prefs = context.getSharedPreferences("EChatSP", Context.MODE_PRIVATE);
    }

    public static I18nRulesUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (I18nRulesUtils.class) {
                if (instance == null) {
                    instance = new I18nRulesUtils(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public String getLocalPushRuleVersion() {
        return prefs.getString("kv_push_rule_version", "0");
    }

    /** The message's text, else a bracketed name of its file type (with the file name when asked). */
    public String getAlterMsgContent(Map<String, Object> data, boolean withFileName) {
        Object text = data.containsKey("msg") ? data.get("msg") : data.get("message");
        if (text != null && !TextUtils.isEmpty(text.toString())) {
            return text.toString();
        }
        Object type = data.get("fileType");
        int fileType = type instanceof Number ? ((Number) type).intValue() : 0;
        String label;
        switch (fileType) {
            case LocalMsg.FileType.IMAGE:
                label = "[图片]";
                break;
            case LocalMsg.FileType.VOICE:
                label = "[语音]";
                break;
            case LocalMsg.FileType.VIDEO:
                label = "[视频]";
                break;
            case LocalMsg.FileType.FILE:
                Object name = data.get("fileName");
                return withFileName && name != null ? "[文件] " + name : "[文件]";
            default:
                return null;
        }
        return label;
    }
}
