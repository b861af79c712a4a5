/*
 * Form for the updateMetaData request: the platform id as companyId, app credentials, and the
 * URL-encoded metaData.
 */
package com.landaria.echatsdk.core;

import java.net.URLEncoder;
import java.util.HashMap;

public class UpdateMetaDataParams extends HashMap<String,String>{
    public final UpdateMetaDataTask task;

    public UpdateMetaDataParams(final UpdateMetaDataTask task) {
        this.task = task;
        // String.valueOf turns a null platform id into the text "null" rather than throwing.
        this.put("companyId", String.valueOf(EChatCore.getPlatformId(this.task.core)));
        this.put("appId", EChatCore.getAppId(this.task.core));
        this.put("appSecret", this.task.core.getAppSecretValue());
        this.put("metaData", URLEncoder.encode(this.task.metaData));
    }
}
