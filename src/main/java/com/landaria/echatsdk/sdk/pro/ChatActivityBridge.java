/*
 * Base for JS bridges hosted in ChatActivity: the host activity is cast to ChatActivity, so
 * hosting one elsewhere throws ClassCastException, and getChatId reads the chat id from that
 * activity.
 */
package com.landaria.echatsdk.sdk.pro;

import android.app.Activity;

import com.landaria.echatsdk.agentweb.AgentWeb;
import com.landaria.echatsdk.ui.chat.ChatActivity;

public abstract class ChatActivityBridge extends BaseJsBridge {

    public ChatActivityBridge(Activity activity, AgentWeb agentWeb) {
        super(activity, agentWeb);
    }

    public ChatActivity getChatActivity() {
        return (ChatActivity) getHostActivity();
    }

    public long getChatId() {
        return getChatActivity().getChatId();
    }

}
