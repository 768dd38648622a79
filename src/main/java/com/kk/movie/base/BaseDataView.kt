/*
 * Gives every BaseDataView a findViewById cache kept at file level. Each root view maps to a
 * SparseArray of its children by id, and the WeakHashMap lets a root that is no longer referenced
 * be collected.
 */
package com.kk.movie.base

import android.util.SparseArray
import android.view.View
import java.util.WeakHashMap

/**
 * Child views already found, per root view; weak keys let dropped views go.
 */
private val cachedViews = WeakHashMap<View, SparseArray<View>>()

/**
 * A view that a presenter binds a model to.
 */
interface BaseDataView {
    fun getView(): View

    /**
     * Finds the child with the given id once and returns the cached view after that.
     */
    fun <T : View> findCachedView(id: Int): T? {
        val root = getView()
        val cache = cachedViews.getOrPut(root) { SparseArray() }
        var child = cache.get(id)
        // An id that is not found is not cached, so it is searched again on every call and keeps
        // returning null.
        if (child == null) {
            child = root.findViewById(id)
            if (child != null) {
                cache.put(id, child)
            }
        }
        // T is erased, so asking for the wrong view type fails where the caller uses the result,
        // not here.
        @Suppress("UNCHECKED_CAST")
        return child as T?
    }
}
