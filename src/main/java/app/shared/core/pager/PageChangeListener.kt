package app.shared.core.pager

/**
 * Page events reported by ViewPagerLayoutManager.
 */
interface PageChangeListener {
    /** The page at [position] is shown after scrolling stops; [isLast] when it is the last one. */
    fun onPageSelected(position: Int, isLast: Boolean)

    /** A page left the screen while scrolling towards the next page ([isNext]) or back. */
    fun onPageScrollChanged(isNext: Boolean, position: Int)

    /** A single page is laid out on screen. */
    fun onPageSettled()
}
