package com.landaria.echatsdk.core.utils;

import android.os.Build;
import android.webkit.WebView;

/**
 * WebView refuses one data folder shared by several processes (API 28+); a process other than
 * the main one gets its own folder, suffixed with its name.
 */
public class FixWebView {
    private FixWebView() {
    }

    public static void fixOtherProcess(String processName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && processName != null) {
            int index = processName.indexOf(':');
            String suffix = index < 0 ? processName : processName.substring(index + 1);
            try {
                WebView.setDataDirectorySuffix(suffix);
            } catch (IllegalStateException ignored) {
                // A WebView was already made in this process; its folder is set.
            }
        }
    }
}
