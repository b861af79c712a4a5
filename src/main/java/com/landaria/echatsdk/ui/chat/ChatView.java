/*
 * Builds the chat screen's web view and implements the view side of the chat contract. The
 * constructor finds three layouts and creates an AgentWeb inside webViewLayout, with a permission
 * interceptor, bridge settings and an error-filtering WebViewClient. When a main-frame load of the
 * local index page fails, the error layout is shown and a worker thread switches the H5 resources
 * to the other slot. If that switch succeeds, the activity reloads the web view and the error
 * layout is hidden. Native-to-page calls go through callEChatjs. Menu, logo and shop-icon updates,
 * plus lifecycle forwarding to AgentWeb and the media players, make up the rest.
 */
package com.landaria.echatsdk.ui.chat;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.RequiresApi;

import com.echat.jzvd.JZVideoPlayer;
import com.landaria.echatsdk.R;
import com.landaria.echatsdk.agentweb.AgentWeb;
import com.landaria.echatsdk.agentweb.AgentWebConfig;
import com.landaria.echatsdk.agentweb.DefaultWebClient;
import com.landaria.echatsdk.agentweb.IAgentWebSettings;
import com.landaria.echatsdk.agentweb.PermissionInterceptor;
import com.landaria.echatsdk.agentweb.WebViewClient;
import com.landaria.echatsdk.core.base.mvp.BaseView;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.landaria.echatsdk.core.utils.audio.AudioPlayManager;
import com.landaria.echatsdk.core.utils.audio.AudioRecordManager;
import com.landaria.echatsdk.sdk.pro.ConfigErrorWarning;
import com.landaria.echatsdk.sdk.pro.FragmentBridge;
import com.landaria.echatsdk.sdk.pro.DebugConfig;
import com.landaria.echatsdk.utils.privacy.H5ResAutoUpdateUtils;
import com.landaria.echatsdk.utils.pub.imageloader.EChatImageLoader;
import com.landaria.echatsdk.utils.pub.imageloader.EChatImageUtils;

import org.json.JSONObject;

public class ChatView extends BaseView<ChatView> implements ChatContracts.ChatContract {

    public final FrameLayout container;
    public final FrameLayout webViewLayout;
    public final LinearLayout errorLayout;

    public AgentWeb agentWeb;
    public Drawable shopIcon;
    public MenuItem shopMenuItem;

    public ConfigErrorWarning toaster = new ConfigErrorWarning();

    /**
     * The layouts are looked up before AgentWeb is built because webViewLayout becomes its parent.
     * permissionInterceptor and webViewClient are field initializers, which run before this
     * constructor body, so both are already non-null when the builder receives them. errorLayout
     * may be null if the activity layout has no such id.
     */
    public ChatView(ChatActivity activity) {
        super(activity);

        container = activity.findViewById(R.id.container);
        webViewLayout = activity.findViewById(R.id.webviewLayout);
        errorLayout = activity.findViewById(R.id.errorLayout);

        AgentWebConfig.debug();// 打开 agentWeb 调试模式
        // ready().get() yields the AgentWeb instance that every later call uses. onResume, onPause
        // and onDestroy dereference it directly, so they rely on this builder having produced an
        // instance.
        agentWeb = AgentWeb.with(getActivity())//传入Activity or Fragment
                .setAgentWebParent(webViewLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT))//传入AgentWeb 的父控件
                .closeIndicator()// 不显示指示器
                .setPermissionInterceptor(permissionInterceptor)
                .setAgentWebWebSettings(createWebSettings())
                .setWebViewClient(webViewClient)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DISALLOW)//禁止打开其他应用
                .interceptUnkownUrl()
                .createAgentWeb()
                .ready().get();
    }

    /**
     * Logs the page URL, requested permissions and action only when the debug switch is on. It
     * always returns false, so it never reports a request as intercepted.
     */
    public PermissionInterceptor permissionInterceptor = new PermissionInterceptor() {
        @Override
        public boolean intercept(String mUrl, String[] permission, String action) {
            if (DebugConfig.isDebugSwitchOn()) {
                Log.i("EChat_MVP", "mUrl:" + mUrl + "  permission:" + GsonUtils.toJson(permission) + " action:" + action);
            }
            return false;
        }
    };

    /**
     * Both onReceivedError overloads apply the same filter before handing off to onWebError. The
     * first takes the error fields directly; the second takes request and error objects and also
     * drops non-main-frame requests.
     */
    public WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            LogUtils.iTag("EChat_MVP"
                    , "onReceivedError:" + description
                            + " code:" + errorCode
                            + " failingUrl:" + failingUrl
                            + " getUrl:" + view.getUrl()
                            + " getOriginalUrl:" + view.getOriginalUrl());
            // A failure without a URL is dropped unless its code is ERROR_BAD_URL, because there
            // is nothing to compare against the loaded page.
            if (failingUrl == null && errorCode != ERROR_BAD_URL) {
                return;
            }
            if (errorCode == ERROR_HOST_LOOKUP
                    || failingUrl == null
                    || failingUrl.equals(view.getUrl())
                    || failingUrl.equals(view.getOriginalUrl())) {
            } else {
                return;
            }
            // This overload forwards only local file URLs containing ".html". The newer overload
            // forwards any main-frame failure and leaves the file check to onWebError.
            if (failingUrl != null && failingUrl.contains(".html") && failingUrl.startsWith("file")) {
                onWebError(view, errorCode, description, failingUrl);
            }
        }

        @TargetApi(Build.VERSION_CODES.M)
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            String failingUrl = request.getUrl().toString();
            int errorCode = error.getErrorCode();
            LogUtils.iTag("EChat_MVP"
                    , "onReceivedError:" + error.getDescription()
                            + " isForMainFrame:" + request.isForMainFrame()
                            + " code:" + error.getErrorCode()
                            + " failingUrl:" + failingUrl
                            + " getUrl:" + view.getUrl()
                            + " getOriginalUrl:" + view.getOriginalUrl());
            // Sub-frame and resource failures never trigger the slot fallback; only the top-level
            // page load can.
            if (!request.isForMainFrame()) {
                return;
            }
            if (failingUrl == null && errorCode != ERROR_BAD_URL) {
                return;
            }
            if (errorCode == ERROR_HOST_LOOKUP
                    || failingUrl == null
                    || failingUrl.equals(view.getUrl())
                    || failingUrl.equals(view.getOriginalUrl())) {
            } else {
                return;
            }
            // getDescription returns a CharSequence, so it is converted to String to match
            // onWebError's signature.
            onWebError(view, errorCode, error.getDescription().toString(), failingUrl);
        }
    };

    /**
     * Acts only when failingUrl contains the local index path and starts with "file". A remote
     * https failure, for instance, is logged by the client but changes nothing on screen.
     */
    public final void onWebError(WebView view, int errorCode, String description, String failingUrl) {
        String homeUrl = H5ResAutoUpdateUtils.getInstance(getActivity()).getLocalIndexPath();
        if (failingUrl != null && failingUrl.contains(homeUrl) && failingUrl.startsWith("file")) {
            // The error layout is shown at once on the calling thread, before the slot switch
            // starts, so the user sees the error while the switch runs in the background.
            showErrorLayout();
            // switchToOtherSlot runs on a CPU pool thread. ThreadUtils delivers onSuccess back on
            // the main thread, which is why it may touch views.
            ThreadUtils.executeByCpu(new ThreadUtils.Task<Boolean>() {
                @Override
                public Boolean doInBackground() throws Throwable {
                    return H5ResAutoUpdateUtils.getInstance(getActivity()).switchToOtherSlot();
                }

                @Override
                public void onSuccess(Boolean result) {
                    // A false result leaves the error layout visible. onCancel and onFail are
                    // empty, so a cancelled or failed switch also leaves it showing.
                    if (result) {
                        if (DebugConfig.isDebug()) {
                            Log.i("EChat_MVP", "[H5 Res] html miss to toggle other slot, reload WebView");
                        }
                        ((ChatActivity) getActivity()).reloadWebView();
                        hideErrorLayout();
                    }
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onFail(Throwable t) {

                }
            });
        }
    }

    // --- Error View
    public final void showErrorLayout() {
        // errorLayout can be null when the activity layout has no R.id.errorLayout, so both
        // helpers check it before changing visibility.
        if (errorLayout != null) {
            errorLayout.setVisibility(View.VISIBLE);
        }
    }

    public final void hideErrorLayout() {
        if (errorLayout != null) {
            errorLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadUrl(String url) {
        // With no AgentWeb the load is skipped silently.
        if (agentWeb != null) {
            agentWeb.getUrlLoader().loadUrl(url);
        }
    }

    /**
     * Builds {"functionName": name, "value": value} and passes its string form as the only
     * argument to the page's callEchatJs function. value is left out when it is null; for example,
     * closeChat sends {"functionName":"closeChat"}. Any exception is logged rather than thrown.
     */
    @Override
    public void callEChatjs(String functionName, Object value) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("functionName", functionName);

            if (value != null) {
                jsonObject.put("value", value);
            }
            if (agentWeb != null) {
                agentWeb.getJsAccessEntrace().quickCallJs("callEchatJs", jsonObject.toString());
            }
        } catch (Exception e) {
            LogUtils.eTag("EChat_MVP", e);
        }
    }

    /**
     * Inflates the close menu and keeps a reference to the shop item. If the shop icon finished
     * loading before the menu existed, it is applied here. Otherwise the item keeps the visibility
     * set by the menu resource until loadShopIcon sets it. Returning true lets the menu be shown.
     */
    @Override
    public boolean onCreateMenu(Menu menu) {
        getActivity().getMenuInflater().inflate(R.menu.echat_menu_close, menu);
        shopMenuItem = menu.findItem(R.id.action_shop);
        if (shopIcon != null) {
            shopMenuItem.setIcon(shopIcon);
            shopMenuItem.setVisible(true);
        }
        return true;
    }

    /**
     * Close does not finish the activity; it asks the page to close. Shop clicks go to the
     * presenter. Unknown items return false so default handling continues.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_close) {
            closeChat();
            return true;
        }
        if (itemId == R.id.action_shop) {
            getPresenter(ChatPresenter.class).shopActionClick();
            return true;
        }

        return false;
    }

    /**
     * Called from the constructor while the builder is being set up. It supplies a FragmentBridge
     * bound to the activity as AgentWeb's settings object.
     */
    public final IAgentWebSettings createWebSettings() {
        return new FragmentBridge(getActivity());
    }

    @Override
    public void setTitle(CharSequence title) {
        ((ChatActivity) getActivity()).getTitleView().updateTitle(title);
    }

    /**
     * The logo is loaded as a 28 dp square bitmap. Any string that RegexUtils does not accept as a
     * URL clears the logo instead.
     */
    @Override
    public void updateLogo(String logoUrl) {
        final ChatActivity activity = (ChatActivity) getActivity();
        int logoSize = ConvertUtils.dp2px(28);
        if (RegexUtils.isURL(logoUrl)) {
            EChatImageUtils.getImageLoader().loadBitmap(activity, logoUrl, logoSize, logoSize, new EChatImageLoader.CustomCallback<Bitmap>() {
                @Override
                public void set(Bitmap value) {
                    LogUtils.iTag("EChat_MVP", "updateLogo " + logoUrl, value, activity.isFinishing());
                    // The load finishes asynchronously, so both callbacks skip the title view once
                    // the activity is finishing.
                    if (!activity.isFinishing()) {
                        activity.getTitleView().showLogo(value);
                    }
                }

                @Override
                public void clear(Drawable placeholder) {
                    LogUtils.iTag("EChat_MVP", "updateLogo " + logoUrl, placeholder);
                    if (!activity.isFinishing()) {
                        activity.getTitleView().clearLogo();
                    }
                }
            });
        } else {
            activity.getTitleView().clearLogo();
        }
    }

    /**
     * shopIcon handles both orders of events. If the drawable arrives before onCreateMenu, it is
     * cached and applied there. If it arrives after, it is applied to the item right away.
     */
    @Override
    public void loadShopIcon(String shopUrl) {
        if (RegexUtils.isURL(shopUrl)) {
            int shopIconsize = ConvertUtils.dp2px(24);
            EChatImageUtils.getImageLoader().loadDrawable(getActivity(), shopUrl, shopIconsize, shopIconsize, new EChatImageLoader.CustomCallback<Drawable>() {

                @Override
                public void set(Drawable value) {
                    LogUtils.iTag("EChat_MVP", value);
                    // A null drawable changes nothing, so any earlier icon and visibility stay as
                    // they were.
                    if (value != null) {
                        shopIcon = value;//将图标缓存，用于刷新实时刷新
                        if (shopMenuItem != null) {
                            shopMenuItem.setVisible(true);
                            shopMenuItem.setIcon(shopIcon);
                        }
                    }
                }

                @Override
                public void clear(Drawable placeholder) {
                    // clear hides the item and drops the cached icon, so a menu created later will
                    // not show a stale icon.
                    if (shopMenuItem != null) {
                        shopMenuItem.setVisible(false);
                    }
                    shopIcon = null;
                }
            });
        } else if (shopMenuItem != null) {
            shopMenuItem.setVisible(false);
        }
    }

    @Override
    public AgentWeb getAgentWeb() {
        return agentWeb;
    }


    @Override
    public void closeChat() {
        // Only sends "closeChat" to the page; no native close happens here.
        if (agentWeb != null) {
            callEChatjs("closeChat", null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true only for the back key, and only when the video player takes the press. Any
        // other case returns false so the activity handles the key.
        return keyCode == KeyEvent.KEYCODE_BACK && JZVideoPlayer.backPress();
    }

    @Override
    public void onResume() {
        super.onResume();
        agentWeb.getWebLifeCycle().onResume();
    }

    /**
     * Pausing stops video, voice recording and voice playback along with the web view.
     */
    @Override
    public void onPause() {
        super.onPause();
        agentWeb.getWebLifeCycle().onPause();
        // NoClassDefFoundError is swallowed so that a video player class which cannot be loaded at
        // run time does not break the rest of onPause.
        try {
            JZVideoPlayer.releaseAllVideos();
        } catch (NoClassDefFoundError e) {
        }
        // stopRecord is called before destroyRecord on the same recorder instance.
        AudioRecordManager.getInstance(getActivity()).stopRecord();
        AudioRecordManager.getInstance(getActivity()).destroyRecord();
        //暂停语音播放
        AudioPlayManager.getInstance().stopPlay();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // AgentWeb's lifecycle is destroyed after the base view's onDestroy runs.
        agentWeb.getWebLifeCycle().onDestroy();
    }

    @Override
    public void showToast(String message) {
        // Messages are shown through the shared ConfigErrorWarning instance created with this
        // view.
        toaster.show(getActivity(), message);
    }
}
