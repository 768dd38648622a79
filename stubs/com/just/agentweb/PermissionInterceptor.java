// Stand-in for the AgentWeb library (com.just.agentweb), which Maven Central does not serve.
package com.just.agentweb;

/** Asked before the web view acts on permissions; returning true stops the action. */
public interface PermissionInterceptor {
    boolean intercept(String url, String[] permissions, String action);
}
