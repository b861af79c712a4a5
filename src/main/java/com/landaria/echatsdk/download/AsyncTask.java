/*
 * Delivers progress values to onProgressUpdate on the main thread. publishProgress posts a
 * Runnable to a shared DispatchThread built on the main Looper.
 */
package com.landaria.echatsdk.download;

import android.os.Looper;

import com.landaria.echatsdk.download.queue.DispatchThread;

public class  AsyncTask {

    private static final DispatchThread MAIN_QUEUE = new DispatchThread(Looper.getMainLooper());

    public void publishProgress(final Integer... values) {
        MAIN_QUEUE.post(new Runnable() {
            @Override
            public void run() {
                onProgressUpdate(values);
            }
        });
    }

    /**
     * Does nothing here; subclasses override it to react to progress.
     */
    public void onProgressUpdate(Integer... values) {

    }

}
