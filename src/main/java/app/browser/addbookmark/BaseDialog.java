/*
 * A Dialog subclass whose three constructors and create method only pass through to the platform
 * Dialog, giving the dialogs in this package a shared base type.
 */
package app.browser.addbookmark;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class BaseDialog extends Dialog {
    public BaseDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public void create() {
        super.create();
    }

    public BaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * cancelable sets whether the dialog can be cancelled, and cancelListener is called when it
     * is.
     */
    public BaseDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
}
