package com.landaria.echatsdk.core;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * Login form params. When metaData is non-empty it takes precedence; otherwise the encrypted
 * visitor id and from=3 are sent, but only if that id is non-empty.
 */
public class RemoteBindParams extends HashMap<String,String>{
    public final RemoteBindTask this$1;
    public final String val$metaData;
    public RemoteBindParams(final RemoteBindTask eChatCore$10, final String val$metaData) {
        this.this$1 = eChatCore$10;
        this.val$metaData = val$metaData;
        this.put("appId", EChatCore.getAppId(this.this$1.this$0));
        this.put("appSecret", this.this$1.this$0.getAppSecretValue());
        if (!TextUtils.isEmpty(this.val$metaData)) {
            this.put("metaData", this.val$metaData);
        }
        else if (!TextUtils.isEmpty(this.this$1.this$0.getEncryptVisitorId())) {
            this.put("encryptVId", this.this$1.this$0.getEncryptVisitorId());
            this.put("from", "3");
        }
        // pushInfo is always present: a null or empty value is sent as an empty string.
        if (TextUtils.isEmpty(this.this$1.val$pushInfo)) {
            this.put("pushInfo", "");
        }
        else {
            this.put("pushInfo", this.this$1.val$pushInfo);
        }
    }
}
