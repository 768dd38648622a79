/*
 * Tests the pager layout managers by filling a RecyclerView in a bare activity with blank
 * full-screen pages, swiping it as a finger would and reading which page rests at the origin. A
 * shared listener writes each PageChangeListener callback into events as text, so a whole run can
 * be compared with one expected list. JUnit makes a new instance for each test, so each test
 * starts with an empty list.
 */
package com.kk.movie.viewpager

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.shared.core.pager.PageChangeListener
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PagerLayoutManagerTest {
    private val events = mutableListOf<String>()
    private val listener = object : PageChangeListener {
        override fun onPageSelected(position: Int, isLast: Boolean) { events += "selected $position $isLast" }
        // The position is the page being scrolled away from, so it is logged as left.
        override fun onPageScrollChanged(isNext: Boolean, position: Int) { events += "left $position ${if (isNext) "next" else "back"}" }
        override fun onPageSettled() { events += "settled" }
    }

    /** Full-screen pages in a RecyclerView, as a short-video feed shows them. */
    private fun feed(pages: Int, manager: (Context) -> RecyclerView.LayoutManager): RecyclerView {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val list = RecyclerView(activity).apply { layoutManager = manager(activity) }
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = pages
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
                View(parent.context).apply { layoutParams = RecyclerView.LayoutParams(-1, -1) }) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
        }
        activity.setContentView(list)
        idle()
        return list
    }

    /**
     * Advances the main looper by two seconds, running whatever frames of a started fling or snap
     * fall in that time.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    private fun RecyclerView.shownPage(): String {
        val first = getChildAt(0)
        // Gives the adapter position and offset of the first child, e.g. "1@0" when page 1 is
        // flush. top+left suits either orientation because a full-size child's other coordinate is
        // 0.
        return "${getChildAdapterPosition(first)}@${first.top + first.left}"
    }

    /** A short drag (a quarter page) that ends in a fling, as a finger swipes. */
    private fun RecyclerView.swipe(forward: Boolean) {
        val sign = if (forward) 1 else -1
        val (x, y) = if (layoutManager!!.canScrollVertically()) 0 to sign else sign to 0
        // Drags a quarter page first, e.g. 200 px of an 800 px list, then flings at 4000 px/s the
        // same way.
        scrollBy(x * width / 4, y * height / 4)
        fling(x * 4000, y * 4000)
        idle()
    }

    @Test
    fun viewPagerLayoutManagerReportsPagesToItsListener() {
        val list = feed(3) { ViewPagerLayoutManager(it, RecyclerView.VERTICAL).apply { setPageChangeListener(listener) } }
        // Setting up alone yields one settled event and no selection.
        assertEquals(listOf("settled"), events)
        events.clear()
        list.swipe(true)
        assertEquals("1@0", list.shownPage())
        list.swipe(true)
        list.swipe(false)
        // Each swipe logs the page it leaves and the direction, then the page it lands on; isLast
        // is true only for page 2, the last of three.
        assertEquals(listOf("left 0 next", "selected 1 false", "left 1 next", "selected 2 true", "left 2 back", "selected 1 false"), events)
    }

    @Test
    fun aHorizontalPagerTellsTheDirectionFromItsLastScrollToo() {
        val list = feed(2) { ViewPagerLayoutManager(it, RecyclerView.HORIZONTAL, false).apply { setPageChangeListener(listener) } }
        list.swipe(true)
        list.swipe(false)
        assertEquals("0@0", list.shownPage())
        // With two pages, page 1 is already the last. The back swipe must still be reported as
        // back in horizontal mode.
        assertEquals(listOf("settled", "left 0 next", "selected 1 true", "left 1 back", "selected 0 false"), events)
    }

    @Test
    fun douYinLayoutManagerSnapsASwipedFeedToAPage() {
        val list = feed(5) { DouYinLayoutManager(it, LinearLayoutManager.VERTICAL, false) }
        list.swipe(true)
        assertEquals("1@0", list.shownPage())
        list.swipe(true)
        list.swipe(false)
        // Forward twice and then back once from page 0 must leave page 1 resting flush again.
        assertEquals("1@0", list.shownPage())
    }
}
