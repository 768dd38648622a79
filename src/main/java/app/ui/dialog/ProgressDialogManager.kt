package app.ui.dialog

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import c.a.a.d_2

/**
 * 全局进度框,内部单例模式
 */
object ProgressDialogManager {
    private var dialog: d_2? = null

    /**
     * 显示进度框
     */
    fun show(context: Context, styleId: Int? = null, text: String? = null, enabled: String? = null, disabled: String? = null, ) {
        // Contexts that are not an AppCompatActivity are ignored, and a finishing activity gets no
        // dialog.
        val activity = context as? AppCompatActivity ?: return
        if (activity.isFinishing) return
        // An existing dialog is reused, so styleId only applies when none is held yet.
        if (dialog == null) createDialog(context, styleId)
        text?.also { dialog?.d(it) }
        enabled?.also { dialog?.c(it) }
        disabled?.also { dialog?.b(it) }
    }

    /**
     * 取消进度框
     */
    fun dismiss() {
        dialog?.a()
        // Cleared so the next show builds a new instance for its own context.
        dialog = null
    }

    private fun createDialog(context: Context, styleId: Int? = null) {
        dialog = if (styleId == null) d_2(context) else d_2(context, styleId)
    }
}
