/*
 * A bottom-sheet dialog that shows a web page with a toolbar holding a title, a back button and a
 * close button. Both constructors call init, which inflates the layout, builds an
 * EChatCustomWebview with touch injection on, and hands it to an AgentWeb set up with custom
 * settings, a title-updating chrome client and a logging permission interceptor. It then registers
 * a NoChatJavaScriptBridge on the page under the name EchatJsBridge and as a lifecycle observer of
 * the host activity. show wires the WebView's touch listener to the dialog's container. onStop
 * destroys the WebView and unregisters the bridge.
 */
package com.landaria.echatsdk.ui.browser.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.landaria.echatsdk.R;
import com.landaria.echatsdk.agentweb.AgentWeb;
import com.landaria.echatsdk.agentweb.DefaultWebClient;
import com.landaria.echatsdk.agentweb.IAgentWebSettings;
import com.landaria.echatsdk.agentweb.PermissionInterceptor;
import com.landaria.echatsdk.agentweb.WebChromeClient;
import com.blankj.utilcode.util.GsonUtils;
import com.landaria.echatsdk.sdk.pro.CustomWebSettings;
import com.landaria.echatsdk.sdk.pro.DebugConfig;
import com.landaria.echatsdk.ui.common.NoChatJavaScriptBridge;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import java.lang.ref.WeakReference;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class EChatWebviewBottomSheetDialog extends EChatBottomSheetDialog {
    public static final String TAG = "EChatWeb";

    public AgentWeb agentWeb;

    public EChatCustomWebview webView;
    public TextView titleView;
    public LinearLayout closeButton;
    public ImageView navigationButton;
    public NoChatJavaScriptBridge jsBridge;

    public boolean canBack = true;
    /**
     * init reads this field while the constructor is running, when it still holds the
     * initializer's true; to hide the button afterwards, setNavigationVisible must be used.
     */
    public boolean navigationVisible = true;

    /**
     * A weak reference, so get() can return null once the activity is collected; onStop's catch
     * absorbs that case.
     */
    public WeakReference<FragmentActivity> activityRef = null;

    public PermissionInterceptor permissionInterceptor = new PermissionInterceptor() {
        @Override
        public boolean intercept(String mUrl, String[] permissions, String action) {
            // Logging happens only with the debug switch on; either way the method returns false
            // for every request.
            if (DebugConfig.isDebugSwitchOn()) {
                Log.i(TAG, "mUrl:" + mUrl + "  permission:" + GsonUtils.toJson(permissions) + " action:" + action);
            }
            return false;
        }
    };

    public final WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Null or empty titles are skipped, so the toolbar keeps its previous text.
            if (!TextUtils.isEmpty(title)) {
                setTitleText(title);
            }
        }
    };

    public void loadUrl(String url) {
        if (webView == null) {
            return;
        }
        webView.loadUrl(url);
    }

    public void setTitleText(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public AgentWeb getAgentWeb() {
        return agentWeb;
    }

    public NoChatJavaScriptBridge getJsBridge() {
        return jsBridge;
    }

    public final IAgentWebSettings createWebSettings() {
        // Reads activityRef, so it must only run after init has set it, as it does inside the
        // AgentWeb builder.
        return new CustomWebSettings(activityRef.get());
    }

    @Override
    public void onStart() {
        super.onStart();
        Configuration mConfiguration = getContext().getResources().getConfiguration();
        int ori = mConfiguration.orientation;
        // In landscape the sheet is forced to the expanded state each time the dialog starts.
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Teardown order: history is cleared and the view is detached from its parent before it is
        // blanked, stopped, stripped of its clients and destroyed.
        if (webView != null) {
            webView.clearHistory();
            if (webView.getParent() != null) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.loadUrl("about:blank");
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.destroy();
        }

        try {
            // The bridge observer is removed here; a null activity or any other failure is
            // ignored.
            activityRef.get().getLifecycle().removeObserver(jsBridge);
        } catch (Exception ignored) {}
    }

    public EChatWebviewBottomSheetDialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    public EChatWebviewBottomSheetDialog(@NonNull Context context, int theme) {
        super(context, theme);
        init(context);
    }

    @Override
    public void setTitle(@StringRes final int titleId) {
        setTitleText(getContext().getResources().getText(titleId).toString());
    }

    @Override
    public void show() {
        super.show();
        // Runs on every show; setOnTouchListener replaces any earlier listener. init has already
        // set openTouchInject, so attachTouchListener goes on to install one.
        webView.attachTouchListener(getContainer());
    }

    public final void init(Context context) {
        // The cast requires the context to be a FragmentActivity; any other context throws here
        // during construction.
        activityRef = new WeakReference<>((FragmentActivity) context);
        View view = LayoutInflater.from(context).inflate(R.layout.echat_layout_dialog_webview,null);
        RelativeLayout toolbarLayout = view.findViewById(R.id.toolbarLayout);
        navigationButton = view.findViewById(R.id.ivToolbarNavigation);
        titleView = view.findViewById(R.id.tvToolbarTitle);
        closeButton = view.findViewById(R.id.llToolbarClose);

        setupToolbarBackground(context, toolbarLayout);

        this.webView = new EChatCustomWebview(context);
        // The view is built with the one-argument constructor, which reads no attributes, so the
        // flag has to be set in code.
        webView.setOpenTouchInject(true);

        FrameLayout webContainer = view.findViewById(R.id.container);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // setWebView hands AgentWeb this subclass instead of letting it create its own WebView, so
        // the touch logic applies to the displayed page.
        agentWeb = AgentWeb.with(activityRef.get())
                .setAgentWebParent(webContainer, params)
                .useDefaultIndicator()
                .setPermissionInterceptor(permissionInterceptor)
                .setAgentWebWebSettings(createWebSettings())
                .setWebChromeClient(chromeClient)
                .setMainFrameErrorView(R.layout.echat_agentweb_error_page, -1)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK) // 打开其他app界面的时候弹窗确认
                .interceptUnkownUrl() //拦截找不到相关页面的url
                .setWebView(webView)
                .createAgentWeb()
                .ready()
                .go(null);

        jsBridge = new NoChatJavaScriptBridge(activityRef.get(), agentWeb);
        agentWeb.getJsInterfaceHolder().addJavaObject("EchatJsBridge", jsBridge);
        // Paired with the removeObserver call in onStop.
        activityRef.get().getLifecycle().addObserver(jsBridge);

        if (!navigationVisible) {
            navigationButton.setVisibility(View.GONE);
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        navigationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back walks the page history first and closes the dialog only when no earlier
                // page exists.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    dismiss();
                }
            }
        });

        setContentView(view);
        // canScroll defers to shouldDisallowIntercept from the base dialog; a true result makes
        // the WebView block the coordinator's interception for the whole gesture.
        webView.setMoveCallback(new EChatCustomWebview.MoveCallback() {
            @Override
            public boolean canScroll() {
                boolean canScroll = shouldDisallowIntercept();
                return canScroll;
            }
        });
    }

    public void setNavigationVisible(boolean navigationVisible) {
        this.navigationVisible = navigationVisible;
        navigationButton.setVisibility(navigationVisible ? View.VISIBLE : View.GONE);
    }

    public final void setupToolbarBackground(Context context, RelativeLayout toolbarLayout) {
        // Eight values give x/y radius pairs for top-left, top-right, bottom-right and
        // bottom-left. Only the top two corners are rounded by 10 pixels, matching a sheet that
        // rises from the bottom.
        float[] outerRadius = new float[]{10f, 10f, 10f, 10f, 0f, 0f, 0f, 0f};
        RectF insetRect = new RectF(0f, 0f, 0f, 0f);
        float[] innerRadius = new float[]{0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f};
        RoundRectShape roundRectShape = new RoundRectShape(outerRadius, insetRect, innerRadius);
        ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
        TypedValue typedValue = new TypedValue();
        // The third argument resolves references, and data is used directly as the colour, so
        // colorPrimary is expected to resolve to a colour value.
        context.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
        int color = typedValue.data;
        shapeDrawable.getPaint().setColor(color);
        // setBackground exists from API 16; older versions fall back to the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            toolbarLayout.setBackground(shapeDrawable);
        } else {
            toolbarLayout.setBackgroundDrawable(shapeDrawable);
        }
    }

    public final void runJs(String trigger) {
        // On API 19 and later the script runs through evaluateJavascript without a result
        // callback. Earlier versions pass the same string to loadUrl, where it only executes if it
        // is a javascript: URL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(trigger,null);
        } else {
            webView.loadUrl(trigger);
        }
    }

    public void setCanBack(boolean canBack) {
        this.canBack = canBack;
    }
}
