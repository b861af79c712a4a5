/*
 * Handles the page's openUrl call: it reads url, openType, registerBridge and isCanOtherHandle
 * from the JSON, passes tel: links to dialPhone and mailto: links to sendMail, optionally lets the
 * loader set on EChatSDK take the URL, and otherwise opens it in one of three in-app browser
 * activities chosen by openType. The host activity's company id travels with the URL when the host
 * is an ActivityConfig. Every path returns null.
 */
package com.landaria.echatsdk.sdk.pro;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.landaria.echatsdk.R;
import com.landaria.echatsdk.agentweb.AgentWeb;
import com.landaria.echatsdk.core.EChatSDK;
import com.blankj.utilcode.util.LogUtils;
import com.landaria.echatsdk.ui.browser.half.WebViewBottomDialogActivity;
import com.landaria.echatsdk.ui.browser.normal.BrowserActivity;
import com.landaria.echatsdk.utils.pub.EChatCustoms;

import org.json.JSONObject;

public class OpenUrlBridge extends BaseJsBridge {

    public static final String FUNCTION_NAME = "openUrl";

    public OpenUrlBridge(Activity activity, AgentWeb agentWeb) {
        super(activity, agentWeb);
    }

    @Override
    public String handleBridgeCall(String data) {
        if (DebugConfig.isDebugSwitchOn()) {
            LogUtils.iTag("EChat_Bridge", LogFormatter.format("[DEBUG] OpenUrl: ", data));
        }

        if (TextUtils.isEmpty(data)) {
            return null;
        }
        JSONObject jsonObject = JsonObjectUtils.parseJsonObject(data);
        String url = jsonObject.optString("url");
        String openType = jsonObject.optString("openType");
        // Missing flags default to 0, so without isCanOtherHandle the external loader is never
        // asked.
        int registerBridge = jsonObject.optInt("registerBridge", 0);
        int isCanOtherHandle = jsonObject.optInt("isCanOtherHandle", 0);

        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (url.startsWith("tel:")) {
            // replaceAll strips every "tel:" and dialPhone adds one back, so "tel:12345" becomes
            // "12345" and then the Uri "tel:12345".
            dialPhone(url.replaceAll("tel:", ""));
            return null;
        }
        if (url.startsWith("mailto:")) {
            sendMail(url);
            return null;
        }
        boolean isLoad = true;
        // The loader returns true when it took the URL, which turns isLoad off; if it throws,
        // isLoad stays true and the built-in browser still opens.
        if (isCanOtherHandle == 1 && EChatSDK.getOpenUrlLoader() != null) {
            //如果需要外部渠道打开
            try {
                isLoad = !EChatSDK.getOpenUrlLoader().openUrl(getHostActivity(), url);
            } catch (Exception e) {
                LogUtils.eTag("EChat_Bridge", e);
            }
        }
        if (isLoad) {
            // Stays 0 when the host activity is not an ActivityConfig.
            long currentCompanyId = 0;
            if (getHostActivity() instanceof ActivityConfig) {
                ActivityConfig activityConfig = (ActivityConfig) getHostActivity();
                currentCompanyId = activityConfig.getCompanyId();
            }
            // Any openType other than coverChat, default or half opens nothing.
            if ("coverChat".equals(openType)) {
                BrowserActivity.start(getHostActivity(), url, registerBridge, currentCompanyId);
            } else if ("default".equals(openType)) {
                BrowserLauncher.launch(getHostActivity(),
                        url,
                        ContextCompat.getColor(getHostActivity(), R.color.echatColorPrimary),
                        ContextCompat.getColor(getHostActivity(), R.color.echatColorPrimaryDark),
                        registerBridge,
                        currentCompanyId,
                        EChatCustoms.isUseInternalActivityWebView());
            } else if ("half".equals(openType)) {
                WebViewBottomDialogActivity.open(getHostActivity(), url, registerBridge, currentCompanyId);
            }
        }
        return null;
    }

    public final void dialPhone(String phoneNumber) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + phoneNumber));
            getHostActivity().startActivity(intent);
        } catch (Exception e) {
            LogUtils.eTag("EChat_Bridge", e);
        }
    }

    public final void sendMail(String mail) {
        try {
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse(mail));
            getHostActivity().startActivity(intent);
        } catch (Exception e) {
            LogUtils.eTag("EChat_Bridge", e);
        }

    }

    @Override
    public int getBridgeFlags() {
        return 0;
    }
}
