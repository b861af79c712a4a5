// Stand-in for AgentWeb, which is not served (see the class comment).
package com.landaria.echatsdk.agentweb;

/**
 * Stands in for AgentWeb's WebViewClient (io.github.justson:agentweb-core, repackaged in the SDK
 * and not served): the page client a screen gives AgentWeb; AgentWeb's own client passes each
 * callback on to it.
 */
public class WebViewClient extends android.webkit.WebViewClient {
}
