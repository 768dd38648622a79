// Stand-in for the AgentWeb library (com.just.agentweb), which Maven Central does not serve.
package com.just.agentweb;

import android.content.Context;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * WebView that shares its vertical drags with a nested-scrolling parent (a CoordinatorLayout):
 * the parent takes its part first (an app bar collapses), the web view scrolls the rest, and what
 * the web view cannot scroll goes back to the parent (the app bar expands).
 */
public class NestedScrollAgentWebView extends WebView {
    private final int[] consumed = new int[2];
    private float lastRawY;
    // The y handed to the WebView, so the view being moved by its parent does not scroll it too.
    private float virtualY;

    public NestedScrollAgentWebView(Context context) {
        super(context);
        setNestedScrollingEnabled(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            lastRawY = ev.getRawY();
            virtualY = ev.getY();
            startNestedScroll(SCROLL_AXIS_VERTICAL);
            return super.onTouchEvent(ev);
        }
        MotionEvent event = MotionEvent.obtain(ev);
        int dy = 0;
        if (action == MotionEvent.ACTION_MOVE) {
            dy = Math.round(lastRawY - ev.getRawY());
            lastRawY -= dy;
            consumed[1] = 0;
            if (dispatchNestedPreScroll(0, dy, consumed, null)) {
                dy -= consumed[1];
            }
            virtualY -= dy;
        }
        event.setLocation(ev.getX(), virtualY);
        int scrollYBefore = getScrollY();
        boolean handled = super.onTouchEvent(event);
        event.recycle();
        if (action == MotionEvent.ACTION_MOVE) {
            int scrolled = getScrollY() - scrollYBefore;
            dispatchNestedScroll(0, scrolled, 0, dy - scrolled, null);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            stopNestedScroll();
        }
        return handled;
    }
}
