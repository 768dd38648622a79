/*
 * Defers loadDataRequest until the fragment's view exists and the fragment is visible to the user,
 * then runs it at most once per instance. isCreateView and isLoadData track these conditions. Two
 * paths can trigger the load: onActivityCreated, when the fragment is already visible, and
 * setUserVisibleHint, when it becomes visible after its view exists. isLoadData is never reset, so
 * a later view recreation does not load again.
 */
package com.kk.movie.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * 懒加载：页面对用户可见时才加载数据
 */
abstract class LazyFragment : BaseFragment() {
    private var isCreateView = false
    private var isLoadData = false

    /**
     * 填充数据
     */
    abstract fun loadDataRequest()

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun loadData() {
        if (!isLoadData) {
            loadDataRequest()
            // The flag is set after the request starts, so a loadDataRequest that calls loadData
            // again would run twice.
            isLoadData = true
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val isVisibleToUser = userVisibleHint
        if (isVisibleToUser) {
            loadData()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The parent inflates the view or reuses the cached one; from then on, a visibility change
        // is allowed to trigger the load.
        super.onCreateView(inflater, container, savedInstanceState)
        isCreateView = true
        return rootView
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // A hint that arrives before the view exists is ignored here, and onActivityCreated
        // performs the load instead.
        if (isVisibleToUser && isCreateView && !isLoadData) {
            loadData()
        }
    }
}
