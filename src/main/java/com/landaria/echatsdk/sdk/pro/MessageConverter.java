package com.landaria.echatsdk.sdk.pro;

import com.blankj.utilcode.util.GsonUtils;
import com.landaria.echatsdk.datalib.entity.ChatMessage;
import com.landaria.echatsdk.model.BaseModel;
import com.landaria.echatsdk.model.local.LocalMsg;

/**
 * Reads the media message model a chat message keeps as its data map; the map is the LocalMsg
 * JSON, which EChatCore writes back the same way.
 */
public class MessageConverter {

    /**
     * A message without data gives an empty LocalMsg.
     */
    public static LocalMsg toLocalMsg(ChatMessage message) {
        if (message.getData() == null) {
            return new LocalMsg();
        }
        return BaseModel.parseObject(GsonUtils.toJson(message.getData()), LocalMsg.class);
    }
}
