/*
 * Base for presenters that fill one list row. A presenter owns its view for life, bind fills that
 * view from a model, and unbind clears the click and long-click listeners on it.
 */
package com.kk.movie.base

import androidx.recyclerview.widget.RecyclerView

/**
 * Binds a model of type M to a view of type V.
 */
abstract class BaseDataPresenter<V : BaseDataView, M : BaseDataModel>(val view: V) {

    /**
     * The list holder that currently shows the view; null outside a list.
     */
    var viewHolder: RecyclerView.ViewHolder? = null

    abstract fun bind(model: M)

    /**
     * Drops the row listeners the last bind set, before a rebind or when the list goes away.
     */
    open fun unbind() {
        view.getView().setOnClickListener(null)
        view.getView().setOnLongClickListener(null)
    }
}
