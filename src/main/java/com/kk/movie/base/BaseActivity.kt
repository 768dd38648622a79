/*
 * Base activity that builds its screen in a fixed order in onCreate: it requests no title bar and
 * locks portrait orientation, inflates the subclass's layoutId, then calls initView. Subclasses
 * supply postId, layoutId and initView. On destroy it closes any shared loading dialog, and it
 * offers short-toast helpers.
 */
package com.kk.movie.base

import android.os.Bundle
import android.view.Window
import android.content.pm.ActivityInfo
import androidx.appcompat.app.AppCompatActivity
import app.ui.loading.LoadingDialogHelper
import app.common.core.util.ToastUtils

abstract class BaseActivity : AppCompatActivity() {
    abstract val postId: String

    /**
     * 获取布局对象
     */
    abstract val layoutId: Int

    /**
     * 初始化view
     */
    abstract fun initView()

    /**
     * 在setContentView之前执行的逻辑初始化
     */
    private fun doBeforeSetContentView() {
        // Window features must be requested before setContentView, so this helper has to run
        // before the layout is set in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    private fun initRoot(): Boolean {
        // When this activity is not the root of its task, it finishes itself and returns true to
        // tell the caller to stop setting up.
        if (!isTaskRoot) {
            finish()
            return true
        }
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        doBeforeSetContentView()
        setContentView(layoutId)
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The loading dialog is held by a shared helper rather than this activity, so it is
        // dismissed here so that it does not outlive the screen.
        LoadingDialogHelper.dismissLoading()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        System.gc()
    }

    fun showShortToast(text: String) {
        ToastUtils.showShort(text)
    }

    fun showShortToast(resId: Int) {
        ToastUtils.showShort(resId)
    }
}
