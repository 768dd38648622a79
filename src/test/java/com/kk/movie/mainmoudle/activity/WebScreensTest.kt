/*
 * Drives the app's web screens under Robolectric. WebViewActivity is launched through its own
 * start helper, while HomeActivity and MovieActivity are built straight from an explicit intent.
 * openX5 checks an X5 screen's settings and first URL and returns the platform WebView beneath it.
 * checkDownloadPrompt then fires that view's download listener once for each way of answering the
 * prompt.
 */
package com.kk.movie.mainmoudle.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import com.kk.movie.R
import com.kk.movie.browser.BrowserMainActivity
import com.tencent.smtt.sdk.WebSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** WebViewActivity, and the X5 screens started by intent, as nothing in the app starts them. */
@RunWith(RobolectricTestRunner::class)
class WebScreensTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Depth-first search: the view itself if it is a platform WebView, else the first match among
     * its children in child order, else null.
     */
    private fun findWeb(v: View): WebView? = v as? WebView
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { findWeb(g.getChildAt(it)) } }

    @Test
    fun webViewActivityLoadsTheUrlItIsStartedWith() {
        // The bare host activity only serves as the Context that start launches from; its recorded
        // intent then builds the real screen, so whatever start put in it arrives.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        WebViewActivity.start(host, "https://example.com/privacy.html", "隐私政策")
        val a = Robolectric.buildActivity(WebViewActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val web = findWeb(a.findViewById(R.id.layoutGroup))!!
        assertEquals("https://example.com/privacy.html", shadowOf(web).lastLoadedUrl)
    }

    /** Starts [type] by intent and checks its X5 web view: in frameLayout, with the given settings, on [page]. */
    private fun <T : Activity> openX5(type: Class<T>, page: String): Pair<T, WebView> {
        val a = Robolectric.buildActivity(type, Intent(app, type)).setup().get()
        val x5 = a.findViewById<FrameLayout>(R.id.frameLayout).getChildAt(0) as com.tencent.smtt.sdk.WebView
        with(x5.settings) {
            assertTrue(javaScriptEnabled && domStorageEnabled && allowFileAccess && useWideViewPort && builtInZoomControls)
            assertEquals(WebSettings.LayoutAlgorithm.NARROW_COLUMNS, layoutAlgorithm)
            // Only HomeActivity must require a user gesture before media plays; MovieActivity must
            // not.
            assertEquals(type == HomeActivity::class.java, mediaPlaybackRequiresUserGesture)
        }
        val web = findWeb(x5)!!
        assertEquals(page, shadowOf(web).lastLoadedUrl)
        return a to web
    }

    /** A download shows the prompt; each of its three answers gives its toast. */
    private fun checkDownloadPrompt(web: WebView) {
        // Each pair is a button and the exact toast expected after it; null stands for dismissing
        // the dialog with no button.
        val answers = listOf(
            DialogInterface.BUTTON_POSITIVE to "fake message: i'll download...",
            DialogInterface.BUTTON_NEGATIVE to "ake message: refuse download...",
            null to "fake message: refuse download...")
        for ((button, toast) in answers) {
            // A fresh prompt is raised for every answer by calling the installed listener
            // directly, as a page download would.
            shadowOf(web).downloadListener.onDownloadStart("https://example.com/a.apk", "", "", "", 1)
            val prompt = ShadowAlertDialog.getLatestAlertDialog()
            assertEquals("allow to download？", shadowOf(prompt).title)
            // cancel() covers the dialog being dismissed without a button, which must give the
            // third toast.
            if (button != null) prompt.getButton(button).performClick() else prompt.cancel()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(toast, ShadowToast.getTextOfLatestToast())
        }
    }

    @Test
    fun homeActivityShowsItsPageWithTheDownloadPrompt() {
        checkDownloadPrompt(openX5(HomeActivity::class.java, "https://www.iqiyi.com").second)
    }

    @Test
    fun movieActivityShowsItsPageThenOpensTheMainScreenAfterTwoSeconds() {
        // The time is taken before setup, so the wait below ends 1999 ms after this point however
        // much virtual time setup used.
        val start = SystemClock.uptimeMillis()
        val (a, web) = openX5(MovieActivity::class.java, "http://www.51looklook.com/")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(start + 1999 - SystemClock.uptimeMillis()))
        assertNull(shadowOf(a).nextStartedActivity)
        // 100 ms more passes the two-second mark, so the jump must have started by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(BrowserMainActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        checkDownloadPrompt(web)
    }
}
