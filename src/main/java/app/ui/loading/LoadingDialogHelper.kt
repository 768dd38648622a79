package app.ui.loading

import android.content.Context
import app.util.ResourceUtils
import com.kk.movie.R
import com.kk.movie.base.BaseActivity
import com.zyao89.view.zloading.ZLoadingDialog
import com.zyao89.view.zloading.Z_TYPE

/**
 * Loading 弹框，Activity 已结束或销毁时不显示
 */
object LoadingDialogHelper {
    private var loadingDialog: ZLoadingDialog? = null
    private var loadingContext: Context? = null

     fun showLoading(context: Context) {
        // Built once per context and reused until dismissLoading clears the field; a call with
        // another context builds a new one for it.
        if (loadingDialog == null || loadingContext !== context) {
            loadingContext = context
            loadingDialog = ZLoadingDialog(context)
            loadingDialog
                ?.setLoadingBuilder(Z_TYPE.DOUBLE_CIRCLE) //loading样式
                ?.setLoadingColor(ResourceUtils.getColor(R.color.main_color)) //Loading颜色
                ?.setHintText("Loading...") //显示文字
                ?.setHintTextSize(16f) //显示文字大小
                ?.setHintTextColor(ResourceUtils.getColor(R.color.main_color)) //显示文字颜色
                ?.setDurationTime(0.5)
                ?.setDialogBackgroundColor(ResourceUtils.getColor(R.color.white)) //设置轮盘底板背景颜色
        }
            // 检查 Activity 是否已经销毁
        val activity = context as? BaseActivity
        // Only a BaseActivity that is neither finishing nor destroyed reaches this call. Any other
        // context builds the instance but never shows it.
        if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
            loadingDialog?.show()
        }


    }

    fun dismissLoading() {
        loadingDialog?.dismiss()
        // Clearing the field lets the next showLoading build a fresh instance with its own
        // context.
        loadingDialog = null
        loadingContext = null
    }
}
