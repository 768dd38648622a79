/*
 * Bottom bar view built on ConstraintLayout that meets BaseDataView by returning itself from
 * getView.
 */
package com.talrobex.privacy.ui.activity.browser.view

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.kk.movie.base.BaseDataView

class WebViewBottomView : ConstraintLayout, BaseDataView{
    constructor(context: Context):super(context){
    }

    /**
     * Constructor used when the view is inflated from XML with attributes.
     */
    constructor(context: Context, attrs: AttributeSet):super(context, attrs)

    override fun getView(): WebViewBottomView {
        return this
    }
}
