package com.landaria.echatsdk.core;

import android.text.TextUtils;

import java.util.HashMap;

public class CloseAllChatsParams extends HashMap<String,String>{
    public final CloseAllChatsTask this$1;
    public final String val$finalMetaData;
    public CloseAllChatsParams(final CloseAllChatsTask eChatCore$15, final String val$finalMetaData) {
        this.this$1 = eChatCore$15;
        this.val$finalMetaData = val$finalMetaData;
        this.put("appId", EChatCore.getAppId(this.this$1.this$0));
        this.put("appSecret", this.this$1.this$0.getAppSecretValue());
        // metaData is always put, unencoded, even when empty. encryptVId and from=3 are added
        // alongside it only when the encrypted visitor id is non-empty.
        this.put("metaData", this.val$finalMetaData);
        if (!TextUtils.isEmpty(this.this$1.this$0.getEncryptVisitorId())) {
            this.put("encryptVId", this.this$1.this$0.getEncryptVisitorId());
            this.put("from", "3");
        }
    }
}
