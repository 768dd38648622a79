/*
 * Keeps at most one SweetAlertDialog app-wide in a single field. show builds a new dialog when
 * none exists or the stored one belongs to another activity, applies any given title and button
 * texts, then shows it. dismiss closes it and clears the field so the next show builds afresh.
 */
package app.ui.dialog

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import app.util.ActivityUtils
import cn.pedant.SweetAlert.SweetAlertDialog

/**
 * 全局进度框,内部单例模式
 */
object ProgressDialogManager {
    private var dialog: SweetAlertDialog? = null

    /**
     * 显示进度框
     */
    fun show(context: Context, styleId: Int? = null, text: String? = null, enabled: String? = null, disabled: String? = null, ) {
        // Only an AppCompatActivity that is not finishing gets a dialog; any other context returns
        // silently.
        val activity = context as? AppCompatActivity ?: return
        if (activity.isFinishing) return
        // An existing dialog is reused for the same activity, so styleId only applies when a new
        // one is made.
        if (dialog == null || ActivityUtils.getActivityFromContext(dialog!!.context) !== activity) createDialog(context, styleId)
        text?.also { dialog?.setTitleText(it) }
        enabled?.also { dialog?.setConfirmText(it) }
        disabled?.also { dialog?.setCancelText(it) }
        dialog?.show()
    }

    /**
     * 取消进度框
     */
    fun dismiss() {
        dialog?.dismiss()
        dialog = null
    }

    private fun createDialog(context: Context, styleId: Int? = null) {
        dialog = if (styleId == null) SweetAlertDialog(context) else SweetAlertDialog(context, styleId)
    }
}
