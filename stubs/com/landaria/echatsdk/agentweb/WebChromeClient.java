// Stand-in for AgentWeb, which is not served (see the class comment).
package com.landaria.echatsdk.agentweb;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * Stands in for AgentWeb's WebChromeClient (io.github.justson:agentweb-core, repackaged in the SDK
 * and not served): an android WebChromeClient that also moves AgentWeb's progress indicator, when
 * there is one.
 */
public class WebChromeClient extends android.webkit.WebChromeClient {

    ProgressBar indicator;

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (indicator != null) {
            indicator.setProgress(newProgress);
            indicator.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
        }
    }
}
