/*
 * JavaScript bridge action getVisitorId: it reads a callback name from the call's JSON, gathers
 * visitor details on the IO pool and hands them to that callback as a JSON string. The object
 * holds the host activity's companyId when the activity implements ActivityConfig, plus the
 * encrypted and plain visitor ids, meta data, custom data and echat tag from EChatCore. The bridge
 * call itself returns null, so the data reaches the page only through the callback.
 */
package com.landaria.echatsdk.sdk.pro;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.landaria.echatsdk.agentweb.AgentWeb;
import com.landaria.echatsdk.core.EChatCore;
import com.blankj.utilcode.util.ThreadUtils;

import org.json.JSONObject;

/**
 * 获取当前访客信息
 *
 */
public class GetVisitorIdBridge extends BaseJsBridge {
    public static final String ACTION_NAME = "getVisitorId";

    public GetVisitorIdBridge(Activity activity, AgentWeb agentWeb) {
        super(activity, agentWeb);
    }

    @Override
    public String handleBridgeCall(String server) {
        JSONObject serverJSONObject = JsonObjectUtils.parseJsonObject(server);
        // If callback is absent, sendVisitorInfo returns without starting any work.
        String callbackName = serverJSONObject.optString("callback");
        sendVisitorInfo(callbackName);
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public int getBridgeFlags() {
        return 1;
    }

    public final void sendVisitorInfo(final String callbackName) {
        if (TextUtils.isEmpty(callbackName)) {
            return;
        }
        ThreadUtils.executeByIo(new ThreadUtils.Task<JSONObject>() {
            @Override
            public JSONObject doInBackground() throws Throwable {
                JSONObject resultJson = new JSONObject();
                try {
                    // An exception while reading companyId is caught, so the key is left out but
                    // the other fields are still sent.
                    if (getHostActivity() instanceof ActivityConfig) {
                        resultJson.putOpt("companyId", ((ActivityConfig) getHostActivity()).getCompanyId());
                    }
                } catch (Exception e) {
                    if (DebugConfig.isDebug()) {
                        Log.w("EChat_Bridge", "get current companyId error", e);
                    }
                }
                // putOpt skips null values, so any field that EChatCore returns as null is simply
                // missing from the JSON.
                resultJson.putOpt("encryptVID", EChatCore.getInstance().getEncryptVisitorId());
                resultJson.putOpt("visitorId", EChatCore.getInstance().getVisitorId());
                resultJson.putOpt("metaData", EChatCore.getInstance().getMetaData());
                resultJson.putOpt("myData", EChatCore.getInstance().getMyData());
                resultJson.putOpt("echatTag", EChatCore.getInstance().getChatParamConfig().getEchatTag());
                return resultJson;
            }

            @Override
            public void onSuccess(JSONObject result) {
                // ThreadUtils delivers onSuccess on the main thread, where the serialised object
                // is passed to the named callback.
                callEChatJs(callbackName, result.toString());
            }

            @Override
            public void onCancel() {
                if (DebugConfig.isDebug()) {
                    Log.w("EChat_Bridge", "[GetVisitorId] get visitor information cancel");
                }
            }

            // Cancel and failure only log in debug mode; the callback is not called on either
            // path, so the page receives no answer.
            @Override
            public void onFail(Throwable t) {
                if (DebugConfig.isDebug()) {
                    Log.w("EChat_Bridge", "[GetVisitorId] get visitor information cancel", t);
                }
            }
        });

    }
}
