/*
 * Holds one Handler on the main looper, created when the class loads, so code on any thread can
 * post or delay work onto the UI thread.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts work to the main thread's looper.
 */
public class HandlerUtils {
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static Handler getMainHandler() {
        return MAIN_HANDLER;
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        MAIN_HANDLER.postDelayed(runnable, delayMillis);
    }
}
