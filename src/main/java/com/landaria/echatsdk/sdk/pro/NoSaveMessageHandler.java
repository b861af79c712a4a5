/*
 * Handles a message that is not to be stored: send only logs when connection debugging is on and
 * does nothing else with the session or message.
 */
package com.landaria.echatsdk.sdk.pro;

import com.blankj.utilcode.util.LogUtils;

import org.cometd.bayeux.Message;
import org.cometd.bayeux.client.ClientSession;

public class NoSaveMessageHandler extends BaseMessageHandler {

    @Override
    public void send(ClientSession session, String et, Message.Mutable message) {
        if (DebugConfig.isConnectDebug()) {
            LogUtils.iTag("EChat_CM","et = 154 not to save");
        }
    }
}
