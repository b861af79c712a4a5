package com.landaria.echatsdk.core;

import android.text.TextUtils;

import com.landaria.echatsdk.core.utils.EChatCoreUtils;

import java.net.URLEncoder;
import java.util.HashMap;

public class SendTextMessageParams extends HashMap<String,String>{
    public final SendTextMessageTask this$1;
    public final String val$metaData;
    public SendTextMessageParams(final SendTextMessageTask eChatCore$20, final String val$metaData) {
        this.this$1 = eChatCore$20;
        this.val$metaData = val$metaData;
        // Same company and identity rules as the visitor event map: explicit companyId is signed,
        // null falls back to the platform id unsigned.
        if (this.this$1.val$companyId != null) {
            this.put("companyId", this.this$1.val$companyId.toString());
            this.put("platformSign", EChatCoreUtils.getSHA1(EChatCore.getServerToken(this.this$1.this$0), EChatCore.getServerAppId(this.this$1.this$0),
                    this.this$1.val$companyId.toString()));
        }
        else {
            this.put("companyId", EChatCore.getPlatformId(this.this$1.this$0).toString());
        }
        // The appId key carries the visitor id, not the app id.
        this.put("appId", this.this$1.this$0.getVisitorId());
        this.put("appSecret", this.this$1.this$0.getAppSecretValue());
        if (!TextUtils.isEmpty(this.val$metaData)) {
            this.put("metaData", URLEncoder.encode(this.val$metaData));
        }
        else {
            this.put("encryptVId", URLEncoder.encode(this.this$1.this$0.getEncryptVisitorId()));
            this.put("from", "3");
        }
        // content is put as given, while metaData and encryptVId above are URL-encoded.
        this.put("content", this.this$1.val$content);
    }
}
