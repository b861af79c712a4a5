/*
 * Extends the shared JavaScript bridge for pages without chat: it adds only an uploadMedia handler
 * in TYPE_ALTERNATE mode and logs under "EChat_NoChat".
 */
package com.landaria.echatsdk.ui.common;

import android.app.Activity;

import com.landaria.echatsdk.agentweb.AgentWeb;
import com.landaria.echatsdk.sdk.pro.UploadMediaBridge;

public class NoChatJavaScriptBridge extends AbstractJavaScriptBridge {

    public NoChatJavaScriptBridge(Activity activity, AgentWeb agentWeb) {
        super(activity, agentWeb);
        // 无聊天模式专用
        bridgeHandlers.put("uploadMedia", new UploadMediaBridge(activity, agentWeb, UploadMediaBridge.TYPE_ALTERNATE));
    }

    @Override
    public String getLogTag() {
        return "EChat_NoChat";
    }
}
