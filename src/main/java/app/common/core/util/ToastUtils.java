/*
 * Shows short or long toasts from text or a string resource, always through the application
 * context that BaseApplication returns. The resource overloads turn the id into text first and
 * then take the same path as the text overloads.
 */
package app.common.core.util;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.kk.movie.base.BaseApplication;

/**
 * Shows toasts through the application context, so callers need no Activity.
 */
public class ToastUtils {

    public static void showShort(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showShort(@StringRes int resId) {
        // The id is resolved here, so an unknown resource id throws before any toast is built.
        showShort(getContext().getString(resId));
    }

    public static void showLong(CharSequence text) {
        show(text, Toast.LENGTH_LONG);
    }

    public static void showLong(@StringRes int resId) {
        showLong(getContext().getString(resId));
    }

    private static void show(CharSequence text, int duration) {
        Toast.makeText(getContext(), text, duration).show();
    }

    private static Context getContext() {
        return BaseApplication.getAppContext();
    }
}
