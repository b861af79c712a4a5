/*
 * Hosts a Tencent X5 web view that loads the URL given in the launching intent, with a header view
 * for back, progress and share controls. onCreate copies the intent extras into the web view and
 * links the header to both the activity and the web view. It finishes at once when no URL is
 * given. The web view is given this activity as its IX5Contact; those callbacks keep the url field
 * current and drive the header state. JsBridge exposes methods to page scripts and forwards
 * intercepted calls to Flutter through the static MainActivity instance.
 */
package com.belrivex.ibaboss.ui.x5html;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.belrivex.ibaboss.MainActivity;
import com.belrivex.ibaboss.R;
import com.belrivex.ibaboss.ui.x5html.base.EchatX5WebView;
import com.tencent.smtt.sdk.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import webcontact.IX5Contact;

public class X5WebActivity extends AppCompatActivity implements IX5Contact {
    /**
     * Latest known page address. It starts as the intent extra and is replaced by onPageStarted
     * and onUrlChanged, so onResume tests the page currently shown.
     */
    public String url;
    public EchatX5WebView webView;
    public RelativeLayout rootView;
    public X5WebHeader header;

    /**
     * When true, loadContent treats url as HTML markup instead of an address.
     */
    private boolean useLocalData = false;
    /**
     * Lets one onResume skip the prize page reload; onResume resets it to false after each check.
     */
    private boolean redirectHandled = false;

    /**
     * Set by JsBridge.intercept to whether the last intercepted URL contains "redirect".
     */
    public boolean redirecting = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_x5_web);

        Intent intent = getIntent();
        url = intent.getStringExtra("url");

        webView = findViewById(R.id.web_view);
        webView.token = intent.getStringExtra("traceId");
        webView.tenantId = intent.getStringExtra("tenantId");
        webView.mobile = intent.getStringExtra("account");
        webView.userId = intent.getStringExtra("userId");
        webView.userPageUrl = url;
        rootView = findViewById(R.id.root_view);

        header = findViewById(R.id.header_view);
        webView.setIx5Contact(this);
        header.setup(this, webView);
        // Finishes without loading when the url extra is null or empty; the chat listener and the
        // script bridge below are then not registered.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        loadContent();
        // Every chat state change hides the share button, since both header methods used here
        // ignore the URL and hide it.
        webView.setEchatContact(new EchatX5WebView.EchatContactAdapter() {
            @Override
            public void onChatting() {
                header.hideShareButtonForUrl(url);
            }

            @Override
            public void onChatEnd() {
                header.hideShareButton(url);
            }

            @Override
            public void onVisitorHide() {
                header.hideShareButton(url);
            }
        });
        // Exposes the bridge to page scripts as the global object androidForJs.
        webView.addJavascriptInterface(new JsBridge(this, webView), "androidForJs");
    }

    /**
     * Loads the page, then gives the web view focus so it receives key input.
     */
    private void loadContent() {
        if (useLocalData) {
            webView.loadDataWithBaseURL(null, url, "text/html", "utf-8", null);
        } else {
            webView.loadUrl(url);
        }
        webView.requestFocus();
    }

    /**
     * Records the new address and resets the header for it; onPageFinished reuses this.
     */
    @Override
    public void onUrlChanged(String url) {
        this.url = url;
        header.updateForUrl(url);
    }

    /**
     * Records the address and switches the header to its loading section.
     */
    @Override
    public void onPageStarted(String url) {
        this.url = url;
        header.showLoadingState();
    }

    @Override
    public void onPageFinished(String url) {
        onUrlChanged(url);
    }

    @Override
    public void finishActivity() {
        finish();
    }


    @Override
    public void onHeaderVisibilityChanged(int visibility) {

    }


    /**
     * Forwards load progress; the header hides its loading section once progress reaches 100.
     */
    @Override
    public void onProgressChanged(int progress) {
        header.setProgress(progress);
    }

    /**
     * Forwards activity results so the web view can handle requests it started.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (webView != null) {
            webView.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
        // When the current URL contains the fortune card index path, reloads through loadPrizePage
        // unless redirectHandled was set. The flag is cleared after each such check, so setting it
        // skips a single resume.
        if (url.contains("user/fortune-card-index.html")) {
            if (!redirectHandled) {
                loadPrizePage(url);
            }
            redirectHandled = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The view is destroyed first and then detached from the root layout.
        webView.destroy();
        rootView.removeView(webView);
    }

    /**
     * Back steps through web history first and leaves the screen only when there is none.
     */
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (webView != null) {
            webView.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Methods marked JavascriptInterface are called by page scripts on a background thread, so
     * each one posts its work to the UI thread.
     */
    public static class JsBridge {
        public Activity activity;
        public WebView webView;

        public JsBridge(Activity activity, WebView webView) {
            this.activity = activity;
            this.webView = webView;
        }

        /**
         * Logs the share payload on the UI thread, returning early when it is empty.
         */
        @JavascriptInterface
        public void share(final String jsonStr) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.i("X5WebActivity", "share jsonStr: " + jsonStr);
                    if (TextUtils.isEmpty(jsonStr)) {
                        return;
                    }

                }
            });
        }

        /**
         * Empty input returns before anything is posted; parse failures are caught and printed.
         */
        @JavascriptInterface
        public void event(final String json) {
            if (TextUtils.isEmpty(json)) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Log.i("X5WebActivity", "event json: " + json);
                        JSONObject jsonObject = new JSONObject(json);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Decodes the url field of the JSON and records on the activity whether it contains
         * "redirect". It then forwards the undecoded JSON to Flutter as method onJsCallIntercept
         * under key message. Invalid JSON or a null MainActivity.instance ends in the catch block,
         * and nothing is sent.
         */
        @JavascriptInterface
        public void intercept(final String json) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Log.i("X5WebActivity666", "intercept jsonStr: " + json);
                        JSONObject jsonObject = new JSONObject(json);
                        // optString returns an empty string when url is absent, so redirecting
                        // becomes false; for example, %2Fredirect%2F decodes to /redirect/ and
                        // sets it true.
                        String url = URLDecoder.decode(jsonObject.optString("url"), "utf-8");
                        if (activity instanceof X5WebActivity) {
                            ((X5WebActivity) activity).redirecting = url.contains("redirect");
                        }
                        Map<String, Object> map = new HashMap<>();
                        map.put("message", json);
                        // Sends the raw JSON string, not the decoded URL.
                        MainActivity.instance.notifyFlutterWithArgs("onJsCallIntercept", map);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }

        @JavascriptInterface
        public void openEChat() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    /**
     * Reloads only when the URL also names the prize page or the new shopper seckill page; any
     * other URL is left as it is.
     */
    private void loadPrizePage(String url) {
        if (url.contains("activity/prize.html") || url.contains("activity/new-shopper-seckill.html")) {
            webView.loadUrl(url);
        }
    }
}
