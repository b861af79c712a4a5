package com.landaria.echatsdk.permissions;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * 权限请求回调接口
 */
public interface OnPermissionCallback {

    /**
     * 权限申请成功回调
     *
     * @param permissions      权限名组
     * @param allGranted       是否所有的权限已被授予
     */
    void onGranted(@NonNull List<String> permissions, boolean allGranted);

    /**
     * 权限申请失败回调
     *
     * @param permissions      权限名组
     * @param doNotAskAgain    是否有权限被永久拒绝
     */
    default void onDenied(@NonNull List<String> permissions, boolean doNotAskAgain) {
    }
}
