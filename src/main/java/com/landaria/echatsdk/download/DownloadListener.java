/*
 * Callbacks for a download. onStart receives the request details and target path, and onResult
 * receives any Throwable along with the path and Uri.
 */
package com.landaria.echatsdk.download;

import android.net.Uri;

import androidx.annotation.Keep;

public interface DownloadListener {
    @Keep
    void onStart(String url, String userAgent, String contentDisposition, String mimetype, String path, long contentLength, Extra extra);

    @Keep
    boolean onResult(Throwable throwable, String path, Uri uri, String url, Extra extra);
}
