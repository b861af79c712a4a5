// Stand-in for AgentWeb, which is not served (see the class comment).
package com.landaria.echatsdk.agentweb;

/**
 * Stands in for AgentWeb's PermissionInterceptor (io.github.justson:agentweb-core, repackaged in
 * the SDK and not served): asked before a page's action needs permissions; true stops the action.
 */
public interface PermissionInterceptor {

    boolean intercept(String url, String[] permissions, String action);
}
