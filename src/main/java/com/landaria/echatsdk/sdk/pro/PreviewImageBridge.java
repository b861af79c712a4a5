/*
 * Opens an image the web page asks to preview in the SDK browser activity. The URL comes from a
 * single url field, or from a urls array picked by index. The browser is started on the UI thread.
 * The handler returns null on every path, so the page gets no direct answer, and empty input or an
 * empty resulting URL does nothing.
 */
package com.landaria.echatsdk.sdk.pro;

import android.app.Activity;
import android.text.TextUtils;

import com.blankj.utilcode.util.ThreadUtils;
import com.landaria.echatsdk.agentweb.AgentWeb;
import com.landaria.echatsdk.ui.browser.normal.BrowserActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JS "previewImage": {"urls": [...], "index": n} or {"url": ...}. The chosen image opens in the SDK
 * browser, with no bridge.
 */
public class PreviewImageBridge extends BaseJsBridge {

    public PreviewImageBridge(Activity hostActivity, AgentWeb agentWeb) {
        super(hostActivity, agentWeb);
    }

    @Override
    public int getBridgeFlags() {
        return 0;
    }

    @Override
    public String handleBridgeCall(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        JSONObject jsonObject = JsonObjectUtils.parseJsonObject(value);
        String url = jsonObject.optString("url");
        JSONArray urls = jsonObject.optJSONArray("urls");
        // A non-empty urls array wins over url, and the index is clamped into range: with 3
        // entries, index 5 becomes min(5, 2) = 2 and index -1 becomes max(0, -1) = 0.
        if (urls != null && urls.length() > 0) {
            int index = Math.max(0, Math.min(jsonObject.optInt("index", 0), urls.length() - 1));
            url = urls.optString(index);
        }
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        final String imageUrl = url;
        // The start is posted to the UI thread, so handleBridgeCall returns before the browser
        // opens.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = getHostActivity();
                // A host that is not an ActivityConfig passes company id 0.
                long companyId = activity instanceof ActivityConfig ? ((ActivityConfig) activity).getCompanyId() : 0;
                BrowserActivity.start(activity, imageUrl, 0, companyId);
            }
        });
        return null;
    }
}
