// Stand-in for AgentWeb, which is not served (see the class comment).
package com.landaria.echatsdk.sdk.pro;

import android.Manifest;
import android.app.Activity;
import android.webkit.DownloadListener;
import android.webkit.WebView;

import com.landaria.echatsdk.agentweb.PermissionInterceptor;
import com.landaria.echatsdk.download.DownloadImpl;
import com.landaria.echatsdk.download.DownloadListenerAdapter;
import com.landaria.echatsdk.download.ResourceRequest;

/**
 * Stands in for AgentWeb's download module (DefaultDownloadImpl of io.github.justson:agentweb-core,
 * repackaged in the SDK and not served): the web view's download listener. Unless the permission
 * interceptor stops it, a page download becomes a request from createRequest, filled with what the
 * page said of the file, and handed to download.
 */
public class ResourceDownloader implements DownloadListener {

    private final Activity activity;
    private final WebView webView;
    private final PermissionInterceptor permissionInterceptor;

    public ResourceDownloader(Activity activity, WebView webView, PermissionInterceptor permissionInterceptor) {
        this.activity = activity;
        this.webView = webView;
        this.permissionInterceptor = permissionInterceptor;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                long contentLength) {
        if (permissionInterceptor != null && permissionInterceptor.intercept(webView.getUrl(),
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, "download")) {
            return;
        }
        ResourceRequest request = createRequest(url)
                .setUserAgent(userAgent)
                .setContentDisposition(contentDisposition)
                .setMimetype(mimetype)
                .setContentLength(contentLength);
        download(request);
    }

    public ResourceRequest createRequest(String url) {
        return DownloadImpl.getInstance(activity).url(url);
    }

    public void download(ResourceRequest request) {
        request.enqueue(new DownloadListenerAdapter());
    }
}
