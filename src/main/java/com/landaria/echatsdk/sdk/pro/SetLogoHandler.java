/*
 * Forwards a setLogo bridge call's argument to the chat screen.
 */
package com.landaria.echatsdk.sdk.pro;

import android.app.Activity;

import com.landaria.echatsdk.agentweb.AgentWeb;
import com.landaria.echatsdk.ui.chat.ChatActivity;

public class SetLogoHandler extends BaseJsBridge {

    public static final String handlerName = "setLogo";

    public SetLogoHandler(Activity hostActivity, AgentWeb agentWeb) {
        super(hostActivity, agentWeb);
    }

    @Override
    public int getBridgeFlags() {
        return 0;
    }

    @Override
    public String handleBridgeCall(String value) {
        Activity hostActivity = getHostActivity();
        // Only a ChatActivity host reacts, and any other activity ignores the call. The value is
        // passed unchecked, so null or empty text also reaches setLogo, and the call always
        // returns null.
        if (hostActivity instanceof ChatActivity) {
            ChatActivity chatActivity = (ChatActivity) hostActivity;
            chatActivity.setLogo(value);
        }
        return null;
    }

}
