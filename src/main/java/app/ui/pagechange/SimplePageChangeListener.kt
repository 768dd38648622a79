package app.ui.pagechange

import androidx.viewpager.widget.ViewPager

// Empty page change listener; subclasses override only the callbacks they need
open class SimplePageChangeListener : ViewPager.OnPageChangeListener {
    /**
     * Every override is a no-op, so a subclass need override only what it handles.
     */
    override fun onPageScrollStateChanged(state: Int) {}
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
    override fun onPageSelected(position: Int) {}
}
