/*
 * Drives LazyFragment pages through the two pager adapters under Robolectric and checks when each
 * page builds its view and when it loads its data, then checks the start and toast helpers.
 * CountingPage only records calls. Each test hands the same three pages to an adapter through
 * show, moves between them with go, and reads the counters. Every pager action is followed by
 * idling the main looper, so fragment transactions and posted work are finished before the asserts
 * run.
 */
package com.kk.movie.base

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.viewmodel.MainViewModel
import com.kk.movie.R
import com.kk.movie.mainmoudle.activity.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** A page that counts its set-ups and data loads. */
class CountingPage : LazyFragment() {
    /**
     * Counts initView calls, so it counts view creations, not data loads.
     */
    var inits = 0
    var loads = 0
    /**
     * Last value seen by the observer set up in initView; it stays null for a page whose view did
     * not exist when the value was set.
     */
    var doc: String? = null
    override val layoutResource = R.layout.fragment_browser
    override fun initView() {
        inits++
        ViewModelProvider(requireActivity())[MainViewModel::class.java].docLiveData.observe(viewLifecycleOwner) { doc = it }
    }
    override fun loadDataRequest() { loads++ }
}

@RunWith(RobolectricTestRunner::class)
class FragmentHelpersTest {
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private val pages = List(3) { CountingPage() }
    /**
     * A fragment pager adapter adds its pages to the pager by its view id, so the pager needs a
     * real id.
     */
    private val pager = ViewPager(activity).apply { id = View.generateViewId() }

    private fun show(adapter: PagerAdapter) {
        // The pager is attached before it gets its adapter, and the looper is idled so the first
        // pages are committed.
        activity.setContentView(pager)
        pager.adapter = adapter
        idle()
    }

    /**
     * Jumps without smooth scrolling, so the change is complete after one idle.
     */
    private fun go(page: Int) { pager.setCurrentItem(page, false); idle() }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun statePagerLoadsEachPageOnceWhenItIsFirstShown() {
        show(BaseFragmentStateAdapter(activity.supportFragmentManager, pages, listOf("推荐", "书签", "历史")))
        // At start only page 0 is visible and loaded; page 1 is built as the off-screen neighbour
        // but not loaded, and page 2 is not built yet.
        assertEquals(listOf(1, 0, 0), pages.map { it.loads })
        assertEquals(listOf(1, 1, 0), pages.map { it.inits })
        go(1)
        go(2)
        go(0)
        // Each page loads the first time it is shown and never again, so returning to page 0
        // leaves it at 1.
        assertEquals(listOf(1, 1, 1), pages.map { it.loads })
        assertEquals("书签", pager.adapter!!.getPageTitle(1))

        ViewModelProvider(activity)[MainViewModel::class.java].docLiveData.value = "privacy.html"
        // Back on page 0, page 2 lies outside the one-page off-screen window, so its view and its
        // observer are gone and it misses the value.
        assertEquals(listOf("privacy.html", "privacy.html", null), pages.map { it.doc })
    }

    @Test
    fun fragmentPagerKeepsEachPagesViewAndTitlesAreOptional() {
        show(BaseFragmentAdapter(activity.supportFragmentManager, pages, listOf("推荐", "书签", "历史")))
        val first = pages[0].view
        go(2)
        // Moving to page 2 takes page 0's view away.
        assertEquals(null, pages[0].view)
        go(0)
        assertSame(first, pages[0].view)
        // Page 0 ran initView again when it came back, with the same root view as before, but its
        // data load was not repeated; page 1 was only ever a neighbour, so it never loaded.
        assertEquals(listOf(2, 1, 1), pages.map { it.inits })
        assertEquals(listOf(1, 0, 1), pages.map { it.loads })
        assertEquals("历史", pager.adapter!!.getPageTitle(2))
        // Without a title list every page title is an empty string.
        assertEquals("", BaseFragmentAdapter(activity.supportFragmentManager, pages).getPageTitle(2))
    }

    @Test
    fun startAndToastHelpersReachTheActivityAndTheScreen() {
        show(BaseFragmentStateAdapter(activity.supportFragmentManager, pages))
        val page = pages[0]
        // Each start helper goes through the page's host activity, which is where the shadow
        // records the intent.
        page.startActivity(activity, SplashActivity::class.java)
        assertEquals(SplashActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        page.startActivity(SplashActivity::class.java, Bundle().apply { putBoolean(SplashActivity.EXTRA_IS_HOT, true) })
        assertEquals(true, shadowOf(activity).nextStartedActivity.getBooleanExtra(SplashActivity.EXTRA_IS_HOT, false))
        page.startActivityForResult(SplashActivity::class.java, 7)
        assertEquals(SplashActivity::class.java.name, shadowOf(activity).nextStartedActivityForResult.intent.component!!.className)

        page.showShortToast("已收藏")
        assertEquals("已收藏", ShadowToast.getTextOfLatestToast())
        // The resource-id overload looks up the string and uses the long duration.
        page.showLongToast(R.string.invalid_url)
        assertEquals(activity.getString(R.string.invalid_url), ShadowToast.getTextOfLatestToast())
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().duration)
    }
}
