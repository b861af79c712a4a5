/*
 * Answers the web page's getStaffInfo call by reading the staff list for the requested company on
 * an IO thread and sending it back to the page as JSON. handleBridgeCall returns null straight
 * away, and the reply arrives later through callJSFunction from one of the task callbacks. The
 * success path sends the built JSON, while cancel and failure both call forwardStaffInfo with
 * null.
 */
package com.landaria.echatsdk.sdk.pro;

import android.app.Activity;
import android.text.TextUtils;

import com.landaria.echatsdk.agentweb.AgentWeb;
import com.landaria.echatsdk.core.EChatCore;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.landaria.echatsdk.datalib.entity.Staff;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GetStaffInfoBridge extends BaseJsBridge {

    public static final String FUNCTION_NAME = "getStaffInfo";

    public GetStaffInfoBridge(Activity activity, AgentWeb agentWeb) {
        super(activity, agentWeb);
    }

    @Override
    public String handleBridgeCall(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        JSONObject jsonObject = JsonObjectUtils.parseJsonObject(data);
        String visitorId = jsonObject.optString("visitorId");
        // optLong yields 0 when companyId is absent or not a number, and that 0 is still passed to
        // the staff query.
        long companyId = jsonObject.optLong("companyId");
        ThreadUtils.executeByIo(new ThreadUtils.Task<String>() {
            @Override
            public String doInBackground() throws Throwable {
                List<Staff> list = EChatCore.getInstance().getStaffsRepository().getStaffByCompany(companyId);
                Map<String, Object> map = new HashMap<>();
                map.put("functionName", "forwardStaffInfo");

                // An empty result is swapped for a new empty list, so the reply carries an array,
                // for example {"functionName":"forwardStaffInfo","value":[]}.
                if (list.size() > 0) {
                    map.put("value", list);
                } else {
                    map.put("value", new ArrayList<>());
                }
                return GsonUtils.toJson(map);
            }

            @Override
            public void onCancel() {
                callJSFunction("forwardStaffInfo",null);
            }

            @Override
            public void onFail(Throwable throwable) {
                // An exception thrown in doInBackground, including one from the repository query,
                // ends here and is answered with forwardStaffInfo and null.
                LogUtils.eTag("EChat_Bridge", throwable);
                callJSFunction("forwardStaffInfo",null);
            }

            @Override
            public void onSuccess(String result) {
                callJSFunction(result);
            }
        }, Thread.MAX_PRIORITY);
        return null;
    }

    @Override
    public int getBridgeFlags() {
        return 0;
    }
}
