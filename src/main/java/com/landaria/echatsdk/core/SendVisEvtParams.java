/*
 * Builds the form fields sent with a visitor-event push: company id, app id and secret, and the
 * user identity as URL-encoded metaData or as the URL-encoded encrypted visitor id with from=3.
 */
package com.landaria.echatsdk.core;

import android.text.TextUtils;

import com.landaria.echatsdk.core.utils.EChatCoreUtils;

import java.net.URLEncoder;
import java.util.HashMap;

public class SendVisEvtParams extends HashMap<String,String>{
    public final SendVisEvtTask task;
    public final String metaData;
    public SendVisEvtParams(final SendVisEvtTask task, final String metaData) {
        this.task = task;
        this.metaData = metaData;
     // With an explicit companyId, a platformSign is added: the SHA1 of server token, server app
     // id and that companyId. Otherwise the platform id is sent unsigned.
     if (this.task.companyId != null) {
            this.put("companyId", this.task.companyId.toString());
            this.put("platformSign", EChatCoreUtils.getSHA1(EChatCore.getServerToken(this.task.core), EChatCore.getServerAppId(this.task.core),
                    this.task.companyId.toString()));
        }
        else {
            this.put("companyId", EChatCore.getPlatformId(this.task.core).toString());
        }
        this.put("appId", EChatCore.getAppId(this.task.core));
        this.put("appSecret", this.task.core.getAppSecretValue());
        if (!TextUtils.isEmpty(this.metaData)) {
            // Encoded with the platform default charset, so metaData {"a":1} is sent as
            // %7B%22a%22%3A1%7D.
            this.put("metaData", URLEncoder.encode(this.metaData));
        }
        else {
            // Unlike the login map, this branch does not first check that the visitor id is
            // non-empty.
            this.put("encryptVId", URLEncoder.encode(this.task.core.getEncryptVisitorId()));
            this.put("from", "3");
        }
    }
}
