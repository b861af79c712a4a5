/*
 * Contract for each JS bridge: a flag value, a string call handler returning a string, cleanup,
 * and callbacks into the page.
 */
package com.landaria.echatsdk.sdk.pro;

import android.app.Activity;

public interface JsBridgeHandler extends ActivityResultCallback {

    int getBridgeFlags();

    String handleBridgeCall(String value);

    void onDestroy();

    Activity getHostActivity();

    void callEChatJs(String functionName, Object value);

    void callJSFunction(String functionName);
    void callJSFunction(String functionName, Object value);
}
