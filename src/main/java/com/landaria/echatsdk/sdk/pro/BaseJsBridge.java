/*
 * Base for JavaScript bridge handlers that sit between a host Activity and an AgentWeb page. It
 * holds the activity weakly and the AgentWeb strongly. Outgoing calls are wrapped in a JSON
 * envelope with functionName and an optional value, and quickCallJs delivers them to either
 * callEchatJs or callEchatJsConnect. Error reports reuse the same envelope under errorCallback and
 * are posted to the UI thread. Helper converters turn loosely typed map values into strings and
 * ints, and the lifecycle hooks are empty defaults.
 */
package com.landaria.echatsdk.sdk.pro;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.landaria.echatsdk.agentweb.AgentWeb;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ThreadUtils;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseJsBridge implements JsBridgeHandler {

    /**
     * Each flag is a distinct single bit, from 1 up to 2048; sendError documents its type argument
     * as one of these.
     */
    public static final int FLAG_1 = 1, FLAG_2 = 1 << 1, FLAG_4 = 1 << 2, FLAG_8 = 1 << 3,
            FLAG_16 = 1 << 4, FLAG_32 = 1 << 5, FLAG_64 = 1 << 6, FLAG_128 = 1 << 7,
            FLAG_256 = 1 << 8, FLAG_512 = 1 << 9, FLAG_1024 = 1 << 10, FLAG_2048 = 1 << 11;
    public static final String TAG = "Sdk_Bridge";
    public AgentWeb agentWeb = null;

    public BaseJsBridge(Activity hostActivity, AgentWeb agentWeb) {
        activityRef = new WeakReference<>(hostActivity);
        this.agentWeb = agentWeb;
    }

    /**
     * Weak so the bridge does not keep the Activity alive; getHostActivity returns null once it
     * has been collected.
     */
    public WeakReference<Activity> activityRef = null;

    /**
     * Returns null both when the key is absent and when it maps to null; a null map is rejected by
     * requireNonNull before the lookup.
     */
    public Object getMapValue(Map map, String key) {
        ObjectUtils.requireNonNull(map);
        Object value = null;
        if (map.containsKey(key)) {
            value = map.get(key);
        }
        return value;
    }

    /**
     * Strings pass through unchanged; any other value goes through String.valueOf, so a null input
     * becomes the text "null".
     */
    public String toStringSafe(Object value) {
        if (value instanceof String) {
            return ((String) value);
        }
        String result = null;
        try {
            result = String.valueOf(value);
        } catch (Exception e) {
            LogUtils.eTag(TAG, e);
        }
        return result;
    }

    @Override
    public Activity getHostActivity() {
        return null == activityRef ? null : activityRef.get();
    }

    @Override
    public void callEChatJs(String functionName, Object value) {
        try {
            JSONObject result = new JSONObject();
            result.put("functionName", functionName);
            if (value != null) {
                result.put("value", value);
            }
            AgentWeb agentWeb = this.agentWeb;
            if (agentWeb != null) {
                agentWeb.getJsAccessEntrace().quickCallJs("callEchatJs", result.toString());
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void callJSFunction(String functionName, Object value) {
        try {
            JSONObject result = new JSONObject();
            result.put("functionName", functionName);
            if (value != null) {
                result.put("value", value);
            }
            AgentWeb agentWeb = this.agentWeb;
            if (agentWeb != null) {
                agentWeb.getJsAccessEntrace().quickCallJs("callEchatJsConnect", result.toString());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Integers are returned directly; anything else is parsed from its string form and falls back
     * to 0, so "12" gives 12 while 3.5 or null give 0.
     */
    public int toInt(Object value) {
        int result = 0;
        if (value instanceof Integer) {
            result = (int) value;
        } else {
            try {
                result = Integer.parseInt(String.valueOf(value));
            } catch (NumberFormatException e) {
                LogUtils.eTag(TAG, e);
            }
        }
        return result;
    }

    @Override
    public void callJSFunction(String functionName) {
        AgentWeb agentWeb = this.agentWeb;
        if (agentWeb != null) {
            agentWeb.getJsAccessEntrace().quickCallJs("callEchatJsConnect", functionName);

        }

    }

    /**
     * 返回 Error 对象给前端
     *
     * @param type {@link BaseJsBridge#FLAG_1}~{@link BaseJsBridge#FLAG_2048}
     */
    public void sendError(int type) {
        sendErrorWithReason(type, null);
    }

    /**
     * 返回 Error 对象给前端
     *
     * @param type {@link BaseJsBridge#FLAG_1}~{@link BaseJsBridge#FLAG_2048}
     * @param reason 错误原因
     */
    public void sendErrorWithReason(int type, String reason) {
        // Builds {"functionName":"errorCallback","value":{"errorFunctionName","type","reason"}}.
        // putOpt skips null values, so with the default getErrorFunctionName the errorFunctionName
        // key is absent, and reason is added only when non-empty. The JS call itself runs on the
        // UI thread through ThreadUtils.
        try {
            JSONObject result = new JSONObject();

            JSONObject errorValue = new JSONObject();
            errorValue.putOpt("errorFunctionName", getErrorFunctionName());
            errorValue.putOpt("type", type);

            if (!TextUtils.isEmpty(reason)) {
                errorValue.putOpt("reason", reason);
            }
            result.putOpt("functionName", "errorCallback");
            result.putOpt("value", errorValue);
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    agentWeb.getJsAccessEntrace().quickCallJs("callEchatJs", result.toString());
                }
            });


        } catch (JSONException e) {
            LogUtils.eTag(TAG, e);
        }
    }

    /**
     * 获取路由，表示异常回调的方法
     */
    public String getErrorFunctionName() {
        // Returning null leaves errorFunctionName out of the error payload built by
        // sendErrorWithReason.
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent object) {
    }


    @Override
    public void onDestroy() {
    }

}
