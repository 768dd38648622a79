package com.kk.movie.browser

import app.ui.pagechange.a_2

/** 空实现的页面切换监听 */
class PageChangeListener : a_2() {
    /**
     * Does nothing for any position.
     */
    override fun b(position: Int) {
    }
}
