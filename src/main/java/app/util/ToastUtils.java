package app.util;

/**
 * Short toast under the name the browser screens use; see app.common.core.util.ToastUtils.
 */
public class ToastUtils {

    public static void show(CharSequence text) {
        app.common.core.util.ToastUtils.showShort(text);
    }
}
