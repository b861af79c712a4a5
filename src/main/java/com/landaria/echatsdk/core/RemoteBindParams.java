/*
 * Form for the login bind request: app credentials, then either metaData or, when metaData is
 * empty, the encrypted visitor id with from=3, and always a pushInfo entry.
 */
package com.landaria.echatsdk.core;

import android.text.TextUtils;

import java.util.HashMap;

public class RemoteBindParams extends HashMap<String,String>{
    public final RemoteBindTask task;
    public final String metaData;
    public RemoteBindParams(final RemoteBindTask task, final String metaData) {
        this.task = task;
        this.metaData = metaData;
        this.put("appId", EChatCore.getAppId(this.task.core));
        this.put("appSecret", this.task.core.getAppSecretValue());
        // metaData takes priority. If both metaData and the visitor id are empty, neither identity
        // key is sent.
        if (!TextUtils.isEmpty(this.metaData)) {
            this.put("metaData", this.metaData);
        }
        else if (!TextUtils.isEmpty(this.task.core.getEncryptVisitorId())) {
            this.put("encryptVId", this.task.core.getEncryptVisitorId());
            this.put("from", "3");
        }
        // An empty or null push token is sent as an empty string, so the pushInfo key is always
        // present.
        if (TextUtils.isEmpty(this.task.pushInfo)) {
            this.put("pushInfo", "");
        }
        else {
            this.put("pushInfo", this.task.pushInfo);
        }
    }
}
