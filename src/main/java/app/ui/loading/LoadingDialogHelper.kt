package app.ui.loading

import android.content.Context
import app.util.ResourceUtils
import com.kk.movie.R
import com.kk.movie.base.BaseActivity
import d.p.a.a.c
import d.p.a.a.e

/**
 * Loading 弹框，Activity 已结束或销毁时不显示
 */
object LoadingDialogHelper {
    private var loadingDialog: c? = null

     fun showLoading(context: Context) {
        // Built once and reused. The context and styling from the first call stay until
        // dismissLoading clears the field.
        if (loadingDialog == null) {
            loadingDialog = c(context)
            loadingDialog
                ?.a(e.DOUBLE_CIRCLE) //loading样式
                ?.c(ResourceUtils.getColor(R.color.main_color)) //Loading颜色
                ?.a("Loading...") //显示文字
                ?.a(16f) //显示文字大小
                ?.b(ResourceUtils.getColor(R.color.main_color)) //显示文字颜色
                ?.a(0.5)
                ?.a(ResourceUtils.getColor(R.color.white)) //设置轮盘底板背景颜色
        }
            // 检查 Activity 是否已经销毁
        val activity = context as? BaseActivity
        // Only a BaseActivity that is neither finishing nor destroyed reaches this call. Any other
        // context builds the instance but never shows it.
        if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
            loadingDialog?.d()
        }


    }

    fun dismissLoading() {
        loadingDialog?.a()
        // Clearing the field lets the next showLoading build a fresh instance with its own
        // context.
        loadingDialog = null
    }
}
