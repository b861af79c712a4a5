// Stand-in for the repackaged downloader, which is not served (see the class comment).
package com.landaria.echatsdk.download;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stands in for the downloader's Extra (Justson Downloader, repackaged in the SDK and not served):
 * what one download was asked for (URL, headers, retries, time limit, what the page said of the
 * file) and the file it is written to.
 */
public class Extra {

    String url;
    String userAgent;
    String contentDisposition;
    String mimetype;
    long contentLength;
    final Map<String, String> headers = new LinkedHashMap<>();
    boolean quickProgress;
    int retry;
    long blockMaxTime = 10 * 60 * 1000L;
    File file;
}
