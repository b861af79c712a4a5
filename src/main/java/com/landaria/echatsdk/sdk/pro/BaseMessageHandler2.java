package com.landaria.echatsdk.sdk.pro;

import com.landaria.echatsdk.datalib.entity.ChatMessage;
import com.landaria.echatsdk.model.local.LocalMsg;

/**
 * Base of the handlers of file messages: the stored message carries the file's identity key
 * (getIdentityKey), and a stored row can be read back as its local message type.
 */
public class BaseMessageHandler2 extends BaseMessageHandler3 {

    /**
     * The file identity of the message being handled; none by default.
     */
    public String getIdentityKey() {
        return null;
    }

    @Override
    protected String getMessageIdentityKey() {
        return getIdentityKey();
    }

    public static LocalMsg toLocalMsg(ChatMessage message) {
        return MessageConverter.toLocalMsg(message);
    }
}
