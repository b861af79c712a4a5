// Stand-in for AgentWeb, which is not served (see the class comment).
package com.landaria.echatsdk.agentweb;

import android.webkit.WebView;

/**
 * Stands in for AgentWeb's AgentWebConfig (io.github.justson:agentweb-core, repackaged in the SDK
 * and not served): the debug switch, which also turns on web contents debugging.
 */
public final class AgentWebConfig {

    private static boolean debug;

    private AgentWebConfig() {
    }

    public static void debug() {
        debug = true;
        WebView.setWebContentsDebuggingEnabled(true);
    }

    public static boolean isDebug() {
        return debug;
    }
}
