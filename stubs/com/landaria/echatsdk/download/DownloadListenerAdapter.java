// Stand-in for the repackaged downloader, which is not served (see the class comment).
package com.landaria.echatsdk.download;

import android.net.Uri;

/**
 * Stands in for the downloader's DownloadListenerAdapter (Justson Downloader, repackaged in the
 * SDK and not served): start, progress and result calls that do nothing; onResult returns false.
 */
public class DownloadListenerAdapter implements DownloadListener, DownloadingListener {

    @Override
    public void onStart(String url, String userAgent, String contentDisposition, String mimetype,
                        String path, long contentLength, Extra extra) {
    }

    @Override
    public boolean onResult(Throwable throwable, String path, Uri uri, String url, Extra extra) {
        return false;
    }

    @Override
    public void onProgress(String path, String url, long loaded, long length, long usedTime) {
    }
}
