// Stand-in for the AgentWeb library (com.just.agentweb), which Maven Central does not serve.
package com.just.agentweb;

import android.webkit.WebView;

/** Chrome client whose progress drives the AgentWeb's default indicator. */
public class WebChromeClient extends android.webkit.WebChromeClient {
    AgentWeb owner;

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (owner != null) {
            owner.showProgress(newProgress);
        }
    }
}
