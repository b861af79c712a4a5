/*
 * JavaScript bridge action openWebsocket: on the IO pool it checks the network and, if connected,
 * starts the chat connection through ChatConnectFacade unless that connection is already active.
 * Without a network it instead reports the facade's current status to the page as websocketStatus,
 * and an isConnected value of 0 as networkStatus. Page calls are posted to the UI thread through
 * callJs, and the bridge call itself returns null at once.
 */
package com.landaria.echatsdk.sdk.pro;

import android.app.Activity;

import com.landaria.echatsdk.agentweb.AgentWeb;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ThreadUtils;

import org.json.JSONObject;

/**
 * 开启WEBSOCKET链接
 *
 */
public class OpenWebsocketBridge extends BaseJsBridge {
    public static final String ACTION_NAME = "openWebsocket";

    public OpenWebsocketBridge(Activity activity, AgentWeb agentWeb) {
        super(activity, agentWeb);
    }

    @Override
    public String handleBridgeCall(String callData) {
        if (DebugConfig.isDebugSwitchOn())
            LogUtils.iTag("EChat_Bridge", LogFormatter.format("[DEBUG] OpenWebsocket: ", callData));
        runTask(new ThreadUtils.Task<Object>() {
            @Override
            public Object doInBackground() throws Throwable {
                if (NetworkUtils.isConnected()) {
                    // An active facade is left alone; otherwise the chain runs initDebug, connect
                    // and keepConnection in that order.
                    if (!ChatConnectFacade.getInstance().isActive()) {
                        ChatConnectFacade.getInstance().initDebug().connect().keepConnection();
                    }
                } else {
                    // The status code is sent as given by getStatus, under the key type.
                    int status = ChatConnectFacade.getInstance().getStatus();
                    JSONObject statusJSONObject = new JSONObject();
                    statusJSONObject.putOpt("type", status);
                    callJs("websocketStatus", statusJSONObject);


                    JSONObject netWorkJSONObject = new JSONObject();
                    netWorkJSONObject.putOpt("isConnected", 0);
                    callJs("networkStatus", netWorkJSONObject);
                }
                return null;
            }

            @Override
            public void onSuccess(Object result) {
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFail(Throwable t) {
                // Exceptions from the background work, including JSONException from putOpt, are
                // logged here and are not reported to the page.
                LogUtils.eTag("EChat_Bridge", t);
            }
        });
        return null;
    }

    /**
     * doInBackground runs off the main thread, so each page call is posted to the UI thread here.
     */
    public final void callJs(final String actionName, final JSONObject data) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callEChatJs(actionName, data);
            }
        });
    }

    /**
     * Every task passed here goes to the IO pool at maximum thread priority.
     */
    public final <TH extends ThreadUtils.Task> void runTask(TH th) {
        ThreadUtils.executeByIo(th, Thread.MAX_PRIORITY);
    }

    @Override
    public int getBridgeFlags() {
        return 0;
    }

}
