/*
 * Shows a web page inside a bottom sheet dialog, on top of an activity that has no layout of its
 * own and no transition animations. initData fills a BrowserViewModel with the URL, the JS
 * parameter and the company id from the extras. initView creates and shows the dialog, makes
 * dismissing it finish the activity, and registers ForwardReceiver. doBusiness starts the core
 * asynchronously and loads the URL into the dialog once that completes. Activity lifecycle, key
 * and result events reach the dialog's AgentWeb and JS bridge only after isBottomSheetReady
 * confirms both exist, and ForwardReceiver passes subscription messages into the page through a JS
 * call.
 */
package com.landaria.echatsdk.ui.browser.half;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.echat.jzvd.JZVideoPlayer;
import com.landaria.echatsdk.R;
import com.landaria.echatsdk.agentweb.AgentWebConfig;
import com.landaria.echatsdk.core.EChatCore;
import com.landaria.echatsdk.core.OnePaces;
import com.landaria.echatsdk.core.base.BaseActivity;
import com.blankj.utilcode.util.AppUtils;
import com.landaria.echatsdk.core.utils.BroadcastUtils;
import com.landaria.echatsdk.sdk.pro.ActivityConfig;
import com.landaria.echatsdk.sdk.pro.ConfigNotSetWarningHandler;
import com.landaria.echatsdk.sdk.pro.DebugConfig;
import com.landaria.echatsdk.sdk.pro.OnePacesInitializer;
import com.landaria.echatsdk.sdk.pro.ServiceBooter;
import com.landaria.echatsdk.ui.browser.normal.BrowserViewModel;
import com.landaria.echatsdk.ui.browser.widget.EChatWebviewBottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * The ActivityConfig getters hand out the JS flags, the JS mode and the company id; the last two
 * are read from the view model.
 */
public class WebViewBottomDialogActivity extends BaseActivity implements ActivityConfig {
    public static final String TAG = "EChat_BR";
    public ConfigNotSetWarningHandler debugHelper = new ConfigNotSetWarningHandler();

    public BrowserViewModel viewModel;
    public EChatWebviewBottomSheetDialog bottomSheetDialog;

    public String browserUrl;
    public ForwardReceiver forwardReceiver;

    public OnePaces.Config initConfig;

    @Override
    public int bindLayout() {
        // Returning 0 gives no layout resource, and everything visible is drawn by the bottom
        // sheet dialog.
        return 0;
    }

    @Override
    public void onDebouncingClick(@NonNull View v) {

    }

    @Override
    public void finish() {
        super.finish();
        // 设置页面无动画
        overridePendingTransition(0, 0);
    }

    @Override
    public void initData(@NonNull Bundle bundle) {
        viewModel = ViewModelProviders.of(this).get(BrowserViewModel.class);
        browserUrl = bundle.getString("extra_brower_url");
        // If the extra is empty, the URL is taken from the view model instead; ViewModelProviders
        // keeps that model across configuration changes, so a recreated activity still has its
        // URL.
        if (!TextUtils.isEmpty(browserUrl)) {
            viewModel.url.setValue(browserUrl);
        } else {
            browserUrl = viewModel.url.getValue();
        }

        // Missing extras default to 0 for both the JS parameter and the company id.
        int params = bundle.getInt("extra_brower_js_params", 0);
        viewModel.jsParams.setValue(params);

        long companyId = bundle.getLong("extra_brower_companyid", 0);
        viewModel.companyId.setValue(companyId);

        try {
            initConfig = bundle.getParcelable("echat_init_config");
        } catch (Exception ignore) {
        }
    }

    @Override
    public void doBusiness() {
        OnePacesInitializer.initCoreAsync(getApplication(), initConfig, new Runnable() {
            @Override
            public void run() {
                WebViewBottomDialogActivity activity = WebViewBottomDialogActivity.this;
                // The page loads only inside the init callback, after the dialog has already been
                // shown in initView.
                bottomSheetDialog.loadUrl(browserUrl);
                if (!EChatCore.getInstance().isInitialized() && AppUtils.isAppDebug()) {
                    debugHelper.onInit(activity);
                }
            }
        });
    }

    @Override
    public int getJsFlags() {
        // A fixed value that does not depend on the extras.
        return 2;
    }

    @Override
    public int getJsMode() {
        return viewModel.jsParams.getValue();
    }

    @Override
    public long getCompanyId() {
        // Before initData has created the view model, the company id is reported as 0.
        if (null != viewModel) {
            return viewModel.companyId.getValue();
        }
        return 0;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState, @Nullable View contentView) {
        bottomSheetDialog = new EChatWebviewBottomSheetDialog(this, R.style.BottomSheetEdit);
        // Closing the sheet by any means finishes the activity, so no empty activity stays behind.
        bottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });

        bottomSheetDialog.show();
        if (DebugConfig.isDebug()) {
            AgentWebConfig.debug();
        }
        forwardReceiver = new ForwardReceiver();
        // The same action string is checked again in ForwardReceiver.onReceive.
        IntentFilter intentFilter = new IntentFilter("com.landaria.echatsdk.action.FORWARD_OTHER_CONTENT");
        BroadcastUtils.registerReceiver(WebViewBottomDialogActivity.this, forwardReceiver, intentFilter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only when the dialog, its AgentWeb and its JS bridge all exist;
        // otherwise they end at the framework.
        if (isBottomSheetReady()
                && null != bottomSheetDialog.getJsBridge()) {
            bottomSheetDialog.getJsBridge().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * The arguments are ignored, so every transition, including the one requested in finish, is
     * forced to none.
     */
    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        // 始终无动画
        super.overridePendingTransition(0, 0);
    }

    public static void open(Context context, String agentWebUrl, int jsReg, long companyid) {
        // A null context returns without starting anything.
        if (null == context) {
            return;
        }
        Intent intent = new Intent(context, WebViewBottomDialogActivity.class);
        intent.putExtra("extra_brower_url", agentWebUrl);
        intent.putExtra("extra_brower_js_params", jsReg);
        intent.putExtra("extra_brower_companyid", companyid);
        ServiceBooter.putInitConfig(intent);
        context.startActivity(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 如果处于横屏状态，最大化显示
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE &&
                bottomSheetDialog != null) {
            // Only a switch to landscape changes the sheet, which is fully expanded; portrait
            // leaves its current state.
            bottomSheetDialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android 8.0 上不指定屏幕方向
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            // On every other API level the orientation comes from the core singleton.
            setRequestedOrientation(EChatCore.getInstance().getOrientation());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // AgentWeb is destroyed only if it was created, and the receiver registered in initView is
        // then removed.
        if (isBottomSheetReady()) {
            bottomSheetDialog.getAgentWeb().destroy();
        }
        unregisterReceiver(forwardReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                // When the video player consumes the back press, the key stops here; exceptions
                // from the player fall through to the web view handling.
                if (JZVideoPlayer.backPress()) {
                    return true;
                }
            } catch (Exception ignore) {
            }
        }
        // AgentWeb can consume the key next; only if it does not does the default key handling
        // run.
        if (isBottomSheetReady()
                &&
                bottomSheetDialog.getAgentWeb().handleKeyEvent(keyCode, event)) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            JZVideoPlayer.releaseAllVideos();
        } catch (NoClassDefFoundError error) {
            // 此时依赖已删除
        }
        if (isBottomSheetReady()) {
            // The web view's lifecycle is paused and resumed together with the activity's, and
            // only when AgentWeb exists.
            bottomSheetDialog.getAgentWeb().getWebLifeCycle().onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isBottomSheetReady()) {
            bottomSheetDialog.getAgentWeb().getWebLifeCycle().onResume();
        }
    }

    public class ForwardReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String intentPackageName = intent.getStringExtra("extra_sdk_package_name");
            // A broadcast whose package-name extra does not match this app's package is ignored.
            if (!context.getPackageName().equals(intentPackageName)) {
                Log.w(TAG, "PackageName different, not work");
                return;
            }

            String action = intent.getAction();
            if ("com.landaria.echatsdk.action.FORWARD_OTHER_CONTENT".equals(action)) {
                String subscriptionMessage = intent.getStringExtra("extra_subscription_message");
                // An empty or missing subscription message is dropped and does not reach the page.
                if (!TextUtils.isEmpty(subscriptionMessage)) {
                    notifyConnect(subscriptionMessage);
                }
            }
        }
    }

    public final boolean isBottomSheetReady() {
        // Callers use this guard before every AgentWeb call, because the dialog or its AgentWeb
        // may not exist yet.
        return bottomSheetDialog != null && bottomSheetDialog.getAgentWeb() != null;
    }

    public void notifyConnect(String subscriptionMessage) {
        if (bottomSheetDialog != null && null != bottomSheetDialog.getAgentWeb()) {
            // Calls the page's JavaScript function "callEchatJsConnect" with the message as its
            // argument; nothing is sent if AgentWeb is missing.
            bottomSheetDialog.getAgentWeb().getJsAccessEntrace().quickCallJs("callEchatJsConnect", subscriptionMessage);
        }
    }
}
