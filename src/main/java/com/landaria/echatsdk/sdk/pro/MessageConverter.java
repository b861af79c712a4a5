package com.landaria.echatsdk.sdk.pro;

import com.blankj.utilcode.util.GsonUtils;
import com.landaria.echatsdk.datalib.entity.ChatMessage;
import com.landaria.echatsdk.model.BaseModel;
import com.landaria.echatsdk.model.local.FileLocalMsg;
import com.landaria.echatsdk.model.local.ImageLocalMsg;
import com.landaria.echatsdk.model.local.LocalMsg;
import com.landaria.echatsdk.model.local.VideoLocalMsg;
import com.landaria.echatsdk.model.local.VoiceLocalMsg;

/**
 * Reads the media message model a chat message keeps as its data map; the map is the LocalMsg
 * JSON, which EChatCore writes back the same way.
 */
public class MessageConverter {

    /**
     * A message without data gives an empty LocalMsg; otherwise the LocalMsg subclass of its file
     * type.
     */
    public static LocalMsg toLocalMsg(ChatMessage message) {
        if (message.getData() == null) {
            return new LocalMsg();
        }
        String json = GsonUtils.toJson(message.getData());
        // The subclass follows the stored file type (1 image, 2 file, 3 voice, 4 video).
        switch (BaseModel.parseObject(json, LocalMsg.class).getFileType()) {
            case LocalMsg.FileType.IMAGE:
                return BaseModel.parseObject(json, ImageLocalMsg.class);
            case LocalMsg.FileType.FILE:
                return BaseModel.parseObject(json, FileLocalMsg.class);
            case LocalMsg.FileType.VOICE:
                return BaseModel.parseObject(json, VoiceLocalMsg.class);
            case LocalMsg.FileType.VIDEO:
                return BaseModel.parseObject(json, VideoLocalMsg.class);
            default:
                return BaseModel.parseObject(json, LocalMsg.class);
        }
    }
}
