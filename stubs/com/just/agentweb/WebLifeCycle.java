// Stand-in for the AgentWeb library (com.just.agentweb), which Maven Central does not serve.
package com.just.agentweb;

/** Forwards the activity's lifecycle to the web view. */
public interface WebLifeCycle {
    void onResume();

    void onPause();

    void onDestroy();
}
