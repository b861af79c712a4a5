package com.landaria.echatsdk.sdk.pro;

import com.landaria.echatsdk.datalib.entity.ChatMessage;
import com.landaria.echatsdk.model.local.LocalMsg;

/**
 * Base of the handlers of file messages: a stored row can be read back as its local message type.
 */
public class BaseFileMessageHandler extends BaseMessageHandler {

    public static LocalMsg toLocalMsg(ChatMessage message) {
        return MessageConverter.toLocalMsg(message);
    }
}
