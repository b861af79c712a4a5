/*
 * Builds and owns the AgentWeb web view inside the host activity's container, and serves as the
 * view side of the browser MVP pair. It forwards page titles to the activity's title view and logs
 * console output. It routes back-key and menu actions to video playback, web history or closing
 * the activity. It also offers helpers that load URLs and call page JavaScript through AgentWeb's
 * JS access entry.
 */
package com.landaria.echatsdk.ui.browser.normal;

import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.echat.jzvd.JZVideoPlayer;
import com.landaria.echatsdk.R;
import com.landaria.echatsdk.agentweb.AgentWeb;
import com.landaria.echatsdk.agentweb.AgentWebConfig;
import com.landaria.echatsdk.agentweb.DefaultWebClient;
import com.landaria.echatsdk.agentweb.IAgentWebSettings;
import com.landaria.echatsdk.agentweb.WebChromeClient;
import com.landaria.echatsdk.core.base.mvp.BaseView;
import com.blankj.utilcode.util.LogUtils;
import com.landaria.echatsdk.sdk.pro.CustomWebSettings;
import com.landaria.echatsdk.sdk.pro.DebugConfig;

import org.json.JSONObject;

public class BrowserView extends BaseView<BrowserView> implements BrowserContract.BrowserViewApi {

    public final LinearLayout container;
    public AgentWeb agentWeb;
    /**
     * Console messages are logged under the "EChat_Web" tag with line and source. Each received
     * page title replaces the activity title.
     */
    public final WebChromeClient chromeClient = new WebChromeClient() {

        @Override
        public boolean onConsoleMessage(ConsoleMessage cm) {
            LogUtils.iTag("EChat_Web", cm.message() + " -- From line "
                    + cm.lineNumber() + " of "
                    + cm.sourceId());

            return super.onConsoleMessage(cm);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

            BrowserView.this.setTitle(title);
        }
    };

    public BrowserView(FragmentActivity activity) {
        super(activity);

        // The activity's layout must be inflated first and must contain R.id.container, or the web
        // view has no parent.
        container = activity.findViewById(R.id.container);

        // Unknown-scheme links are intercepted, and opening other pages asks first.
        agentWeb = AgentWeb.with(getActivity())
                .setAgentWebParent(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .setAgentWebWebSettings(createWebSettings())
                .setWebChromeClient(chromeClient)
                .setMainFrameErrorView(R.layout.echat_agentweb_error_page, -1)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)
                .interceptUnkownUrl()//拦截找不到相关页面的Scheme
                .createAgentWeb()
                .ready()
                .get();

        // Turns on AgentWeb's debug mode only when the SDK debug flag is set.
        if (DebugConfig.isDebug()) {
            AgentWebConfig.debug();
        }
    }

    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {

        // Back is offered to the video player first, so a full-screen video exits before web
        // history is touched. Player failures are ignored.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                if (JZVideoPlayer.backPress()) {
                    return true;
                }
            } catch (Exception ignore) {

            }
        }

        // Otherwise AgentWeb decides, for example by going back in page history.
        return agentWeb.handleKeyEvent(keyCode, event);
    }

    public final IAgentWebSettings createWebSettings() {
        return new CustomWebSettings(getActivity());
    }

    @Override
    public void callEChatJs(String functionName, Object object) {
        try {
            JSONObject json = new JSONObject();
            json.put("functionName", functionName);
            if (object != null) {
                json.put("value", object);
            }

            if (agentWeb != null) {
                agentWeb.getJsAccessEntrace().quickCallJs("callEchatJs", json.toString());
            }
        } catch (Exception e) {
            LogUtils.eTag("EChat_MVP", e);
        }
    }

    @Override
    public void loadUrl(String url) {
        if (agentWeb != null) {
            agentWeb.getUrlLoader().loadUrl(url);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        try {
            // Stops playing videos when paused. NoClassDefFoundError is caught so pausing still
            // completes if the player classes cannot be loaded.
            JZVideoPlayer.releaseAllVideos();
        } catch (NoClassDefFoundError ignore) {
        }
    }

    /**
     * Assumes the hosting activity is a BrowserActivity, since the cast would fail otherwise.
     */
    @Override
    public void setTitle(CharSequence title) {
        ((BrowserActivity) getActivity()).getTitleView().updateTitle(title);
    }

    @Override
    public boolean inflateMenu(Menu menu) {
        // Always inflates the close menu and reports it as handled.
        getActivity().getMenuInflater().inflate(R.menu.echat_menu_close, menu);
        return true;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_close) {
            getActivity().finish();
            return true;
        } else if (itemId == android.R.id.home) {
            return agentWeb.back();
        }

        return false;
    }

    @Override
    public AgentWeb getAgentWeb() {
        return agentWeb;
    }
}
