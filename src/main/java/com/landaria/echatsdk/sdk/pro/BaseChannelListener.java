package com.landaria.echatsdk.sdk.pro;

import android.text.TextUtils;

import com.landaria.echatsdk.connect.ConnectManager;
import com.landaria.echatsdk.core.EChatCore;

import java.util.Map;

import org.cometd.bayeux.Message;
import org.cometd.bayeux.client.ClientSessionChannel;

/**
 * Base of the listeners of the server's internal channel messages. The internal message names
 * the visitor the server knows this link as (visitorId, encryptVId), which the SDK keeps so later
 * requests and the page use the server's ids, and whether the company roams message history
 * ("roaming"), which switches MessageSyncManager's roaming on or off.
 */
public class BaseChannelListener implements ClientSessionChannel.MessageListener {

    @Override
    public void onMessage(ClientSessionChannel channel, Message message) {
        Map<String, Object> data = message.getDataAsMap();
        if (data == null) {
            return;
        }
        Object visitorId = data.get("visitorId");
        if (visitorId != null && !TextUtils.equals(String.valueOf(visitorId), EChatCore.getInstance().getVisitorId())) {
            EChatCore.getInstance().saveVisitorId(String.valueOf(visitorId));
        }
        Object encryptVId = data.get("encryptVId");
        if (encryptVId != null && !TextUtils.equals(String.valueOf(encryptVId), EChatCore.getInstance().getEncryptVisitorId())) {
            EChatCore.getInstance().saveEncryptVisitorId(String.valueOf(encryptVId));
        }
        Object roaming = data.get("roaming");
        if (roaming != null) {
            MessageSyncManager.getInstance().setRoaming(Boolean.parseBoolean(String.valueOf(roaming)));
        }
    }

    public ConnectManager getConnectManager() {
        return ConnectManager.getInstance();
    }
}
