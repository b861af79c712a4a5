/*
 * Opens the message box screen and connects it to the chat core. The base activity reads the
 * launch extras in initData, and initView creates the BoxView. doBusiness then starts the core
 * asynchronously with the passed init config. When that callback runs, it resets the chat
 * parameters on the core singleton, stops any running communication and attaches a BoxPresenter to
 * the view. Menu, configuration and saved-state callbacks go to the BoxView first, and onCreate
 * and onDestroy are logged under BOX_UI_LIFE.
 */
package com.landaria.echatsdk.ui.box;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.landaria.echatsdk.R;
import com.landaria.echatsdk.core.EChatCore;
import com.landaria.echatsdk.core.OnePaces;
import com.landaria.echatsdk.core.base.BaseActivity;
import com.blankj.utilcode.util.AppUtils;
import com.landaria.echatsdk.logs.LogManager;
import com.landaria.echatsdk.logs.db.LogAction;
import com.landaria.echatsdk.logs.pub.LogContent;
import com.landaria.echatsdk.sdk.pro.ConfigNotSetWarningHandler;
import com.landaria.echatsdk.sdk.pro.OnePacesInitializer;
import com.landaria.echatsdk.sdk.pro.ServiceBooter;

public class MessageBoxActivity extends BaseActivity {
    public static final String TAG = "EChat_UI";
    /**
     * Used only in the init callback, to warn when the core is still not initialized and the app
     * is a debug build.
     */
    public ConfigNotSetWarningHandler debugHelper = new ConfigNotSetWarningHandler();
    public BoxView boxView;

    public String echatTag;
    /**
     * Read from the "echat_init_config" extra and handed to initCoreAsync; it stays null when the
     * extra is absent or cannot be read.
     */
    public OnePaces.Config initConfig;

    @Override
    public int bindLayout() {
        return R.layout.echat_activity_box;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState, @Nullable View contentView) {
        // This is the only place boxView is assigned, and the init callback and the state, menu
        // and configuration callbacks all use it.
        boxView = new BoxView(this);
    }

    @Override
    public void initData(@NonNull Bundle bundle) {
        if (bundle != null) {
            // Each extra is read in its own try block, so a failure reading the tag still lets the
            // config be read.
            try {
                echatTag = bundle.getString("echatTag");
            } catch (Exception ignore) {
            }

            try {
                initConfig = bundle.getParcelable("echat_init_config");
            } catch (Exception ignore) {
            }
        }
    }

    @Override
    public void doBusiness() {
        // The Runnable checks isInitialized itself, so it does not assume that initialization
        // succeeded.
        OnePacesInitializer.initCoreAsync(getApplication(), initConfig, new Runnable() {
            @Override
            public void run() {
                MessageBoxActivity activity = MessageBoxActivity.this;

                //清除tag值、路由入口id、visEvt
                EChatCore.getInstance().getChatParamConfig().setEchatTag("");
                // These values live on the core singleton and outlive this screen, so they are
                // reset here rather than left from an earlier entry.
                EChatCore.getInstance().getChatParamConfig().setRouteEntranceId(0);
                EChatCore.getInstance().getChatParamConfig().setVisEvt(null);
                EChatCore.getInstance().stopCommunication(activity);

                // The presenter is attached only inside the init callback, so it is added after
                // the core setup attempt has finished.
                boxView.addPresenter(new BoxPresenter());
                if (!EChatCore.getInstance().isInitialized() && AppUtils.isAppDebug()) {
                    debugHelper.onInit(activity);
                }
            }
        });
    }

    @Override
    public String getTAG() {
        return TAG;
    }

    @Override
    public void onDebouncingClick(@NonNull View v) {

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Box view state goes into the same bundle after the framework's own state, and restore
        // reads it back in the same order.
        boxView.getStateSaver().saveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        boxView.getStateSaver().restoreInstanceState(savedInstanceState);
    }

    public static void start(Context context) {
        // A null bundle means the intent carries only the init config that ServiceBooter adds.
        MessageBoxActivity.start(context, null);
    }

    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(context, MessageBoxActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // openBox hands in the application context when it gets none.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Attaches the init config to the intent, so the launched screen can pass it to
        // initCoreAsync.
        ServiceBooter.putInitConfig(intent);
        context.startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // BoxView decides first; a true from it is final, otherwise the default menu handling
        // runs.
        if (boxView != null && boxView.onCreateOptionsMenu(menu)) {
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (boxView != null && boxView.onPrepareOptionsMenu(menu)) {
            return true;
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The home (up) button is handled before BoxView, so BoxView never receives it.
        if (itemId == android.R.id.home) {
            //模拟返回键关闭页面
            finish();
            return true;
        }

        if (boxView != null && boxView.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boxView.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logged after super.onCreate, while onDestroy logs before super.onDestroy, so both
        // entries are written while the activity is still alive.
        LogManager.getInstance().collectLog(LogAction.BOX_UI_LIFE, new LogContent("onCreate"));
    }

    @Override
    public void onDestroy() {
        LogManager.getInstance().collectLog(LogAction.BOX_UI_LIFE, new LogContent("onDestroy"));
        super.onDestroy();
    }
}
