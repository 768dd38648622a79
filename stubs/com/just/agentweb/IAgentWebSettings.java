// Stand-in for the AgentWeb library (com.just.agentweb), which Maven Central does not serve.
package com.just.agentweb;

import android.webkit.WebSettings;
import android.webkit.WebView;

/** Applies settings to the web view. */
public interface IAgentWebSettings<T extends WebSettings> {
    IAgentWebSettings<T> toSetting(WebView webView);
}
