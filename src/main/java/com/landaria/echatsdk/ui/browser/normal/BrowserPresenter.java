/*
 * Connects the browser page with native code. On binding it installs a NoChatJavaScriptBridge as
 * the page's "EchatJsBridge" object and as an activity lifecycle observer. It also registers a
 * receiver that relays forwarded-content broadcasts into the page. Native callers reach the page
 * by wrapping a function name and optional value in JSON and passing it to the page-side function
 * callEchatJsConnect or callEchatJs. onDestroy removes the observer and the receiver added in
 * onBindView.
 */
package com.landaria.echatsdk.ui.browser.normal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import com.landaria.echatsdk.core.utils.BroadcastUtils;

import com.landaria.echatsdk.core.base.mvp.BasePresenter;

import com.landaria.echatsdk.sdk.pro.DebugConfig;
import com.landaria.echatsdk.ui.common.NoChatJavaScriptBridge;

import androidx.annotation.Nullable;

import org.json.JSONObject;

public class BrowserPresenter extends BasePresenter<BrowserView> implements BrowserContract.BrowserPresenterApi {

    public static final String LOG_TAG = "EChat_BR";

    public NoChatJavaScriptBridge bridge;
    public ForwardReceiver receiver;

    @Override
    public void onBindView() {
        // The view must already have created its AgentWeb, because the bridge and the JS interface
        // registration both read it.
        bridge = new NoChatJavaScriptBridge(getView().getActivity(), getView().getAgentWeb());
        getView().getActivity().getLifecycle().addObserver(bridge);
        getView().getAgentWeb().getJsInterfaceHolder().addJavaObject("EchatJsBridge", bridge);

        receiver = new ForwardReceiver();
        // The only action this receiver listens for, which it checks again in onReceive.
        IntentFilter intentFilter = new IntentFilter("com.landaria.echatsdk.action.FORWARD_OTHER_CONTENT");
        BroadcastUtils.registerReceiver(getView().getActivity(), receiver, intentFilter);
    }

    @Override
    public void callJSFunction(String functionName, Object object) {
        try {
            JSONObject json = new JSONObject();
            json.put("functionName", functionName);
            if (object != null) {
                json.put("value", object);
            }

            if (getView().getAgentWeb() != null) {
                getView().getAgentWeb().getJsAccessEntrace().quickCallJs("callEchatJsConnect", json.toString());
            }
        } catch (Exception ignore) {

        }
    }

    @Override
    public void callJSFunction(String json) {
        if (getView().getAgentWeb() != null) {
            getView().getAgentWeb().getJsAccessEntrace().quickCallJs("callEchatJsConnect", json);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (bridge != null) {
            bridge.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes both registrations made in onBindView.
        getView().getActivity().getLifecycle().removeObserver(bridge);
        getView().getActivity().unregisterReceiver(receiver);
    }

    @Override
    public void callEChatJs(String functionName, Object object) {
        try {
            JSONObject json = new JSONObject();
            json.put("functionName", functionName);
            if (object != null) {
                json.put("value", object);
            }

            if (getView().getAgentWeb() != null) {
                getView().getAgentWeb().getJsAccessEntrace().quickCallJs("callEchatJs", json.toString());
            }
        } catch (Exception ignore) {

        }
    }

    public class ForwardReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only accept broadcasts sent for this app's package
            String packageName = intent.getStringExtra("extra_sdk_package_name");
            // A missing package extra yields null, which never equals the context package, so the
            // broadcast is dropped.
            if (!context.getPackageName().equals(packageName)) {
                if (DebugConfig.isDebug()) {
                    Log.w(LOG_TAG, "PackageName different, not work");
                }
                return;
            }

            if ("com.landaria.echatsdk.action.FORWARD_OTHER_CONTENT".equals(intent.getAction())) {

                // The cached message is passed through unchanged as a ready-made JSON string.
                // Empty or missing content is ignored.
                String cachedContent = intent.getStringExtra("extra_subscription_message");
                if (!TextUtils.isEmpty(cachedContent)) {
                    callJSFunction(cachedContent);
                }
            }
        }
    }

}
