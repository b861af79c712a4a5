package com.landaria.echatsdk.core.model;

import com.landaria.echatsdk.model.BaseModel;

/**
 * Custom user info the host sets through EChatSDK.setUserInfo. UserInfoManager keeps it as JSON,
 * AES-protected with the server encoding key; that same ciphertext is the visitor's metaData.
 */
public class UserInfo extends BaseModel {
    private String uid;
    private String name;

    public String getUid() {
        return uid;
    }

    public UserInfo setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public String getName() {
        return name;
    }

    public UserInfo setName(String name) {
        this.name = name;
        return this;
    }
}
