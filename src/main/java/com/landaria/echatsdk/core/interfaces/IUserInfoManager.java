/*
 * Defines an interface for storing, reading and clearing one UserInfo, where setting and clearing
 * return a manager that callers can chain.
 */
package com.landaria.echatsdk.core.interfaces;

import com.landaria.echatsdk.core.model.UserInfo;

import androidx.annotation.Nullable;

public interface IUserInfoManager {
    /**
     * 设置用户信息
     */
    @Nullable
    IUserInfoManager setUserInfo(UserInfo userInfo);

    /**
     * 获取用户信息
     */
    @Nullable
    UserInfo getUserInfo();

    /**
     * 清除用户信息
     */
    IUserInfoManager clearUserInfo();
}
