// Stand-in for AgentWeb, which is not served (see the class comment).
package com.landaria.echatsdk.agentweb;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Stands in for AgentWeb's AgentWebView (io.github.justson:agentweb-core, repackaged in the SDK
 * and not served): the web view AgentWeb creates when none is given, a plain android WebView.
 */
public class AgentWebView extends WebView {

    public AgentWebView(Context context) {
        super(context);
    }

    public AgentWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
