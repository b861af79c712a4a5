/*
 * Adds the chat screen's handlers to the shared JavaScript bridge: title, logo and shop entry,
 * media upload, resend and download, network and websocket status, H5 data, messages, staff info,
 * websocket opening and location. Everything is registered in the constructor after super has
 * added the common handlers, so any key reused here replaces the common entry. Incoming calls are
 * logged under the "EChat_JS" tag.
 */
package com.landaria.echatsdk.ui.common;

import android.app.Activity;

import com.landaria.echatsdk.agentweb.AgentWeb;
import com.landaria.echatsdk.sdk.pro.ConnectionStatusBridge;
import com.landaria.echatsdk.sdk.pro.DestroyViewBridge;
import com.landaria.echatsdk.sdk.pro.DownloadFileBridge;
import com.landaria.echatsdk.sdk.pro.GetChatMessageHandler;
import com.landaria.echatsdk.sdk.pro.GetConfigMessageBridge;
import com.landaria.echatsdk.sdk.pro.GetH5DataFunction;
import com.landaria.echatsdk.sdk.pro.GetStaffInfoBridge;
import com.landaria.echatsdk.sdk.pro.InterfaceVersionBridge;
import com.landaria.echatsdk.sdk.pro.LocationBridge;
import com.landaria.echatsdk.sdk.pro.OpenUrlBridge;
import com.landaria.echatsdk.sdk.pro.OpenWebsocketBridge;
import com.landaria.echatsdk.sdk.pro.PageReadyBridge;
import com.landaria.echatsdk.sdk.pro.ResendFileBridge;
import com.landaria.echatsdk.sdk.pro.SendMessageBridge;
import com.landaria.echatsdk.sdk.pro.SetChatStatusHandler;
import com.landaria.echatsdk.sdk.pro.SetExtraMessageBridge;
import com.landaria.echatsdk.sdk.pro.SetH5DataBridge;
import com.landaria.echatsdk.sdk.pro.SetLogoHandler;
import com.landaria.echatsdk.sdk.pro.SetShopEnterHandler;
import com.landaria.echatsdk.sdk.pro.SetTitleHandler;
import com.landaria.echatsdk.sdk.pro.SyncMessageBridge;
import com.landaria.echatsdk.sdk.pro.GetSyncMessageBridge;
import com.landaria.echatsdk.sdk.pro.UploadMediaBridge;
import com.landaria.echatsdk.sdk.pro.WebsocketStatusBridge;

public class ChatJavaScriptBridge extends AbstractJavaScriptBridge {

    public ChatJavaScriptBridge(Activity activity, AgentWeb agentWeb) {
        super(activity, agentWeb);
        // 通用支持
        bridgeHandlers.put("openUrl", new OpenUrlBridge(activity, agentWeb));

        // 聊天模式专用
        bridgeHandlers.put("destoryView", new DestroyViewBridge(activity, agentWeb));
        bridgeHandlers.put("setTitle", new SetTitleHandler(activity, agentWeb));
        bridgeHandlers.put("setLogo", new SetLogoHandler(activity, agentWeb));
        bridgeHandlers.put("setShopEnter", new SetShopEnterHandler(activity, agentWeb));
        // Upload runs in TYPE_DEFAULT mode here. The no-chat bridge registers the same key with
        // TYPE_ALTERNATE.
        bridgeHandlers.put("uploadMedia", new UploadMediaBridge(activity, agentWeb, UploadMediaBridge.TYPE_DEFAULT));
        bridgeHandlers.put("resendFile", new ResendFileBridge(activity, agentWeb, 1));
        bridgeHandlers.put("downloadFile", new DownloadFileBridge(activity, agentWeb));

        bridgeHandlers.put("getInterfaceVersion", new InterfaceVersionBridge(activity, agentWeb));
        bridgeHandlers.put("checkNetworkStatus", new ConnectionStatusBridge(activity, agentWeb));
        bridgeHandlers.put("checkWebsocketStatus", new WebsocketStatusBridge(activity, agentWeb));
        bridgeHandlers.put("getH5Data", new GetH5DataFunction(activity, agentWeb));
        bridgeHandlers.put("setH5Data", new SetH5DataBridge(activity, agentWeb));
        bridgeHandlers.put("pageReady", new PageReadyBridge(activity, agentWeb));
        bridgeHandlers.put("sendMessage", new SendMessageBridge(activity, agentWeb));
        bridgeHandlers.put("setExtraMessage", new SetExtraMessageBridge(activity, agentWeb));
        bridgeHandlers.put("setChatStatus", new SetChatStatusHandler(activity, agentWeb));
        bridgeHandlers.put("getConfigMessage", new GetConfigMessageBridge(activity, agentWeb));
        bridgeHandlers.put("getChatMessage", new GetChatMessageHandler(activity, agentWeb));
        bridgeHandlers.put("getSyncMessage", new GetSyncMessageBridge(activity, agentWeb));
        bridgeHandlers.put("getStaffInfo", new GetStaffInfoBridge(activity, agentWeb));
        bridgeHandlers.put("openWebsocket", new OpenWebsocketBridge(activity, agentWeb));
        // The location handler is reached through the key "map", not a location-named key.
        bridgeHandlers.put("map", new LocationBridge(activity, agentWeb));

        bridgeHandlers.put("syncMessage", new SyncMessageBridge(activity, agentWeb));
    }

    @Override
    public String getLogTag() {
        // This tag is passed to logDebug for every callEchatNative and callEchatNativeConnect call
        // on this bridge.
        return "EChat_JS";
    }
}
