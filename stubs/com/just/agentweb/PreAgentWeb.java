// Stand-in for the AgentWeb library (com.just.agentweb), which Maven Central does not serve.
package com.just.agentweb;

import android.text.TextUtils;

/** An AgentWeb whose settings are applied by ready(); go(url) loads a page. */
public class PreAgentWeb {
    private final AgentWeb agentWeb;
    private boolean isReady;

    PreAgentWeb(AgentWeb agentWeb) {
        this.agentWeb = agentWeb;
    }

    public PreAgentWeb ready() {
        if (!isReady) {
            isReady = true;
            agentWeb.ready();
        }
        return this;
    }

    public AgentWeb get() {
        ready();
        return agentWeb;
    }

    public AgentWeb go(String url) {
        ready();
        if (!TextUtils.isEmpty(url)) {
            agentWeb.hideErrorView();
            agentWeb.getWebCreator().getWebView().loadUrl(url);
        }
        return agentWeb;
    }
}
