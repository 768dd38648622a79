/*
 * A ConstraintLayout that acts as its own BaseDataView and is built by inflating
 * item_addbook_marks rather than by calling a constructor directly.
 */
package com.kk.movie.mvp.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.kk.movie.R
import com.kk.movie.base.BaseDataView

class BrowserAddBookMarksView:ConstraintLayout,BaseDataView {
    override fun getView(): View = this
    companion object {
        fun inflate(parent: ViewGroup): BrowserAddBookMarksView {
            // The cast succeeds only when that layout's root is this class; attachToRoot is false,
            // so the caller adds the view.
            return LayoutInflater.from(parent.context)
                .inflate(R.layout.item_addbook_marks, parent, false) as BrowserAddBookMarksView
        }
    }
    constructor(context: Context) : super(context)
    /**
     * This is the constructor that XML inflation calls.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
}
