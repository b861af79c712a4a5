/*
 * The send override neither forwards nor stores the message; it only writes an info log line when
 * connect debugging is on.
 */
package com.landaria.echatsdk.sdk.pro;

import com.blankj.utilcode.util.LogUtils;

import org.cometd.bayeux.Message;
import org.cometd.bayeux.client.ClientSession;

public class SkipSaveSender extends BaseMessageHandler {
    @Override
    public void send(ClientSession session, String et, Message.Mutable message) {
        if (DebugConfig.isConnectDebug()) {
            LogUtils.iTag("EChat_CM", "et = 152 not to save");
        }
    }
}
