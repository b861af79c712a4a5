/*
 * Form for the close-all-chats request: app credentials and metaData, plus the encrypted visitor
 * id with from=3 only when the core has a non-empty one.
 */
package com.landaria.echatsdk.core;

import android.text.TextUtils;

import java.util.HashMap;

public class CloseAllChatsParams extends HashMap<String,String>{
    public final CloseAllChatsTask task;
    public final String metaData;
    public CloseAllChatsParams(final CloseAllChatsTask task, final String metaData) {
        this.task = task;
        this.metaData = metaData;
        this.put("appId", EChatCore.getAppId(this.task.core));
        this.put("appSecret", this.task.core.getAppSecretValue());
        // metaData is put even when null, since HashMap accepts null values.
        this.put("metaData", this.metaData);
        if (!TextUtils.isEmpty(this.task.core.getEncryptVisitorId())) {
            this.put("encryptVId", this.task.core.getEncryptVisitorId());
            this.put("from", "3");
        }
    }
}
