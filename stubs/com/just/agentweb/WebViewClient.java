// Stand-in for the AgentWeb library (com.just.agentweb), which Maven Central does not serve.
package com.just.agentweb;

import android.webkit.WebView;

/**
 * Web client that shows the AgentWeb's error view when the main frame fails and, with
 * OpenOtherPageWays.DISALLOW, swallows links only another app could open.
 */
public class WebViewClient extends android.webkit.WebViewClient {
    AgentWeb owner;

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (owner != null && owner.openOtherPageWays == DefaultWebClient.OpenOtherPageWays.DISALLOW
                && url != null && !url.matches("(?i)^(https?|file|about|data|javascript):.*")) {
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    // The framework sends main-frame errors of the newer callback here too.
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (owner != null) {
            owner.showErrorView();
        }
    }
}
