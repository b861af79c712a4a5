package com.landaria.echatsdk.core;

import java.net.URLEncoder;
import java.util.HashMap;

public class EChatCore$13$1 extends HashMap<String,String>{
    public final EChatCore$13 this$1;

    public EChatCore$13$1(final EChatCore$13 eChatCore$13) {
        this.this$1 = eChatCore$13;
        this.put("companyId", String.valueOf(EChatCore.getPlatformId(this.this$1.this$0)));
        this.put("appId", EChatCore.getAppId(this.this$1.this$0));
        this.put("appSecret", this.this$1.this$0.getAppSecret());
        // URL-encoded with the platform default charset, whereas the login map sends metaData
        // unencoded.
        this.put("metaData", URLEncoder.encode(this.this$1.val$metaData));
    }
}
