/*
 * Sets the chat screen title from the text of a setTitle bridge call.
 */
package com.landaria.echatsdk.sdk.pro;

import android.app.Activity;
import android.text.TextUtils;

import com.landaria.echatsdk.agentweb.AgentWeb;
import com.landaria.echatsdk.ui.chat.ChatActivity;

public class SetTitleHandler extends BaseJsBridge {

    public static final String handlerName = "setTitle";

    public SetTitleHandler(Activity hostActivity, AgentWeb agentWeb) {
        super(hostActivity, agentWeb);
    }

    @Override
    public int getBridgeFlags() {
        return 0;
    }

    @Override
    public String handleBridgeCall(String value) {
        // Null or empty text leaves the current title unchanged.
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        setTitle(value);
        return null;
    }

    /**
     * Public, so it can be called on its own; it changes the title only when the host is a
     * ChatActivity and otherwise does nothing.
     */
    public final void setTitle(String content) {
        Activity hostActivity = getHostActivity();

        if (hostActivity instanceof ChatActivity) {
            ChatActivity activity = (ChatActivity) hostActivity;
            activity.setChatTitle(content);
        }
    }
}
