/*
 * Checks the privacy consent dialog, the main screen's title, tabs, menu and search box, and the
 * recommend grid of BrowserMainActivity. launch builds the activity and runs its posted start-up
 * work, and press and tapLink answer dialogs the way a user would. Consent is stored across
 * launches within a test, so privacyDialogUntilAgreed relies on the order of its three launches,
 * and the other tests agree first before touching the screen.
 */
package com.kk.movie.browser

import android.app.AlertDialog
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.kk.movie.R
import com.kk.movie.mainmoudle.activity.WebViewActivity
import com.talrobex.privacy.ui.activity.browser.fragment.BrowserFragment
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.time.Duration

/** Privacy consent, main screen, recommend tab. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    private fun launch(): BrowserMainActivity {
        val activity = Robolectric.buildActivity(BrowserMainActivity::class.java).setup().get()
        // Runs 100 ms of looper time so start-up work posted to the looper has run before the test
        // looks for dialogs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        return activity
    }

    private fun latestDialog() = ShadowAlertDialog.getLatestAlertDialog()

    private fun press(dialog: AlertDialog, button: Int) {
        dialog.getButton(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Taps the link titled [title] in the dialog's message; returns the WebViewActivity URL it opens. */
    private fun tapLink(activity: BrowserMainActivity, dialog: AlertDialog, title: String): String? {
        val message = dialog.findViewById<TextView>(android.R.id.message)
        val text = message.text as Spanned
        // Finds the one clickable span covering exactly the title text and fires it as a tap
        // would.
        text.getSpans(0, text.length, ClickableSpan::class.java)
            .single { text.substring(text.getSpanStart(it), text.getSpanEnd(it)) == title }
            .onClick(message)
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, started.component!!.className)
        return started.getStringExtra(WebViewActivity.EXTRA_WEB_URL)
    }

    @Test
    fun privacyDialogUntilAgreed() {
        val declined = launch()
        val first = latestDialog()
        assertTrue(first.isShowing)
        // The consent dialog ignores back, so only a button can answer it.
        first.onBackPressed()
        assertTrue(first.isShowing)
        press(first, AlertDialog.BUTTON_NEGATIVE)
        // Declining closes the main screen.
        assertTrue(declined.isFinishing)

        val activity = launch()
        val dialog = latestDialog()
        // Declining is not remembered: the next launch asks again with a new dialog.
        assertNotSame(first, dialog)
        assertTrue(dialog.isShowing)
        assertEquals(BrowserMainActivity.PRIVACY_URL, tapLink(activity, dialog, "《隐私政策》"))
        assertEquals(BrowserMainActivity.USER_AGREEMENT_URL, tapLink(activity, dialog, "《用户协议》"))
        // Agreeing dismisses the dialog and leaves the screen open.
        press(dialog, AlertDialog.BUTTON_POSITIVE)
        assertFalse(dialog.isShowing)
        assertFalse(activity.isFinishing)

        launch()
        // After agreeing, a later launch shows no new dialog, so the latest one is still the
        // agreed one.
        assertSame(dialog, latestDialog())
    }

    @Test
    fun mainScreen() {
        val activity = launch()
        val privacy = latestDialog()
        press(privacy, AlertDialog.BUTTON_POSITIVE)
        assertEquals(activity.getString(R.string.title_private_browser),
            activity.findViewById<TextView>(R.id.tv_title).text.toString())
        val tabs = activity.findViewById<TabLayout>(R.id.tabLayout)
        // Only two tabs are shown, and selecting one moves the pager.
        assertEquals(listOf("推荐", "书签"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        tabs.getTabAt(1)!!.select()
        assertEquals(1, activity.findViewById<ViewPager>(R.id.viewPager).currentItem)

        // The settings item opens a separate dialog with the same two links in the other order;
        // unlike the consent dialog, back closes it.
        assertTrue(activity.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_settings, 0))
        val policy = latestDialog()
        assertNotSame(privacy, policy)
        assertTrue(policy.isShowing)
        assertEquals(BrowserMainActivity.USER_AGREEMENT_URL, tapLink(activity, policy, "《用户协议》"))
        assertEquals(BrowserMainActivity.PRIVACY_URL, tapLink(activity, policy, "《隐私政策》"))
        policy.onBackPressed()
        assertFalse(policy.isShowing)

        activity.findViewById<View>(R.id.viewBg).performClick()
        // The search box starts the browser screen for a result with no URL, and that screen opens
        // with its address bar focused.
        val search = shadowOf(activity).nextStartedActivityForResult
        assertEquals(BrowserOperationActivity::class.java.name, search.intent.component!!.className)
        assertTrue(search.intent.getStringExtra(BrowserOperationActivity.URL_CODE_KEY).isNullOrEmpty())
        val operation = Robolectric.buildActivity(BrowserOperationActivity::class.java, search.intent).setup().get()
        assertTrue(operation.findViewById<View>(R.id.editTextView).hasFocus())
    }

    @Test
    fun recommendGridOpensEachSite() {
        val activity = launch()
        press(latestDialog(), AlertDialog.BUTTON_POSITIVE)
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<BrowserFragment>()
            .single { it.arguments?.getString("") == BrowserMainActivity.TAB_TYPES[0] }
        val grid = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // Four columns, so the four tiles fit on one row, as checked below.
        assertEquals(4, (grid.layoutManager as GridLayoutManager).spanCount)
        val tiles = (0 until grid.adapter!!.itemCount).map { grid.findViewHolderForAdapterPosition(it)!!.itemView }
        assertEquals(listOf("百度", "腾讯", "优酷", "爱奇艺"),
            tiles.map { it.findViewById<TextView>(R.id.textViewTitle).text.toString() })
        val opened = tiles.map {
            it.performClick()
            val started = shadowOf(activity).nextStartedActivity
            assertEquals(BrowserOperationActivity::class.java.name, started.component!!.className)
            started.getStringExtra(BrowserOperationActivity.URL_CODE_KEY)
        }
        assertEquals(listOf("https://www.baidu.com", "https://v.qq.com", "https://www.youku.com", "https://www.iqiyi.com"), opened)
        // All four tiles share the first row of the grid.
        assertEquals(1, tiles.map { it.top }.distinct().size)

        // the tab's view is destroyed and made again
        activity.supportFragmentManager.beginTransaction().detach(fragment).commitNow()
        // The fragment's EventBus registration follows its view: gone when detached, back when
        // attached again.
        assertFalse(EventBus.getDefault().isRegistered(fragment))
        activity.supportFragmentManager.beginTransaction().attach(fragment).commitNow()
        assertTrue(EventBus.getDefault().isRegistered(fragment))
    }
}
