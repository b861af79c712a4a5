package com.landaria.echatsdk.core.model;

import com.landaria.echatsdk.model.BaseModel;

/**
 * Custom user info the host sets through EChatSDK.setUserInfo. UserInfoManager keeps it as JSON,
 * AES-protected with the server encoding key; that same ciphertext is the visitor's metaData.
 */
public class UserInfo extends BaseModel {
    private String uid;
    private String name;
    private String nickName;
    private String gender;
    private String phone;
    private String email;
    private String address;
    private String photo;
    private String memo;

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

    public String getNickName() {
        return nickName;
    }

    public UserInfo setNickName(String nickName) {
        this.nickName = nickName;
        return this;
    }

    public String getGender() {
        return gender;
    }

    public UserInfo setGender(String gender) {
        this.gender = gender;
        return this;
    }

    public String getPhone() {
        return phone;
    }

    public UserInfo setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public String getEmail() {
        return email;
    }

    public UserInfo setEmail(String email) {
        this.email = email;
        return this;
    }

    public String getAddress() {
        return address;
    }

    public UserInfo setAddress(String address) {
        this.address = address;
        return this;
    }

    public String getPhoto() {
        return photo;
    }

    public UserInfo setPhoto(String photo) {
        this.photo = photo;
        return this;
    }

    public String getMemo() {
        return memo;
    }

    public UserInfo setMemo(String memo) {
        this.memo = memo;
        return this;
    }
}
