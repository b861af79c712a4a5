/*
 * Handles a CometD message by reading its fileIdentity field as a string, keeping it in
 * identityKey for getIdentityKey, and then passing the message on to the base file message
 * handler.
 */
package com.landaria.echatsdk.sdk.pro;

import com.blankj.utilcode.util.LogUtils;

import java.util.Map;

import org.cometd.bayeux.Message;
import org.cometd.bayeux.client.ClientSessionChannel;

public class FileIdentityListener extends BaseFileMessageHandler {

    public String identityKey;

    @Override
    public String getIdentityKey() {
        return identityKey;
    }

    @Override
    public void onMessage(ClientSessionChannel channel, Message message) {
        Map<String, Object> data = message.getDataAsMap();
        Object identityKeyObj = getMapValue(data, "fileIdentity");
        // Assigned before super.onMessage runs, so any getIdentityKey call made during the base
        // handling returns this message's key.
        identityKey = toStringSafe(identityKeyObj);
        if (DebugConfig.isConnectDebug())
            LogUtils.iTag("EChat_CM", "mt = 642, identityKey " + identityKey);
        super.onMessage(channel, message);
    }
}
