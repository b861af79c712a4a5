/*
 * Requests fine and coarse location through EPermissions, filtered by a RealPermissionInterceptor.
 * The chosen place arrives later through onActivityResult, which relies on the host forwarding
 * activity results to this bridge. handleBridgeCall returns null at once, so the page gets its
 * answer only through the asynchronous JS call or the error callback.
 */
package com.landaria.echatsdk.sdk.pro;

import androidx.annotation.NonNull;
import android.app.Activity;
import android.content.Intent;

import com.landaria.echatsdk.R;
import com.landaria.echatsdk.agentweb.AgentWeb;
import com.landaria.echatsdk.core.EChatConstants;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.landaria.echatsdk.logs.LogManager;
import com.landaria.echatsdk.logs.db.LogAction;
import com.landaria.echatsdk.logs.pub.LogContent;
import com.landaria.echatsdk.model.MapPoi;
import com.landaria.echatsdk.permissions.EPermissions;
import com.landaria.echatsdk.permissions.OnPermissionCallback;
import com.landaria.echatsdk.ui.map.MapActivity;
import com.landaria.echatsdk.utils.pub.permission.RealPermissionInterceptor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Opens MapActivity once location permission is granted and sends the chosen place to the page
 * through callEchatJs with functionName "location". A denied permission reaches the page as an
 * errorCallback of type 2.
 */
public class LocationBridge extends BaseJsBridge {

    /**
     * Returned by getErrorFunctionName, so errors sent by this bridge carry the name "map".
     */
    public final static String MAP = "map";

    public LocationBridge(Activity activity, AgentWeb agentWeb) {
        super(activity, agentWeb);
    }

    @Override
    public String handleBridgeCall(String value) {
        final String text = getHostActivity()
                .getString(R.string.echat_permission_map_description);

        EPermissions.with(getHostActivity())
            .permission("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION")
            .interceptor(
                    new RealPermissionInterceptor(getHostActivity())
            )
            .request(new OnPermissionCallback() {

                @Override
                public void onGranted(@NonNull List<String> permissions, boolean allGranted) {
                    // A log entry is collected each time the map is opened, before the activity
                    // starts.
                    LogManager.getInstance().collectLog(
                            LogAction.LOCATION,
                            new LogContent("openLocation")
                    );
                    Activity activity = getHostActivity();
                    // The result is matched in onActivityResult by REQUEST_CODE_FROM_MAP_LOCATION,
                    // so the request code must stay the same in both places.
                    activity.startActivityForResult(
                            new Intent(getHostActivity(), MapActivity.class),
                            EChatConstants.REQUEST_CODE_FROM_MAP_LOCATION);
                }

                @Override
                public void onDenied(@NonNull List<String> permissions, boolean doNotAskAgain) {
                    sendErrorWithReason(2, "没有定位权限");
                }

            });

        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled map, or a result for another request code, sends nothing to the page.
        if (requestCode == EChatConstants.REQUEST_CODE_FROM_MAP_LOCATION &&
                resultCode == Activity.RESULT_OK
        ) {
            // The place is read from the "extra_map_poi" extra; if the extra is absent, mapPoi is
            // null and the page receives no place.
            MapPoi mapPoi = (MapPoi) data.getSerializableExtra("extra_map_poi");
            final Map<String, Object> result = new HashMap<>();
            result.put("functionName", "location");
            result.put("value", mapPoi);
            // The page's callEchatJs is called on the UI thread with JSON such as
            // {"functionName":"location","value":{...}}.
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    agentWeb.getJsAccessEntrace().quickCallJs(
                            "callEchatJs",
                            GsonUtils.toJson(result));
                }
            });
        }

    }

    @Override
    public int getBridgeFlags() {
        // The flag for this bridge is 0.
        return 0;
    }

    @Override
    public String getErrorFunctionName() {
        return MAP;
    }

}
