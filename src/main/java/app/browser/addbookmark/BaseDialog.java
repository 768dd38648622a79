package app.browser.addbookmark;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import annotations.MaybeNull;
import annotations.NeverNull;

/**
 * Thin Dialog subclass: the constructors pass straight to Dialog, and create adds nothing beyond
 * super.create.
 */
public class BaseDialog extends Dialog {
    public BaseDialog(@NeverNull Context context) {
        super(context);
    }

    @Override
    public void create() {
        super.create();
    }

    public BaseDialog(@NeverNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public BaseDialog(@NeverNull Context context, boolean cancelable, @MaybeNull DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
}
