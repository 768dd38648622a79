// Stand-in for the AgentWeb library (com.just.agentweb), which Maven Central does not serve.
package com.just.agentweb;

/** Holds how links that only another app can open are treated. */
public final class DefaultWebClient {
    private DefaultWebClient() {
    }

    public enum OpenOtherPageWays {
        /** Links for other apps (intent://, market://, …) are swallowed, never opened. */
        DISALLOW
    }
}
