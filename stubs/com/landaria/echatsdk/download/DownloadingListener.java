// Stand-in for the repackaged downloader, which is not served (see the class comment).
package com.landaria.echatsdk.download;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stands in for the downloader's DownloadingListener (Justson Downloader, repackaged in the SDK and
 * not served, the variant whose calls carry the file path first): progress of a download, given on
 * the main thread.
 */
public interface DownloadingListener {

    /**
     * Marks a progress method that is to run on the main thread (here every one does).
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    @interface MainThread {
    }

    void onProgress(String path, String url, long loaded, long length, long usedTime);
}
