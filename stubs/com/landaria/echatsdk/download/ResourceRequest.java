// Stand-in for the repackaged downloader, which is not served (see the class comment).
package com.landaria.echatsdk.download;

import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.landaria.echatsdk.download.queue.DispatchThread;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Stands in for the downloader's ResourceRequest (Justson Downloader, repackaged in the SDK and
 * not served): one download, set up by its builder calls, then enqueue() fetches the URL over
 * HTTP into the app's download folder on a worker thread, trying again up to the retry count, and
 * tells the listener on the main thread. The notification indicator and opening the file when done
 * are not done here.
 */
public class ResourceRequest {

    private static final long PROGRESS_INTERVAL = 1200L;
    private static final DispatchThread MAIN = new DispatchThread(Looper.getMainLooper());

    private final DownloadImpl downloader;
    private final Extra extra = new Extra();

    ResourceRequest(DownloadImpl downloader, String url) {
        this.downloader = downloader;
        extra.url = url;
    }

    /**
     * Progress after every block read instead of about once a second.
     */
    public ResourceRequest quickProgress() {
        extra.quickProgress = true;
        return this;
    }

    /**
     * A header with an empty name is not sent.
     */
    public ResourceRequest addHeader(String name, String value) {
        if (!TextUtils.isEmpty(name)) {
            extra.headers.put(name, value);
        }
        return this;
    }

    /**
     * The flag is dropped here, whereas Justson Downloader shows the download's progress in a
     * notification when it is on.
     */
    public ResourceRequest setEnableIndicator(boolean enableIndicator) {
        return this;
    }

    /**
     * Does nothing here, whereas the library opens the finished file on its own and skips the MD5
     * check.
     */
    public ResourceRequest autoOpenIgnoreMD5() {
        return this;
    }

    public ResourceRequest setRetry(int retry) {
        extra.retry = Math.max(0, retry);
        return this;
    }

    /**
     * The longest wait for data, in milliseconds.
     */
    public ResourceRequest setBlockMaxTime(long blockMaxTime) {
        extra.blockMaxTime = blockMaxTime;
        return this;
    }

    public ResourceRequest setUserAgent(String userAgent) {
        extra.userAgent = userAgent;
        return this;
    }

    public ResourceRequest setContentDisposition(String contentDisposition) {
        extra.contentDisposition = contentDisposition;
        return this;
    }

    public ResourceRequest setMimetype(String mimetype) {
        extra.mimetype = mimetype;
        return this;
    }

    public ResourceRequest setContentLength(long contentLength) {
        extra.contentLength = contentLength;
        return this;
    }

    public void enqueue(final DownloadListenerAdapter listener) {
        File dir = downloader.context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(downloader.context.getFilesDir(), "download");
        }
        extra.file = new File(dir, URLUtil.guessFileName(extra.url, extra.contentDisposition, extra.mimetype));
        final String path = extra.file.getAbsolutePath();
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(extra.url, extra.userAgent, extra.contentDisposition, extra.mimetype,
                        path, extra.contentLength, extra);
            }
        });
        downloader.executor.execute(new Runnable() {
            @Override
            public void run() {
                Throwable error = null;
                for (int attempt = 0; attempt <= extra.retry; attempt++) {
                    try {
                        fetch(listener, path);
                        error = null;
                        break;
                    } catch (IOException e) {
                        error = e;
                    }
                }
                final Throwable result = error;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResult(result, path, result == null ? Uri.fromFile(extra.file) : null,
                                extra.url, extra);
                    }
                });
            }
        });
    }

    private void fetch(final DownloadListenerAdapter listener, final String path) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(extra.url).openConnection();
        try {
            connection.setReadTimeout((int) Math.min(Integer.MAX_VALUE, extra.blockMaxTime));
            if (!TextUtils.isEmpty(extra.userAgent)) {
                connection.setRequestProperty("User-Agent", extra.userAgent);
            }
            for (Map.Entry<String, String> header : extra.headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " for " + extra.url);
            }
            final long length = connection.getContentLengthLong();
            File parent = extra.file.getParentFile();
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                throw new IOException("cannot create " + parent);
            }
            final long start = SystemClock.elapsedRealtime();
            long lastReport = 0;
            long loaded = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(extra.file)) {
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    loaded += read;
                    long now = SystemClock.elapsedRealtime();
                    if (extra.quickProgress || now - lastReport >= PROGRESS_INTERVAL) {
                        lastReport = now;
                        final long done = loaded;
                        final long used = now - start;
                        MAIN.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onProgress(path, extra.url, done, length, used);
                            }
                        });
                    }
                }
            }
        } finally {
            connection.disconnect();
        }
    }
}
