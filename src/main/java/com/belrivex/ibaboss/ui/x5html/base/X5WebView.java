/*
 * Sets up an X5 web view for the app's pages. Each constructor calls init, which registers the web
 * view and Chrome clients below, adds the "jsCallJavaObj" interface and applies fixed settings.
 * The Chrome client answers a "setCookie" prompt with the signed-in user's token, tenant id,
 * mobile and id, but only for pages sharing an origin with userPageUrl. Progress, page start and
 * page finish go to an optional IX5Contact, and file chooser requests go to an optional
 * IX5FileChooserContact, with default handling when none is set. Whether a navigated url loads is
 * decided by a UrlOverrideHandler, the urlOverrideEnabled flag and handleCustomUrl, in that order.
 */
package com.belrivex.ibaboss.ui.x5html.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import webcontact.IX5Contact;
import webcontact.IX5FileChooserContact;

public class X5WebView extends IbaWebView {
    /**
     * flag checked in shouldInterceptRequest
     */
    public boolean suppressNextLoad = true;
    public IX5Contact ix5Contact;
    public IX5FileChooserContact fileChooserClient;

    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public boolean onJsPrompt(WebView view, String url, String msg, String defaultValue, JsPromptResult result) {
            // A "setCookie" prompt is answered with JSON, and any other prompt message gets "0".
            // Returning true means the web view shows no prompt dialog.
            if ("setCookie".equals(msg)) {
                // Only pages from the origin opened for the signed-in user get the user, not other sites.
                if (!TextUtils.isEmpty(token) && isSameOrigin(url, userPageUrl)) {
                    // A null tenantId, mobile or userId is left out of the reply, because
                    // JSONObject.put drops null values.
                    JSONObject tmpJson = new JSONObject();
                    try {
                        tmpJson.put("token", token);
                        tmpJson.put("tenantId", tenantId);

                        JSONObject obj = new JSONObject();
                        obj.put("mobile", mobile);
                        obj.put("id", userId);
                        tmpJson.put("info", obj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    result.confirm(tmpJson.toString());//要返回给前端的东西必须是json字符串
                } else {
                    // With no token, or a page from another origin, the page receives "{}".
                    JSONObject tmpJson = new JSONObject();
                    result.confirm(tmpJson.toString());//要返回给前端的东西必须是json字符串
                }

            } else {
                result.confirm("0");
            }

            return true;
        }

        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            super.onProgressChanged(webView, newProgress);
            // The listener is optional; newProgress is the 0 to 100 value the web view reports.
            if (ix5Contact != null) {
                ix5Contact.onProgressChanged(newProgress);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
            // Delegates when a chooser client is set, as EchatX5WebView's init does; otherwise the
            // default behavior applies.
            if (fileChooserClient != null) {
                return fileChooserClient.onShowFileChooser(webView, valueCallback, fileChooserParams);
            }
            return super.onShowFileChooser(webView, valueCallback, fileChooserParams);
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> valueCallback, String s, String s1) {
            if (fileChooserClient != null) {
                fileChooserClient.openFileChooser(valueCallback, s, s1);
            } else {
                super.openFileChooser(valueCallback, s, s1);
            }
        }
    };

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
            // Matching requests return null, so the web view loads them itself; every other
            // request gets the default handling.
            if (suppressNextLoad && webResourceRequest.getUrl().toString().contains("/busi/supplementary-price.html")) {
                suppressNextLoad = false;
                suppressNextLoad = true;

                if (webView.canGoBack()) {
                    suppressNextLoad = true;
                }
                return null;
            }
            return super.shouldInterceptRequest(webView, webResourceRequest);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Returning true stops the web view from loading the url. The handler is asked first,
            // then the flag, then handleCustomUrl. With no handler, the flag false and the base
            // handleCustomUrl, the result is false and the page loads normally.
            return urlOverrideHandler != null ?
                    urlOverrideHandler.shouldHandleUrl(webView, url) ||
                            isUrlOverrideEnabled(url) || handleCustomUrl(url) :
                    isUrlOverrideEnabled(url) || handleCustomUrl(url);
        }

        // Returns the flag whatever the url; while the flag is false, as initialized, every url
        // falls through to handleCustomUrl.
        private boolean isUrlOverrideEnabled(String url) {
            return urlOverrideEnabled;
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            super.onPageStarted(webView, url, favicon);
            if (ix5Contact != null) {
                ix5Contact.onPageStarted(url);
            }
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            // Images can be off here only when configureSettings ran below KitKat; they are
            // switched on once the page has finished.
            if (getSettings().getLoadsImagesAutomatically() == false) {
                getSettings().setLoadsImagesAutomatically(true);
            }
            // The hook runs first, then the listener, and only then does the view become visible.
            onPageLoadedHook(webView, url);

            if (ix5Contact != null) {
                ix5Contact.onPageFinished(url);
            }
            X5WebView.this.setVisibility(View.VISIBLE);
        }


    };
    /**
     * Signed-in user data for the setCookie reply; userPageUrl fixes the single origin allowed to
     * receive it.
     */
    public String token;
    public String tenantId;
    public String mobile;
    public String userId;
    public String userPageUrl;
    /**
     * Set through setCustomizeWebViewClient and asked first in shouldOverrideUrlLoading.
     */
    private UrlOverrideHandler urlOverrideHandler;
    private boolean urlOverrideEnabled = false;


    public X5WebView(Context ctx) {
        super(ctx);
        // init runs after this class's field initializers, so chromeClient and webViewClient
        // already exist when initListeners registers them.
        init(ctx);
    }

    public X5WebView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        init(ctx);
    }

    public X5WebView(Context ctx, AttributeSet attrs, int defStyle) {
        super(ctx, attrs, defStyle);
        init(ctx);
    }

    public X5WebView(Context ctx, AttributeSet attrs,
                     int defStyle, boolean privateBrowsing) {
        super(ctx, attrs, defStyle, privateBrowsing);
        init(ctx);
    }

    public X5WebView(Context context, AttributeSet attrs, int defStyle,
                     Map<String, Object> map, boolean privateBrowsing) {
        super(context, attrs, defStyle, map, privateBrowsing);
        init(context);
    }

    public void setCustomizeWebViewClient(UrlOverrideHandler overrideHandler) {
        this.urlOverrideHandler = overrideHandler;
    }

    private void initListeners() {
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        requestFocusFromTouch();
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String s, String s1, String s2, String s3, long l) {

            }
        });
        setWebViewClient(webViewClient);
        setWebChromeClient(chromeClient);

        if (getX5WebViewExtension() != null) {
            getX5WebViewExtension().setScrollBarFadingEnabled(false);
        }
        // Page script can call this object's @JavascriptInterface methods as window.jsCallJavaObj;
        // on EchatX5WebView that includes callEchatNative.
        addJavascriptInterface(this, "jsCallJavaObj");

    }

    private void configureSettings() {
        WebSettings settings = getSettings();
        settings.setDefaultTextEncodingName("utf-8");
        //设置是否允许WebView使用缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        settings.setDomStorageEnabled(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setDisplayZoomControls(true);
        settings.setAllowFileAccess(true);//set webview can access file system
        settings.setUseWideViewPort(true);//support viewport
        settings.setBlockNetworkImage(true);//这里是一个开关，是以当传输中遇到图片就不加载，等加载完成文字信息后再加载图片。为了提高图片加载速度，将这个设为false。
        // On KitKat and above, images load at once; below it, onPageFinished turns them on after
        // the page loads.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setLoadsImagesAutomatically(true);
        } else {
            settings.setLoadsImagesAutomatically(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an https page load some http content instead of blocking all
            // of it.
            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // This later call leaves network images unblocked, replacing the true set above.
        settings.setBlockNetworkImage(false);
        settings.setLoadWithOverviewMode(true);//调整到适合WebView大小
        // Fixed at 100 so the system font size does not scale page text.
        settings.setTextZoom(100);
        // Pages and servers see the default agent with "/ybAndroid/5.7.5" appended.
        settings.setUserAgentString(settings.getUserAgentString() + "/ybAndroid/5.7.5");
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
    }

    private static boolean isSameOrigin(String url, String other) {
        if (url == null || other == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        Uri otherUri = Uri.parse(other);
        return TextUtils.equals(uri.getScheme(), otherUri.getScheme())
                && TextUtils.equals(uri.getHost(), otherUri.getHost()) && uri.getPort() == otherUri.getPort();
    }

    /**
     * Hook for shouldOverrideUrlLoading, reached when the handler and the flag both return false;
     * returning true keeps the web view from loading url.
     */
    public boolean handleCustomUrl(String url) {

        return false;
    }

    /**
     * Called after a page has finished loading; subclasses may override.
     */
    public void onPageLoadedHook(WebView webView, String url) {

    }

    @Override
    public void destroy() {
        // Clears the listener first so teardown sends it no callbacks, then detaches the view and
        // removes its children before the engine is destroyed.
        ix5Contact = null;
        ViewParent parent = getParent();
        if (parent != null && parent instanceof ViewGroup)
            ((ViewGroup) parent).removeView(this);
        removeAllViews();
        super.destroy();
    }

    /**
     * Registers clients and listeners, then applies settings; an override must call super to keep
     * both.
     */
    public void init(Context context) {
        initListeners();
        configureSettings();
    }

    public void setIx5Contact(IX5Contact contact) {
        this.ix5Contact = contact;
    }

    public void setIx5FileChooserContact(IX5FileChooserContact chooser) {
        this.fileChooserClient = chooser;
    }


    /**
     * Gets the first say in shouldOverrideUrlLoading; returning true means the web view does not
     * load the url.
     */
    public interface UrlOverrideHandler {
        boolean shouldHandleUrl(WebView webView, String url);
    }
}
