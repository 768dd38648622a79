/*
 * Listens for ViewPager page selection but ignores it, because onPageSelected has an empty body.
 */
package com.kk.movie.browser

import app.ui.pagechange.SimplePageChangeListener

/** 空实现的页面切换监听 */
class PageChangeListener : SimplePageChangeListener() {
    override fun onPageSelected(position: Int) {
    }
}
