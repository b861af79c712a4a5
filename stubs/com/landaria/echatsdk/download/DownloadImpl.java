// Stand-in for the repackaged downloader, which is not served (see the class comment).
package com.landaria.echatsdk.download;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stands in for the downloader's DownloadImpl (Justson Downloader, repackaged in the SDK and not
 * served): the entry point that makes a download request for a URL and runs downloads on its own
 * threads.
 */
public final class DownloadImpl {

    private static DownloadImpl instance;

    final Context context;
    final ExecutorService executor = Executors.newCachedThreadPool();

    private DownloadImpl(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DownloadImpl getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadImpl(context);
        }
        return instance;
    }

    public ResourceRequest url(String url) {
        return new ResourceRequest(this, url);
    }
}
