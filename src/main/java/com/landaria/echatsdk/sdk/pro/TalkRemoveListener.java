/*
 * Handles a CometD talk removal message: it reads companyId and talkId from the message data,
 * deletes the current visitor's stored messages of type 648 for that company, and then passes the
 * data to the base handler.
 */
package com.landaria.echatsdk.sdk.pro;

import android.util.Log;

import com.landaria.echatsdk.core.EChatCore;

import java.util.Map;

import org.cometd.bayeux.Message;
import org.cometd.bayeux.client.ClientSessionChannel;

public class TalkRemoveListener extends BaseMessageHandler {
    @Override
    public void onMessage(ClientSessionChannel channel, Message message) {
        // A message without map data is dropped and never reaches the base handler.
        if (message.getData() != null && message.getDataAsMap() != null) {
            Map<String, Object> data = message.getDataAsMap();
            onMessage(channel, data);
        }
    }

    @Override
    public void onMessage(ClientSessionChannel channel, Map<String, Object> data) {
        Long companyId = toLong(getMapValue(data, "companyId"));
        Object talkIdObj = getMapValue(data, "talkId");
        String talkId = toStringSafe(talkIdObj);
        // A negative companyId skips the delete, but the data still reaches the base handler;
        // talkId is used only in the debug log.
        if (companyId >= 0) {
            int count = EChatCore.getInstance().getMessageRepository().deleteByMessageType(EChatCore.getInstance().getVisitorId(), companyId, "648");
            if (DebugConfig.isConnectDebug()) {
                Log.i("EChat_CM", "mt = 648, remove talkId -> "+talkId+", msg count = " + count);
            }
        }
        super.onMessage(channel, data);
    }
}
