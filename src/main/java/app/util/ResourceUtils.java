/*
 * Keeps the application context from init so that colours can be looked up without a Context at
 * hand. init must run before getColor, which reads the stored field.
 */
package app.util;

import android.content.Context;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

/**
 * Resource lookups through the application context handed to init.
 */
public class ResourceUtils {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    @ColorInt
    public static int getColor(@ColorRes int colorId) {
        // ContextCompat applies the context's theme when the API level supports themed colours.
        return ContextCompat.getColor(appContext, colorId);
    }
}
