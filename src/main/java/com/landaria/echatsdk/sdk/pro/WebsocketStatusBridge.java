/*
 * Answers a JavaScript request by reading the connection status from ChatConnectFacade and sending
 * it to the page through callEChatJs under "websocketStatus" in field "type". The method always
 * returns null, so the page receives the status only through that call.
 */
package com.landaria.echatsdk.sdk.pro;

import android.app.Activity;

import com.landaria.echatsdk.agentweb.AgentWeb;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * js调用"获取连接状态"桥
 */
public class WebsocketStatusBridge extends BaseJsBridge {

    public static final String CHECK_WEBSOCKET_STATUS = "checkWebsocketStatus";

    public WebsocketStatusBridge(Activity activity, AgentWeb agentWeb) {
        super(activity, agentWeb);
    }

    @Override
    public int getBridgeFlags() {
        return 0;
    }

    @Override
    public String handleBridgeCall(String reqId) {
        int status = ChatConnectFacade.getInstance().getStatus();
        JSONObject data = new JSONObject();
        // putOpt declares JSONException, which is not expected for a literal key with an int
        // value, so it is ignored.
        try {
            data.putOpt("type", status);
        } catch (JSONException ignored) {

        }
        callEChatJs("websocketStatus", data);
        return null;
    }
}
