/*
 * Holds the chat screen's state for the presenter: a company id, a chat URL that starts empty, and
 * a fallback URL pointing at a bundled asset page. The setters only overwrite these fields. getUrl
 * ignores all of them and asks the H5 resource updater for its current index URL instead.
 */
package com.landaria.echatsdk.ui.chat;

import com.landaria.echatsdk.core.EChatCore;
import com.landaria.echatsdk.core.base.mvp.BaseModel;
import com.landaria.echatsdk.utils.privacy.H5ResAutoUpdateUtils;

public class ChatModel extends BaseModel implements ChatContracts.ChatModelContract {

    public long companyId;
    public String fallbackUrl = "file:///android_asset/index.html";
    public String chatUrl = "";

    @Override
    public void onCreate() {
    }

    @Override
    public long getCompanyId() {
        return companyId;
    }

    @Override
    public String getChatUrl() {
        return chatUrl;
    }

    @Override
    public String getUrl() {
        return H5ResAutoUpdateUtils.getInstance(EChatCore.getInstance().getApp()).getIndexUrl();
    }

    @Override
    public void setChatUrl(String url) {
        this.chatUrl = url;
    }

    @Override
    public void setCompanyId(long companyId) {
        this.companyId = companyId;
    }

    @Override
    public void setFallbackUrl(String fallbackUrl) {
        this.fallbackUrl = fallbackUrl;
    }
}
