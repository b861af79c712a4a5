/*
 * Reads an image URL and an open URL from a JSON bridge argument and hands both to the chat
 * screen.
 */
package com.landaria.echatsdk.sdk.pro;

import android.app.Activity;
import android.text.TextUtils;

import com.landaria.echatsdk.agentweb.AgentWeb;
import com.landaria.echatsdk.ui.chat.ChatActivity;

import org.json.JSONObject;

public class SetShopEnterHandler extends BaseJsBridge {

    public static final String handlerName = "setShopEnter";

    public SetShopEnterHandler(Activity hostActivity, AgentWeb agentWeb) {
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
        // Malformed JSON does not throw, because the parser's fallback has neither key and
        // optString gives empty strings; {"imageUrl":"a"} yields imageUrl a and an empty openUrl.
        JSONObject jsonObject = JsonObjectUtils.parseJsonObject(value);
        String imageUrl = jsonObject.optString("imageUrl");
        String openUrl = jsonObject.optString("openUrl");
        Activity hostActivity = getHostActivity();

        // Other host activities ignore the call, which always returns null.
        if (hostActivity instanceof ChatActivity) {
            ChatActivity activity = (ChatActivity) hostActivity;
            activity.setShopEnter(imageUrl, openUrl);
        }

        return null;
    }
}
