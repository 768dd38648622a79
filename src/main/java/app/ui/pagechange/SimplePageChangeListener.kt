package app.ui.pagechange

import androidx.viewpager.widget.ViewPager

// Empty page change listener; subclasses override only the callbacks they need
open class SimplePageChangeListener : ViewPager.i_2 {
    /**
     * Every override is a no-op, so a subclass need override only what it handles.
     */
    override fun a(position: Int) {}
    override fun a(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
    override fun b(position: Int) {}
}
