/*
 * Abstract AgentWeb settings that take their JavaScript mode from the hosting activity, which has
 * to implement ActivityConfig. The activity is held weakly, so every lookup can return null once
 * it is gone, and the mode then reads as 0. setDownloader dereferences agentWeb, so
 * bindAgentWebSupport must run before it. Downloads are sent through DownloadImpl with fixed retry
 * and timing options. toSetting applies the base settings first and then allows file-URL access
 * only when mode bit 8 is set.
 */
package com.landaria.echatsdk.sdk.pro;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.landaria.echatsdk.agentweb.AbsAgentWebSettings;
import com.landaria.echatsdk.agentweb.AgentWeb;
import com.landaria.echatsdk.agentweb.AgentWebConfig;
import com.landaria.echatsdk.agentweb.IAgentWebSettings;
import com.landaria.echatsdk.agentweb.WebListenerManager;
import com.blankj.utilcode.util.LogUtils;
import com.landaria.echatsdk.download.DownloadImpl;
import com.landaria.echatsdk.download.DownloadListenerAdapter;
import com.landaria.echatsdk.download.DownloadingListener;
import com.landaria.echatsdk.download.Extra;
import com.landaria.echatsdk.download.ResourceRequest;

import java.lang.ref.WeakReference;

public abstract class JsWebSettings extends AbsAgentWebSettings implements ActivityConfig {
    public static final String TAG = "EChatWeb";
    /**
     * Stays null when the activity does not implement ActivityConfig, and the referent may be
     * cleared later. Callers therefore have to allow getActivity to return null.
     */
    public WeakReference<FragmentActivity> activityRef = null;
    public AgentWeb agentWeb;

    public JsWebSettings(FragmentActivity activity) {
        // In debug configuration the exception is thrown. Otherwise it is only logged, and the
        // object is left with no activity.
        if (activity instanceof ActivityConfig) {
            activityRef = new WeakReference<>(activity);
        } else {
            UnsupportedOperationException exception = new UnsupportedOperationException("must implements JavaScriptModeCallback");
            if (AgentWebConfig.isDebug()) {
                throw exception;
            } else {
                LogUtils.eTag(TAG, exception);
            }
        }
    }

    public final Activity getActivity() {
        if (activityRef == null) {
            return null;
        }
        return activityRef.get();
    }

    public static Activity activityOf(JsWebSettings jsWebSettings) {
        return jsWebSettings.getActivity();
    }

    @Override
    public void bindAgentWebSupport(AgentWeb agentWeb) {
        this.agentWeb = agentWeb;
    }

    @Override
    public int getJsMode() {
        // When the activity is gone, the mode is 0, so supportsType returns false for every bit.
        return getActivity() != null ? ((ActivityConfig) getActivity()).getJsMode() : 0;
    }

    @Override
    public WebListenerManager setDownloader(WebView webView,
            DownloadListener downloadListener) {
        // The agentWeb field is read here to get the permission interceptor, so a settings object
        // that was never bound fails at this point.
        return super.setDownloader(webView, new ResourceDownloader(getActivity(),
                webView, agentWeb.getPermissionInterceptor()) {
            @Override
            public void download(ResourceRequest request) {
                // Each listener override only calls super, so the download behaves exactly like
                // the adapter's defaults.
                request.enqueue(new DownloadListenerAdapter() {
                    @Override
                    public void onStart(String tag, String url, String userAgent, String contentDisposition,
                            String mimeType, long contentLength, Extra extra) {
                        super.onStart(tag, url, userAgent, contentDisposition, mimeType, contentLength, extra);
                    }

                    @Override
                    public boolean onResult(Throwable throwable, String tag, Uri path, String url, Extra extra) {
                        return super.onResult(throwable, tag, path, url, extra);
                    }

                    @DownloadingListener.MainThread
                    @Override
                    public void onProgress(String tag, String url, long loaded, long length, long usedTime) {
                        super.onProgress(tag, url, loaded, length, usedTime);
                    }
                });
            }

            @Override
            public ResourceRequest createRequest(String url) {
                // Each request asks for quick progress, shows the indicator, opens automatically
                // without an MD5 check, retries up to 5 times and uses a block max time of 100000.
                // The application context comes from the same weakly held activity.
                return DownloadImpl.getInstance(JsWebSettings.activityOf(JsWebSettings.this).getApplicationContext()).url(url)
                        .quickProgress()
                        .addHeader("", "")
                        .setEnableIndicator(true)
                        .autoOpenIgnoreMD5()
                        .setRetry(5)
                        .setBlockMaxTime(100000);
            }
        });
    }

    @Override
    public long getCompanyId() {
        return 0;
    }

    /**
     * Tests a single bit of the mode. For example, a mode of 9 (8 | 1) with type 8 gives 8 & 9 =
     * 8, which is true, while a mode of 1 gives 0, which is false.
     */
    public final boolean supportsType(int type) {
        return (type & getJsMode()) != 0;
    }

    @Override
    public int getJsFlags() {
        return 0;
    }

    @Override
    public IAgentWebSettings toSetting(WebView webView) {
        super.toSetting(webView);
        WebSettings webSettings = webView.getSettings();
        // Cross-origin and universal file-URL access are turned on only on API 16 and above, and
        // only when the mode has bit 8 set. Every other case keeps whatever super.toSetting
        // configured.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && supportsType(8)) {
            webSettings.setAllowFileAccessFromFileURLs(true);
            webSettings.setAllowUniversalAccessFromFileURLs(true);
        }
        return this;
    }
}
