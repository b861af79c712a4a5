/*
 * A page bridge call that reads the stored H5Data for the current visitor and chat on an IO
 * thread. The result is wrapped as {"functionName":"h5DataCallback","value":{"data":...}} and sent
 * to the page through callJSFunction. Any exception during the load goes to sendErrorWithReason
 * with code 1. handleBridgeCall returns null right away, because the reply always arrives later on
 * one of these callback paths.
 */
package com.landaria.echatsdk.sdk.pro;

import android.app.Activity;

import com.landaria.echatsdk.agentweb.AgentWeb;
import com.landaria.echatsdk.core.EChatCore;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.landaria.echatsdk.datalib.entity.H5Data;

import java.util.HashMap;
import java.util.Map;

/**
 * Bridge function getH5Data: returns the stored H5 data to the page through h5DataCallback.
 */
public class GetH5DataFunction extends ChatActivityBridge {

    /**
     * The same name is also reported as the error function name, so errors from this call are
     * tagged with it.
     */
    public static final String FUNCTION_NAME = "getH5Data";

    public GetH5DataFunction(Activity activity, AgentWeb agentWeb) {
        super(activity, agentWeb);
    }

    @Override
    public String handleBridgeCall(String data) {
        ThreadUtils.executeByIo(new ThreadUtils.Task<String>() {
            @Override
            public String doInBackground() throws Throwable {
                // Any exception thrown here, including one from the Long conversion of the chat
                // id, is passed to onFail instead of onSuccess.
                H5Data h5Data = EChatCore.getInstance().getH5DataRepository().getH5Data(
                        EChatCore.getInstance().getVisitorId(), Long.valueOf(getChatId()));
                Map<String, Object> result = new HashMap<>();
                Map<String, Object> jsonData = new HashMap<>();
                result.put("functionName", "h5DataCallback");
                if (h5Data == null) {
                    // When no row is stored, the page still gets the callback, with an empty
                    // string as its data.
                    jsonData.put("data", "");
                } else {
                    jsonData.put("data", h5Data.getValue());
                }
                result.put("value", jsonData);
                return GsonUtils.toJson(result);
            }

            @Override
            public void onFail(Throwable t) {
                sendErrorWithReason(1, t.getLocalizedMessage());
            }

            @Override
            public void onSuccess(String result) {
                callJSFunction(result);
            }

            @Override
            public void onCancel() {

            }
        });
        // Returning null means no result is returned at once; the page gets its answer only
        // through the asynchronous callback above.
        return null;
    }

    @Override
    public String getErrorFunctionName() {
        return FUNCTION_NAME;
    }

    @Override
    public int getBridgeFlags() {
        return 512;
    }
}
