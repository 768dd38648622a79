// Stand-in for the AgentWeb library (com.just.agentweb), which Maven Central does not serve.
package com.just.agentweb;

import android.webkit.WebView;

/** Gives access to the web view an AgentWeb created or was handed. */
public interface WebCreator {
    WebView getWebView();
}
