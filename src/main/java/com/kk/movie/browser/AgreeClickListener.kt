/*
 * Dismisses the privacy dialog and saves true under "isAgr", so showPrivacyDialog skips it
 * afterwards.
 */
package com.kk.movie.browser

import android.content.DialogInterface
import app.support.prefs.PrefsHelper

/** 隐私弹窗“同意”按钮：关闭弹窗并记录已同意 */
object AgreeClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
        PrefsHelper.put("isAgr", true)
    }
}
