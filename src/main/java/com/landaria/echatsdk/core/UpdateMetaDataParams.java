package com.landaria.echatsdk.core;

import java.net.URLEncoder;
import java.util.HashMap;

public class UpdateMetaDataParams extends HashMap<String,String>{
    public final UpdateMetaDataTask this$1;

    public UpdateMetaDataParams(final UpdateMetaDataTask eChatCore$13) {
        this.this$1 = eChatCore$13;
        this.put("companyId", String.valueOf(EChatCore.getPlatformId(this.this$1.this$0)));
        this.put("appId", EChatCore.getAppId(this.this$1.this$0));
        this.put("appSecret", this.this$1.this$0.getAppSecretValue());
        // URL-encoded with the platform default charset, whereas the login map sends metaData
        // unencoded.
        this.put("metaData", URLEncoder.encode(this.this$1.val$metaData));
    }
}
