/*
 * Hosts an in-app web page inside the SDK's common activity shell. start packs the URL, JS mode
 * and company id into an Intent. initData copies those values into a BrowserViewModel, and
 * initView builds the BrowserView that owns the AgentWeb instance. doBusiness loads the URL once
 * core initialization finishes. Key, menu, result and lifecycle callbacks are handed to
 * BrowserView, or through it to BrowserPresenter, before the activity's default handling runs.
 */
package com.landaria.echatsdk.ui.browser.normal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.lifecycle.ViewModelProviders;

import com.landaria.echatsdk.R;
import com.landaria.echatsdk.core.EChatCore;
import com.landaria.echatsdk.core.OnePaces;
import com.landaria.echatsdk.core.activity.CommonActivity;
import com.landaria.echatsdk.core.activity.CommonActivityTitleView;
import com.blankj.utilcode.util.AppUtils;
import com.landaria.echatsdk.sdk.pro.ActivityConfig;
import com.landaria.echatsdk.sdk.pro.ChatTitleView;
import com.landaria.echatsdk.sdk.pro.ConfigNotSetWarningHandler;
import com.landaria.echatsdk.sdk.pro.OnePacesInitializer;
import com.landaria.echatsdk.sdk.pro.ServiceBooter;

import androidx.annotation.Nullable;

public class BrowserActivity extends CommonActivity implements ActivityConfig {

    public static final String LOG_TAG = "EChat_BR";

    public BrowserView browserView;
    public String url;
    public OnePaces.Config config;
    /**
     * Used only in debug builds, and only when core initialization has not completed, to warn that
     * configuration was not set.
     */
    public ConfigNotSetWarningHandler debugHelper = new ConfigNotSetWarningHandler();
    /**
     * Obtained in initData and scoped to this activity, so its values outlive configuration-change
     * recreation.
     */
    public BrowserViewModel viewModel;

    /**
     * Does nothing when context is null. The extra keys must match those read in initData.
     * registerBridge is what getJsMode later returns.
     */
    public static void start(Context context, String url, int registerBridge, long companyId) {
        if (context != null) {
            Intent intent = new Intent(context, BrowserActivity.class);
            intent.putExtra("extra_brower_url", url);
            intent.putExtra("extra_brower_js_params", registerBridge);
            intent.putExtra("extra_brower_companyid", companyId);

            ServiceBooter.putInitConfig(intent);
            context.startActivity(intent);
        }
    }

    @Override
    public int bindLayout() {
        return R.layout.echat_content;
    }

    @Override
    public CommonActivityTitleView bindTitleView() {
        // With this class's bindTitleRes, which never returns -1, the resource branch is always
        // taken. The text branch applies only when bindTitleRes yields -1, and view stays null if
        // bindTitle is then empty.
        ChatTitleView view = null;
        int titleRes = bindTitleRes();
        if (titleRes != -1) {
            view = new ChatTitleView(this, titleRes, isSupportScroll());
        } else {
            CharSequence title = bindTitle();
            if (!TextUtils.isEmpty(title)) {
                view = new ChatTitleView(this, title, isSupportScroll());
            }
        }

        return view;
    }

    @Override
    public int bindTitleRes() {
        return R.string.title_default;
    }

    @Override
    public int getJsFlags() {
        return 1;
    }

    @Override
    public long getCompanyId() {
        // Returns 0 before initData has created the view model.
        return viewModel != null ? viewModel.companyId.getValue() : 0L;
    }

    @Override
    public void doBusiness() {
        // The callback uses url, config and browserView, so initData and initView must already
        // have run. The page loads only after core initialization reports back.
        OnePacesInitializer.initCoreAsync(getApplication(), this.config, new Runnable() {
            @Override
            public void run() {
                browserView.loadUrl(url);

                // The warning appears only when both conditions hold: core is still uninitialized
                // after the callback, and the host app is debuggable.
                if (!EChatCore.getInstance().isInitialized() && AppUtils.isAppDebug()) {
                    debugHelper.onInit(BrowserActivity.this);
                }
            }
        });
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        viewModel = ViewModelProviders.of(this).get(BrowserViewModel.class);

        url = savedInstanceState.getString("extra_brower_url");
        if (!TextUtils.isEmpty(url)) {
            viewModel.url.setValue(url);
        } else {
            url = viewModel.url.getValue();
        }
        // Missing entries default to 0. getJsMode and getCompanyId read these values back.
        viewModel.jsParams.setValue(savedInstanceState.getInt("extra_brower_js_params", 0));
        viewModel.companyId.setValue(savedInstanceState.getLong("extra_brower_companyid", 0L));

        // A failed read is swallowed, leaving config unchanged, so initCoreAsync may receive null.
        try {
            this.config = savedInstanceState.getParcelable("echat_init_config");
        } catch (Exception ignore) {
        }
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState, @Nullable View view) {
        super.initView(savedInstanceState, view);

        // The BrowserView constructor looks up R.id.container in the already-inflated
        // echat_content layout and attaches the web view there. addPresenter supplies the
        // presenter that later handles JS calls and activity results.
        browserView = new BrowserView(this);
        browserView.addPresenter(new BrowserPresenter());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results reach the presenter, which passes them on to its JavaScript bridge.
        BrowserPresenter presenter = browserView.getPresenter(BrowserPresenter.class);
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation comes from the shared core instance rather than from this activity.
        setRequestedOrientation(EChatCore.getInstance().getOrientation());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // inflateMenu always returns true, so the close menu replaces the superclass menu.
        if (browserView.inflateMenu(menu)) {
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // The web view is destroyed before super.onDestroy runs.
        if (browserView.getAgentWeb() != null) {
            browserView.getAgentWeb().getWebLifeCycle().onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The video player and then AgentWeb get the key first. For back, AgentWeb can navigate
        // web history, so the activity only finishes when neither consumes the event.
        if (browserView.handleKeyDown(keyCode, event)) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (browserView != null && browserView.onMenuItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (browserView.getAgentWeb() != null) {
            browserView.getAgentWeb().getWebLifeCycle().onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (browserView.getAgentWeb() != null) {
            browserView.getAgentWeb().getWebLifeCycle().onResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public boolean isSupportScroll() {
        return false;
    }

    @Override
    public String getTAG() {
        return LOG_TAG;
    }

    @Override
    public int getJsMode() {
        // Returns the registerBridge value passed to start, or 0 if it was absent.
        return viewModel.jsParams.getValue();
    }
}
