package com.landaria.echatsdk.core;

import android.text.TextUtils;

import com.landaria.echatsdk.core.utils.EChatCoreUtils;

import java.net.URLEncoder;
import java.util.HashMap;

public class SendVisEvtParams extends HashMap<String,String>{
    public final SendVisEvtTask this$1;
    public final String val$metaData;
    public SendVisEvtParams(final SendVisEvtTask eChatCore$19, final String val$metaData) {
        this.this$1 = eChatCore$19;
        this.val$metaData = val$metaData;
     // With an explicit companyId, a platformSign is added: the SHA1 of server token, server app
     // id and that companyId. Otherwise the platform id is sent unsigned.
     if (this.this$1.val$companyId != null) {
            this.put("companyId", this.this$1.val$companyId.toString());
            this.put("platformSign", EChatCoreUtils.getSHA1(EChatCore.getServerToken(this.this$1.this$0), EChatCore.getServerAppId(this.this$1.this$0),
                    this.this$1.val$companyId.toString()));
        }
        else {
            this.put("companyId", EChatCore.getPlatformId(this.this$1.this$0).toString());
        }
        // The appId key carries the visitor id here, not the app id used by the login maps.
        this.put("appId", this.this$1.this$0.getVisitorId());
        this.put("appSecret", this.this$1.this$0.getAppSecretValue());
        if (!TextUtils.isEmpty(this.val$metaData)) {
            this.put("metaData", URLEncoder.encode(this.val$metaData));
        }
        else {
            this.put("encryptVId", URLEncoder.encode(this.this$1.this$0.getEncryptVisitorId()));
            this.put("from", "3");
        }
    }
}
