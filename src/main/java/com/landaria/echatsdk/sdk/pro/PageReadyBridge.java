/*
 * Handles the chat page's "pageReady" call by coordinating two conditions: the H5 page declaring
 * itself ready and the websocket being connected. When the page calls in, handleBridgeCall records
 * the H5 interface version and marks the page ready. It also reports an offline network, and if
 * the connection is already up it sends nativeReady and, once, the chat status. If the connection
 * comes up later, status(4) supplies the missing nativeReady and forwards the status again. A
 * HANDLE_RESET_PAGE UI message clears all three flags so the handshake repeats, and onDestroy
 * removes both listeners registered in the constructor.
 */
package com.landaria.echatsdk.sdk.pro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.landaria.echatsdk.agentweb.AgentWeb;
import com.landaria.echatsdk.connect.IConnectManager;
import com.landaria.echatsdk.core.EChatConstants;
import com.landaria.echatsdk.core.EChatCore;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.UiMessageUtils;
import com.blankj.utilcode.util.Utils;
import com.landaria.echatsdk.ui.chat.ChatActivity;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public class PageReadyBridge extends BaseJsBridge implements IConnectManager.WebsocketStatusCallback, UiMessageUtils.UiMessageCallback {

    public static final String PAGE_READY = "pageReady";

    /**
     * h5Ready is set when the page calls pageReady, and nativeReady is set only when nativeReady
     * went out while already connected. Both are cleared by HANDLE_RESET_PAGE.
     */
    public boolean h5Ready;
    public boolean nativeReady;

    /**
     * Negated and passed to queryStatusWithUnread, so only the first query after construction or a
     * reset passes true.
     */
    public boolean forwardStatusSent;

    public final ForwardChatStatus chatStatusForwarder;

    public PageReadyBridge(final Activity activity, AgentWeb agentWeb) {
        super(activity, agentWeb);

        // Both registrations are undone in onDestroy; without that the facade and UiMessageUtils
        // would keep calling this bridge after its page is gone.
        ChatConnectFacade.getInstance().addStatusCallback(this);
        UiMessageUtils.getInstance().addListener(EChatConstants.HANDLE_RESET_PAGE, this);

        this.chatStatusForwarder = new ForwardChatStatus();
    }

    public final void forwardChatStatus() {

        // When the query delivers its string, the callback passes it to the page and then
        // broadcasts HANDLE_PAGEREADY_OVER.
        chatStatusForwarder.queryStatusWithUnread(
                EChatCore.getInstance().getVisitorId(),
                getChatId(),
                new Utils.Consumer<String>() {
                    @Override
                    public void accept(String str) {
                        callJSFunction(str);
                        sendPageReadyOver();
                    }
                }, !forwardStatusSent
        );

        // Set right after the query is issued, not inside the callback, so a second call made
        // before the result arrives already passes false.
        forwardStatusSent = true;
    }

    @Override
    public int getBridgeFlags() {
        return 16;
    }

    public final ChatActivity getChatActivity() {
        // Precondition: the host activity must be a ChatActivity, otherwise this cast throws
        // ClassCastException.
        return (ChatActivity) getHostActivity();
    }

    public final long getChatId() {
        return getChatActivity().getChatId();
    }

    @Override
    @SuppressLint("MissingPermission")
    public String handleBridgeCall(String data) {

        if(!TextUtils.isEmpty(data)) {

            // A missing interfaceVersion yields 0. Empty or null data skips this block, leaving
            // the previously stored version in MessageSyncManager.
            final JSONObject json = JsonObjectUtils.parseJsonObject(data);
            int h5InterfaceVersion = json.optInt("interfaceVersion", 0);

            MessageSyncManager.getInstance().setH5InterfaceVersion(h5InterfaceVersion);
        }

        h5Ready = true;

        EChatCore.getInstance().setJSConnected(true);

        // Only the offline case is pushed here, as networkType 0. A failure to build the JSON is
        // ignored and the call still goes out.
        if (!NetworkUtils.isConnected()) {

            final JSONObject json = new JSONObject();
            try {
                json.putOpt("networkType", 0);
            } catch (JSONException e) {
                // ignored
            }

            callEChatJs("networkChangeStatus", json);
        }

        // When not yet connected, nativeReady is deferred: status(4) sends it later because
        // nativeReady stays false.
        if (ChatConnectFacade.SingletonHolder.getInstance().isConnected()) {

            Log.i("EChat_Bridge", "[PageReady] handle send native ready");

            sendNativeReady();

            // A repeated pageReady call without a reset does not query the chat status again.
            if (!forwardStatusSent) {
                Log.i("EChat_Bridge", "[PageReady] handle send forwardChatStatus");

                forwardChatStatus();
            } else {
                Log.i("EChat_Bridge", "[PageReady] handle not to send forwardChatStatus");

            }

            nativeReady = true;
        }

        // Returns null, so the page gets no synchronous result from this call.
        return null;
    }

    public static void triggerPageReadyOver(PageReadyBridge pageReadyBridge) {
        pageReadyBridge.sendPageReadyOver();
    }

    public final void sendPageReadyOver() {
        UiMessageUtils.getInstance().send(EChatConstants.HANDLE_PAGEREADY_OVER);
    }

    public final void sendNativeReady() {
        final JSONObject params = new JSONObject();
        try {
            params.putOpt("visitorId", EChatCore.getInstance().getVisitorId());
            params.putOpt("echatTag", EChatCore.getInstance().getChatParamConfig().getEchatTag());
            params.putOpt("metaData", EChatCore.getInstance().getMetaData());
            params.putOpt("myData", EChatCore.getInstance().getMyData());

            // fm is parsed as a JSON object, and any parse failure silently leaves fm out while
            // the other fields are kept.
            if(null != EChatCore.getInstance().getExtraParamConfig()
            && EChatCore.getInstance().getExtraParamConfig().getFm() != null) {
                try {
                    params.put("fm", new JSONObject(EChatCore.getInstance().getExtraParamConfig().getFm()));
                } catch (Throwable t) {
                    // ignored
                }
            }

            // Both visitor event objects are converted to Gson JSON text and re-parsed into
            // JSONObjects so they nest as objects.
            if(EChatCore.getInstance().getChatParamConfig().getVisEvt() != null){
                params.putOpt("visEvt", JsonObjectUtils.parseJsonObject(GsonUtils.toJson(EChatCore.getInstance().getChatParamConfig().getVisEvt())));
            }

            if(EChatCore.getInstance().getVisEvt() != null){
                params.putOpt("persistVisEvt", JsonObjectUtils.parseJsonObject(GsonUtils.toJson(EChatCore.getInstance().getVisEvt())));
            }

            // Called only after both visitor event values have been copied into params.
            EChatCore.getInstance().moveVisEvt();

            params.putOpt("sdkVersion", "1.3.2.5");
            params.putOpt("interfaceVersion", 5);
            // needSync is 1 when consumeCompanyFlag returns true for this chat id, otherwise 0.
            params.putOpt("needSync", MessageSyncManager.getInstance().consumeCompanyFlag(getChatId()) ? 1 : 0);
        } catch (JSONException e) {
            // On a JSONException the fields added so far are still sent below, with the remaining
            // ones missing.
            if(DebugConfig.isDebugSwitchOn()) {
                LogUtils.eTag("EChat_Bridge", e);
            }
        }

        // callJSFunction is posted to the UI thread because this method is also reached from the
        // websocket status callback.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callJSFunction("nativeReady", params);
            }
        });
    }

    @Override
    public void handleMessage(@NonNull UiMessageUtils.UiMessage msg) {
        Log.i("EChat_Bridge", "UI Message -> id: " + msg.getId());

        // Clearing all three flags makes the next pageReady behave like the first one, including
        // sending nativeReady and querying the chat status.
        if (msg.getId() == EChatConstants.HANDLE_RESET_PAGE) {

            h5Ready = false;
            nativeReady = false;
            forwardStatusSent = false;
        }
    }

    @Override
    public void onDestroy() {

        // Undoes the setJSConnected(true) made in handleBridgeCall.
        EChatCore.getInstance().setJSConnected(false);

        ChatConnectFacade.SingletonHolder.getInstance().removeStatusCallback(this);
        UiMessageUtils.getInstance().removeListener(EChatConstants.HANDLE_RESET_PAGE, this);

        if(DebugConfig.isDebugSwitchOn()) {
            LogUtils.iTag("EChat_Bridge", "[DEBUG] pageReady remove Websocket status listener");
        }
    }

    @Override
    public void status(int status) {

        // Only status value 4 is acted on; every other value is ignored.
        if (status == 4) {
            Log.i("EChat_Bridge", String.format("[PageReady] h5 %b, native %b", h5Ready, nativeReady));

            if (h5Ready && !nativeReady) {
                Log.i("EChat_Bridge", "[PageReady] websocket status == 2 ,send native ready");

                sendNativeReady();
            }

            // Runs on every status 4 while the page is ready; after the first query, the
            // first-time flag passed along is false.
            if (h5Ready) {
                Log.i("EChat_Bridge", "[PageReady] websocket status == 2 forwardChatStatus");

                forwardChatStatus();
            }
        }
    }
}
