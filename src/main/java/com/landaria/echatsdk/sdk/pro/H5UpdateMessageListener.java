/*
 * Reacts to a server push about the H5 resource bundle. When the message carries a data map, it
 * reads sdkHtmlVersion and forceUpdate, and starts an automatic resource update with the
 * application context only if forceUpdate is 1 and H5ResAutoUpdateUtils says that version needs
 * updating. The update's three outcomes are only logged; nothing else in this listener waits on
 * them.
 */
package com.landaria.echatsdk.sdk.pro;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;
import com.landaria.echatsdk.utils.privacy.H5ResAutoUpdateUtils;

import java.util.Map;

import org.cometd.bayeux.Message;
import org.cometd.bayeux.client.ClientSessionChannel;

public class H5UpdateMessageListener extends BaseMessageHandler {

    @Override
    public void onMessage(ClientSessionChannel channel, Message message) {
        // Messages without data are ignored, so on this path the map overload only sees non-null
        // maps.
        if (message.getData() != null && message.getDataAsMap() != null) {
            onMessage(channel, message.getDataAsMap());
        }
    }

    @Override
    public void onMessage(ClientSessionChannel channel, Map<String, Object> map) {
        String sdkHtmlVersion = toStringSafe(map.get("sdkHtmlVersion"));
        boolean serverForceUpdate = toInt(map.get("forceUpdate")) == 1;
        if (serverForceUpdate) {
            if (H5ResAutoUpdateUtils.isNeedUpdate(sdkHtmlVersion)) {
                H5ResAutoUpdateUtils.from(Utils.getApp().getApplicationContext()).autoUpdate(new H5ResAutoUpdateUtils.AutoUpdateCallBack() {
                    @Override
                    public void ok() {
                        LogUtils.iTag("EChat_CM", "mt = 11002, update h5 res successful");
                    }

                    @Override
                    public void failed() {
                        LogUtils.iTag("EChat_CM", "mt = 11002, no update/failed");
                    }

                    @Override
                    public void noUpdate() {
                        LogUtils.iTag("EChat_CM", "mt = 11002, no update");
                    }
                });
            }
        }
    }
}
