// Stand-in for the repackaged downloader, which is not served (see the class comment).
package com.landaria.echatsdk.download.queue;

import android.os.Handler;
import android.os.Looper;

/**
 * Stands in for the downloader's DispatchThread (Justson Downloader, repackaged in the SDK and not
 * served): a queue of runnables on a looper's thread; post always queues, even from that thread.
 */
public class DispatchThread {

    private final Handler handler;

    public DispatchThread(Looper looper) {
        handler = new Handler(looper);
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }
}
