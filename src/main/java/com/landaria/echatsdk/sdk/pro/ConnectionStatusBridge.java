package com.landaria.echatsdk.sdk.pro;

import android.app.Activity;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.landaria.echatsdk.agentweb.AgentWeb;

import org.json.JSONObject;

/**
 * JS "checkNetworkStatus": answers networkStatus {"isConnected": 1|0} through callEchatJs.
 */
public class ConnectionStatusBridge extends BaseJsBridge {

    public static final String FUNCTION_NAME = "checkNetworkStatus";

    public ConnectionStatusBridge(Activity hostActivity, AgentWeb agentWeb) {
        super(hostActivity, agentWeb);
    }

    @Override
    public int getBridgeFlags() {
        return 0;
    }

    @Override
    public String handleBridgeCall(String value) {
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<JSONObject>() {
            @Override
            public JSONObject doInBackground() throws Throwable {
                JSONObject status = new JSONObject();
                status.put("isConnected", NetworkUtils.isConnected() ? 1 : 0);
                return status;
            }

            @Override
            public void onSuccess(JSONObject result) {
                callEChatJs("networkStatus", result);
            }
        });
        return null;
    }
}
