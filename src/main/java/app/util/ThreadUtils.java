/*
 * Runs a task on the main thread, inline when the caller is already there and otherwise through
 * HandlerUtils' shared main Handler.
 */
package app.util;

import android.os.Looper;

public class ThreadUtils {

    /**
     * Runs at once when called on the main thread, otherwise posts to the main looper.
     */
    public static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            HandlerUtils.getMainHandler().post(runnable);
        }
    }
}
