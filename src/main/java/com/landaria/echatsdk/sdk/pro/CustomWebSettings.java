/*
 * Applies the base JsWebSettings first, then, when EChatCustoms holds an override, passes the
 * WebView's WebSettings to it. Calling the override last lets host-app settings replace the
 * defaults.
 */
package com.landaria.echatsdk.sdk.pro;

import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.landaria.echatsdk.agentweb.IAgentWebSettings;
import com.landaria.echatsdk.utils.pub.EChatCustoms;

public class CustomWebSettings extends JsWebSettings {

    public CustomWebSettings(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public IAgentWebSettings toSetting(WebView webView) {
        super.toSetting(webView);
        if (EChatCustoms.getOverrideSetting() != null) {
            WebSettings webSettings = webView.getSettings();
            EChatCustoms.getOverrideSetting().override(webSettings);
        }
        return this;
    }
}
