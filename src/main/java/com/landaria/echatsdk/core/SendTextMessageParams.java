/*
 * Builds the form for sending a text message. It carries a company id, which is signed with the
 * server token and app id when the caller gave one, along with the app credentials, the visitor
 * identity and the message content.
 */
package com.landaria.echatsdk.core;

import android.text.TextUtils;

import com.landaria.echatsdk.core.utils.EChatCoreUtils;

import java.net.URLEncoder;
import java.util.HashMap;

public class SendTextMessageParams extends HashMap<String,String>{
    public final SendTextMessageTask task;
    public final String metaData;
    public SendTextMessageParams(final SendTextMessageTask task, final String metaData) {
        this.task = task;
        this.metaData = metaData;
        if (this.task.companyId != null) {
            this.put("companyId", this.task.companyId.toString());
            // platformSign is getSHA1 over serverToken, serverAppId and the company id string, in
            // that order. It is added only for an explicit companyId.
            this.put("platformSign", EChatCoreUtils.getSHA1(EChatCore.getServerToken(this.task.core), EChatCore.getServerAppId(this.task.core),
                    this.task.companyId.toString()));
        }
        else {
            // Without a companyId the platform id is sent and no signature is added.
            this.put("companyId", EChatCore.getPlatformId(this.task.core).toString());
        }
        this.put("appId", EChatCore.getAppId(this.task.core));
        this.put("appSecret", this.task.core.getAppSecretValue());
        if (!TextUtils.isEmpty(this.metaData)) {
            // The identity values go through the one-argument URLEncoder.encode, which uses the
            // platform default charset; content is put without encoding.
            this.put("metaData", URLEncoder.encode(this.metaData));
        }
        else {
            this.put("encryptVId", URLEncoder.encode(this.task.core.getEncryptVisitorId()));
            this.put("from", "3");
        }
        this.put("content", this.task.content);
    }
}
