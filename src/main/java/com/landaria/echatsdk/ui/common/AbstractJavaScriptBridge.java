/*
 * Exposes JavaScript-to-native entry points on the page and dispatches each call by function name
 * to a handler registered in bridgeHandlers. The constructor registers the handlers shared by all
 * modes; subclasses add or replace entries after super returns. Each call parses JSON, looks up
 * the handler, checks its flags against the activity's JS mode, and returns the handler's string
 * result to the page. The activity is held weakly and must implement ActivityConfig, which
 * supplies the mode, flags and company id. Activity results and ON_DESTROY are passed on to every
 * registered handler.
 */
package com.landaria.echatsdk.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import androidx.collection.ArrayMap;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.landaria.echatsdk.agentweb.AgentWeb;
import com.landaria.echatsdk.sdk.pro.JsonObjectUtils;
import com.blankj.utilcode.util.LogUtils;
import com.landaria.echatsdk.sdk.pro.ActivityConfig;
import com.landaria.echatsdk.sdk.pro.ActivityResultCallback;
import com.landaria.echatsdk.sdk.pro.CloseBtnStatusHandler;
import com.landaria.echatsdk.sdk.pro.CloseUrlViewBridge;
import com.landaria.echatsdk.sdk.pro.DebugConfig;
import com.landaria.echatsdk.sdk.pro.GetVisitorIdBridge;
import com.landaria.echatsdk.sdk.pro.IsSdkWebviewHandler;
import com.landaria.echatsdk.sdk.pro.JsBridgeHandler;
import com.landaria.echatsdk.sdk.pro.JumpToUrlHandler;
import com.landaria.echatsdk.sdk.pro.OpenFileBridge;
import com.landaria.echatsdk.sdk.pro.PreviewImageBridge;
import com.landaria.echatsdk.sdk.pro.VideoBridge;
import com.landaria.echatsdk.sdk.pro.VoiceBridge;

import androidx.lifecycle.LifecycleObserver;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractJavaScriptBridge implements LifecycleObserver, ActivityResultCallback, ActivityConfig {

    public WeakReference<Activity> activityRef = null;
    public ArrayMap<String, JsBridgeHandler> bridgeHandlers;
    public final AgentWeb agentWeb;

    /**
     * Rejects any activity that does not implement ActivityConfig, since getJsMode and getJsFlags
     * cast to it. activityRef is set before the handlers are created, so the getJsFlags() call for
     * VideoBridge reads the activity's flags at construction time. A later put with the same key
     * replaces that handler.
     */
    public AbstractJavaScriptBridge(Activity activity, AgentWeb agentWeb) {
        bridgeHandlers = null;
        if (!(activity instanceof ActivityConfig)) {
            throw new UnsupportedOperationException("must implements JavaScriptModeCallback");
        }

        this.activityRef = new WeakReference<>(activity);
        this.agentWeb = agentWeb;
        this.bridgeHandlers = new ArrayMap<>();

        // 通用支持
        bridgeHandlers.put("closeUrlView", new CloseUrlViewBridge(activity, agentWeb));
        bridgeHandlers.put("isSDKWebview", new IsSdkWebviewHandler(activity, agentWeb));
        bridgeHandlers.put("getVisitorId", new GetVisitorIdBridge(activity, agentWeb));
        bridgeHandlers.put("changeCloseBtnStatus", new CloseBtnStatusHandler(activity, agentWeb));
        bridgeHandlers.put("jumpToUrl", new JumpToUrlHandler(activity, agentWeb));
        bridgeHandlers.put("previewImage", new PreviewImageBridge(activity, agentWeb));
        bridgeHandlers.put("video", new VideoBridge(activity, agentWeb, getJsFlags()));
        bridgeHandlers.put("voice", new VoiceBridge(activity, agentWeb));
        bridgeHandlers.put("openFile", new OpenFileBridge(activity, agentWeb));
    }

    /**
     * A handler may run only if the mode holds its flag bits. For example, flag 2 with mode 3 is
     * allowed; with mode 1 it is blocked. A handler with flags 0 needs no bit and always runs.
     */
    public final boolean isTypeAllowed(int handlerFlag) {
        return (handlerFlag & getJsMode()) == handlerFlag;
    }

    public final Activity getActivity() {
        if (activityRef == null) {
            return null;
        }
        return activityRef.get();
    }

    /**
     * Expects JSON with functionName, callback and value. When callback is non-empty, value is
     * discarded and the handler receives {"callback": callback} instead. For example, functionName
     * "getVisitorId" with callback "cb1" passes {"callback":"cb1"}. Missing keys read as empty
     * strings. An unknown name or a disallowed flag returns null to the page.
     */
    @JavascriptInterface
    public String callEchatNative(String json) {
        logDebug(getLogTag(), "callEchatNative -> " + json);

        String result = null;
        JSONObject jsonObject = JsonObjectUtils.parseJsonObject(json);
        String functionName = jsonObject.optString("functionName");
        String callback = jsonObject.optString("callback");
        String val = jsonObject.optString("value");
        if (!TextUtils.isEmpty(callback)) {
            JSONObject jo = new JSONObject();
            try {
                jo.putOpt("callback", callback);
            } catch (JSONException ignored) {
            }
            val = jo.toString();
        }
        if (bridgeHandlers.containsKey(functionName)) {
            JsBridgeHandler handler = bridgeHandlers.get(functionName);
            if (isTypeAllowed(handler.getBridgeFlags())) {
                result = handler.handleBridgeCall(val);
            }
        }
        return result;
    }

    /**
     * Uses the same parsing, callback substitution and flag check over the same handler map as
     * callEchatNative, but under a second JavaScript name.
     */
    @JavascriptInterface
    public String callEchatNativeConnect(String json) {
        logDebug(getLogTag(), "callEchatNativeConnect -> " + json);

        String result = null;
        JSONObject jsonObject = JsonObjectUtils.parseJsonObject(json);
        String functionName = jsonObject.optString("functionName");
        String callback = jsonObject.optString("callback");
        String val = jsonObject.optString("value");
        if (!TextUtils.isEmpty(callback)) {
            JSONObject jo = new JSONObject();
            try {
                jo.putOpt("callback", callback);
            } catch (JSONException ignored) {
            }
            val = jo.toString();
        }
        if (bridgeHandlers.containsKey(functionName)) {
            JsBridgeHandler handler = bridgeHandlers.get(functionName);
            if (isTypeAllowed(handler.getBridgeFlags())) {
                result = handler.handleBridgeCall(val);
            }
        }
        return result;
    }

    /**
     * Returns 0 once the activity is gone, which makes isTypeAllowed reject every flagged handler.
     */
    @Override
    public int getJsMode() {
        int jsMode = 0;
        if (getActivity() != null) {
            jsMode = ((ActivityConfig) getActivity()).getJsMode();
        }
        return jsMode;
    }

    @Override
    public int getJsFlags() {
        // Returns 0 once the activity has been collected.
        int jsFlags = 0;
        if (getActivity() != null) {
            jsFlags = ((ActivityConfig) getActivity()).getJsFlags();
        }
        return jsFlags;
    }

    /**
     * Runs only when this object is registered on a lifecycle and that lifecycle reaches
     * ON_DESTROY. Every handler gets onDestroy, in map order.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (bridgeHandlers != null) {
            Collection<JsBridgeHandler> handlers = bridgeHandlers.values();
            for (JsBridgeHandler handler : handlers) {
                handler.onDestroy();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every handler receives every result, so each one must check requestCode itself to pick
        // out its own.
        for (Map.Entry<String, JsBridgeHandler> entry : bridgeHandlers.entrySet()) {
            entry.getValue().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public long getCompanyId() {
        long companyId = 0;
        // The instanceof check also covers a collected activity (a null reference), which yields
        // 0.
        if (getActivity() instanceof ActivityConfig) {
            companyId = ((ActivityConfig) getActivity()).getCompanyId();
        }
        return companyId;
    }

    public void logDebug(String tag, String msg) {
        // Logs only in debug mode. consoleLog chooses plain Log over LogUtils.
        if (DebugConfig.isDebug()) {
            if (DebugConfig.consoleLog) {
                Log.i(tag, msg);
            } else {
                LogUtils.iTag(tag, msg);
            }
        }
    }

    /**
     * Subclasses supply the tag used for the incoming-call log lines.
     */
    public abstract String getLogTag();

}
