/*
 * Base fragment that inflates its layout only once and keeps it in rootView, so when the view is
 * recreated the same View is returned. After the activity is created, initView runs on that view.
 * Subclasses supply layoutResource and initView. The class also offers toast helpers, a helper to
 * dismiss the shared loading dialog, and helpers that build an explicit Intent from a class and an
 * optional Bundle, then start an activity, with or without a result.
 */
package com.kk.movie.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.ui.loading.LoadingDialogHelper
import app.util.LogUtils
import app.common.core.util.ToastUtils

abstract class BaseFragment : Fragment() {
    val TAG = "BaseFragment"

    /**
     * 将contentView 保存下来，再次创建视图时直接复用
     */
    var rootView: View? = null
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // initView runs on every onActivityCreated, including when the cached rootView is reused,
        // so subclasses must tolerate being set up again on the same views.
        if (rootView != null) initView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout is inflated only when no view is cached, and attachToRoot is false so that
        // the fragment manager adds the view to the container itself.
        if (rootView == null) {
            rootView = inflater.inflate(layoutResource, container, false)
        }
        return rootView
    }

    abstract val layoutResource: Int
    abstract fun initView()
    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * The class name is used only to tag the visibility log below.
     */
    private val pageName = this.javaClass.name
    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        System.gc()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // This logs every visibility change together with the concrete fragment class name.
        LogUtils.logObject(TAG + "----isVisibleToUser-----" + pageName)
    }

    fun showShortToast(text: String?) {
        ToastUtils.showShort(text)
    }

    fun showLongToast(resId: Int) {
        ToastUtils.showLong(resId)
    }

    fun showShortToast(resId: Int) {
        ToastUtils.showShort(resId)
    }

    fun showLongToast(text: String?) {
        ToastUtils.showLong(text)
    }

    //停止Dialog
    fun stopProgressDialog() {
        LoadingDialogHelper.dismissLoading()
    }

    //不带参跳转
    fun startActivity(context: Context?, cls: Class<*>?) {
        startActivity(cls, null)
    }

    //带参跳转
    fun startActivity(cls: Class<*>?, bundle: Bundle?) {
        val intent = Intent()
        val c = activity
        // The target class is set only when the fragment is attached to an activity and cls is
        // non-null; extras are copied from the bundle when one is given.
        if (c != null && cls != null) {
            intent.setClass(c, cls)
        }
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        startActivity(intent)
    }

    fun startActivityForResult(cls: Class<*>?, requestCode: Int) {
        startActivityForResult(cls, null, requestCode)
    }

    fun startActivityForResult(cls: Class<*>?, bundle: Bundle?, requestCode: Int) {
        val intent = Intent()
        // The target is set the same way as in startActivity: only when both cls and the host
        // activity are present.
        if (null != cls) {
            val c = activity
            if (null != c) {
                intent.setClass(c, cls)
            }
        }
        if (null != bundle) {
            intent.putExtras(bundle)
        }
        startActivityForResult(intent, requestCode)
    }
}
