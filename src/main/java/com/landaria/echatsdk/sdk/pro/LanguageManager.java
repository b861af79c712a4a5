/*
 * Holds the SDK language code in one process-wide instance. A code passed to setLan is normalised
 * first, and getLan fills an empty value from the application context on demand. Chinese variants
 * collapse to zh-CN or zh-TW, and other tags reduce to their leading language part.
 */
package com.landaria.echatsdk.sdk.pro;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.LanguageUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;

import java.util.Locale;

public class LanguageManager {
    public static final String TAG = "Sdk_18P";
    public String language;

    public static volatile LanguageManager instance;
    public static final String LINE_SEPARATOR = System.getProperty("line.separator");

    public LanguageManager() {
    }

    /**
     * Double-checked locking; volatile on instance makes the fully built object visible to other
     * threads.
     */
    public static LanguageManager getInstance() {
        if (instance == null) {
            synchronized (LanguageManager.class) {
                if (instance == null) {
                    instance = new LanguageManager();
                }
            }
        }
        return instance;
    }

    public String getLan() {
        // An empty value triggers initialisation from the app context on every read until a
        // non-empty code is stored.
        if (TextUtils.isEmpty(language)) {
            if (DebugConfig.isDebugSwitchOn()) {
                LogUtils.iTag(TAG, "getLan: lan is null");
            }
            initLanFromContext(Utils.getApp());
        }

        return language;
    }

    public LanguageManager setLan(String lan) {
        String resultLan = normalizeLan(lan);

        if (DebugConfig.isDebugSwitchOn()) {
            LogUtils.iTag(TAG, "init: lan is " + lan + ", resultLan is " + resultLan);
        }
        // An input that normalises to null leaves the current language unchanged, for example
        // setLan("") or setLan("___").
        if (!TextUtils.isEmpty(resultLan)) {
            this.language = resultLan;
        }

        return this;
    }

    /**
     * 支持输入示例
     * en、zh-Hant、zh-Hans、zh-CN、zh-TW、zh_CN、zh_TW
     */
    public final String normalizeLan(String lan) {
        // Chinese tags are checked first, then two-character codes pass unchanged, then the part
        // before the first - or _ is kept: "zh_Hant" gives zh-TW, "en" gives en, "pt-BR" gives pt.
        // A string of separators only, such as "___", splits into an empty array and gives null.
        if (TextUtils.isEmpty(lan)) {
            return null;
        }
        String chineseLocale = mapChineseLocale(lan);
        if (!TextUtils.isEmpty(chineseLocale)) {
            return chineseLocale;
        }
        if (lan.length() == 2) {
            return lan;
        }
        String[] spl = lan.split("-|_");
        if (spl.length >= 1) {
            return spl[0];
        }

        return null;
    }

    public final String mapChineseLocale(String language) {
        // Hans and Hant are tested before the region, so script wins and "zh-Hant-CN" gives zh-TW;
        // a bare "zh" or an unlisted region gives null.
        if (!TextUtils.isEmpty(language)
                && language.contains("zh"))
            if (language.startsWith("zh")) {
                //zh-Hans
                if (language.contains("Hans")) {
                    return "zh-CN";
                }
//            zh-Hant
                if (language.contains("Hant")) {
                    return "zh-TW";
                }
//            zh-CN、zh-SG
                if (language.matches("^zh(-|_)(CN|SG)$")) {
                    return "zh-CN";
                }
//            zh-TW、zh-HK、zh-MO
                if (language.matches("^zh(-|_)(TW|HK|MO)$")) {
                    return "zh-TW";
                }
            }

        return null;
    }

    public final void initLanFromContext(Context context) {
        // This value is kept only if the context locale has an empty language; otherwise it is
        // overwritten below.
        language = BrowserLauncher.getLanguage(context);

        if (DebugConfig.isDebugSwitchOn()) {
            LogUtils.iTag(TAG, "initLan: first get lan -> " + language);
            LogUtils.iTag(TAG, "initLan: context locale to String -> " + LanguageUtils.getContextLanguage(context).toString());
        }

        Locale locale = LanguageUtils.getContextLanguage(context);
        String lan = locale.getLanguage();
        if (TextUtils.isEmpty(lan)) {
            return;
        }
        //中文需要特殊处理
        String chineseLocaleCode = mapChineseLocale(locale.toString());
        if (TextUtils.isEmpty(chineseLocaleCode)) {
            language = lan;
        } else {
            language = chineseLocaleCode;
        }

        if (DebugConfig.debug) {
            LogUtils.iTag(TAG, "initLan: second get lan -> " + language + ", chineseLocaleCode -> " + chineseLocaleCode);
        }
    }
}
