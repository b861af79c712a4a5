// Stand-in for AgentWeb, which is not served (see the class comment).
package com.landaria.echatsdk.agentweb;

import android.webkit.DownloadListener;
import android.webkit.WebView;

/**
 * Stands in for AgentWeb's WebListenerManager (io.github.justson:agentweb-core, repackaged in the
 * SDK and not served): sets the web view's download listener when AgentWeb is built.
 */
public interface WebListenerManager {

    WebListenerManager setDownloader(WebView webView, DownloadListener downloadListener);
}
