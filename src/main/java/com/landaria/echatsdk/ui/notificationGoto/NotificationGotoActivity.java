/*
 * Opens the chat for the company named in a notification's extras, then closes itself without
 * showing a layout. onCreate reads the company id, clears that company's notifications and asks
 * EChatCore to open its chat; the other lifecycle hooks are empty and bindLayout returns 0.
 */
package com.landaria.echatsdk.ui.notificationGoto;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.landaria.echatsdk.R;
import com.landaria.echatsdk.core.EChatCore;
import com.landaria.echatsdk.core.base.BaseActivity;
import com.blankj.utilcode.util.ToastUtils;
import com.landaria.echatsdk.utils.pub.notification.EChatNotificationManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class NotificationGotoActivity extends BaseActivity {
    @Override
    public int bindLayout() {
        return 0;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState, @Nullable View contentView) {

    }

    @Override
    public void initData(@NonNull Bundle bundle) {

    }

    @Override
    public void doBusiness() {

    }

    @Override
    public void onDebouncingClick(@NonNull View view) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            // 企业 ID 可能以 long 或 int 形式传入
            long companyId = bundle.getLong("activity_extra_companyid") == 0L ? bundle.getInt("activity_extra_companyid") : bundle.getLong("activity_extra_companyid");

            // Zero means neither the long nor the int form of the extra held an id, so the user
            // only gets a toast.
            if (companyId == 0) {
                ToastUtils.showLong(R.string.echat_open_chat_from_notification);
                finish();
                return;
            }
            // 清除该企业的通知
            EChatNotificationManager.getInstance((int) companyId).cancel();
            // The company id is narrowed to int for the notification manager but passed to
            // openChat as a long.
            EChatCore.getInstance().openChat(this, companyId, null, null);

        }
        // Reached whether or not a chat was opened, so this screen never stays on top.
        finish();
    }
}
