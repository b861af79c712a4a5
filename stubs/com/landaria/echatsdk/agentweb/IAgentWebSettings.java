// Stand-in for AgentWeb, which is not served (see the class comment).
package com.landaria.echatsdk.agentweb;

import android.webkit.WebView;

/**
 * Stands in for AgentWeb's IAgentWebSettings (io.github.justson:agentweb-core, repackaged in the
 * SDK and not served): applies the settings to the web view AgentWeb builds.
 */
public interface IAgentWebSettings {

    IAgentWebSettings toSetting(WebView webView);
}
