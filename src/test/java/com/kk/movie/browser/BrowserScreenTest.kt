/*
 * Exercises BrowserOperationActivity after starting it through its own launch helper: the address
 * bar, the bottom bar, web callbacks, search-URL building, bookmark favicon saving and the
 * recorded page result. open builds the screen from the intent that launch sends, and web reaches
 * the WebView so tests can drive its Robolectric shadow: pushing history, setting a favicon and
 * firing client callbacks by hand. Icon checks compare centre pixels and poll, because images are
 * loaded asynchronously. Bookmarks are read and written through ImageUtils.bookMarksDao, and
 * refreshes are observed on the default EventBus.
 */
package com.kk.movie.browser

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.webkit.WebView
import android.widget.ImageView
import app.data.BookmarkInfo
import app.util.ImageUtils
import com.kk.movie.R
import com.kk.movie.widget.CustomEditText
import com.kk.movie.browser.BrowserOperationActivity.Companion.SEARCH_URL_PREFIX
import com.kk.movie.browser.BrowserOperationActivity.Companion.buildSearchUrl
import com.talrobex.privacy.ui.activity.browser.fragment.BrowserFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowInstrumentation
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** BrowserOperationActivity, started the way the app starts it, and the rules they rest on. */
@RunWith(RobolectricTestRunner::class)
class BrowserScreenTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Reaches the WebView created through the bottom controller's agentWeb, so tests can drive its
     * shadow.
     */
    private val BrowserOperationActivity.web: WebView get() = bottomController!!.model!!.agentWeb.webCreator.webView

    /**
     * Starts the screen through BrowserOperationActivity.launch from a plain host activity and
     * builds it from the intent that was sent, so the extras are exactly the ones launch puts.
     */
    private fun open(url: String?): ActivityController<BrowserOperationActivity> {
        // as on a phone: in touch mode, with its storage mounted
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true)
        // The pictures directory is marked mounted because the collect test expects a favicon file
        // to be written.
        ShadowEnvironment.setExternalStorageState(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!, Environment.MEDIA_MOUNTED)
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        BrowserOperationActivity.launch(host, url)
        return Robolectric.buildActivity(BrowserOperationActivity::class.java, shadowOf(host).nextStartedActivity).setup()
    }

    /**
     * Compares images by their centre pixel only; a null bitmap gives null.
     */
    private fun centre(b: Bitmap?) = b?.getPixel(b.width / 2, b.height / 2)

    /** Waits for Glide to put the drawable [res] into [view]. */
    private fun assertIcon(res: Int, view: ImageView) {
        val want = centre(BitmapFactory.decodeResource(app.resources, res))
        // Up to 500 tries about 10 ms apart, idling the looper between them; the final assert
        // reports the mismatch if the icon never arrives.
        for (i in 0 until 500) {
            if (centre((view.drawable as? BitmapDrawable)?.bitmap) == want) return
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertEquals(want, centre((view.drawable as? BitmapDrawable)?.bitmap))
    }

    @Test
    fun addressBarLoadsWhatIsTypedAndSwapsUrlAndTitle() {
        val a = open(null).get()
        val bar = a.findViewById<CustomEditText>(R.id.editTextView)
        val web = shadowOf(a.web)
        // Focusing the bar and showing the keyboard wait for posted work, so 500 ms of looper time
        // are run first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertTrue(bar.isFocused)
        assertTrue(shadowOf(a.getSystemService(InputMethodManager::class.java)).isSoftInputVisible)

        // Enter on an empty bar is consumed but loads nothing.
        assertTrue(bar.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)))
        assertNull(web.lastLoadedUrl)
        // A left drawable is set to check that the clear icon at index 2 comes and goes without
        // touching it.
        val leftIcon = ColorDrawable().also { bar.setCompoundDrawables(it, null, null, null) }
        bar.setText("kotlin tests")
        assertSame(bar.clearIcon, bar.compoundDrawables[2])
        assertTrue(bar.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)))
        // Spaces become + and the encoding suffix is appended, so "kotlin tests" gives the prefix
        // plus kotlin+tests&ie=UTF-8.
        val url = SEARCH_URL_PREFIX + "kotlin+tests&ie=UTF-8"
        assertEquals(url, web.lastLoadedUrl)
        // Loading drops focus and the clear icon but keeps the left drawable.
        assertFalse(bar.isFocused)
        assertEquals(listOf(leftIcon, null), listOf(bar.compoundDrawables[0], bar.compoundDrawables[2]))

        // While unfocused the bar shows the page title; once focused it shows the URL with the
        // cursor at its end.
        web.webChromeClient.onReceivedTitle(a.web, "Kotlin")
        assertEquals("Kotlin", bar.text.toString())
        bar.requestFocus()
        assertEquals(url, bar.text.toString())
        assertEquals(url.length, bar.selectionStart)
        // The first back press only clears focus from the bar and brings the title back; the
        // screen stays open.
        a.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        a.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertFalse(bar.isFocused)
        assertEquals("Kotlin", bar.text.toString())
        assertFalse(a.isFinishing)
    }

    /**
     * Counts RefreshEvents; with no thread mode given, EventBus calls it on the posting thread, so
     * the count is updated before post returns.
     */
    class Refreshes {
        var count = 0
        @Subscribe
        fun on(event: BrowserFragment.RefreshEvent) { count++ }
    }

    @Test
    fun bottomBarFollowsHistoryCollectsRefreshesAndGoesHome() {
        ImageUtils.bookMarksDao.deleteAll()
        val a = open("http://a.test/").get()
        val web = shadowOf(a.web)
        val (left, right, collect) = listOf(R.id.imageLeft, R.id.imageRight, R.id.imageCollect).map { a.findViewById<ImageView>(it) }
        // Before any history both arrows are disabled and show their disabled icons.
        assertFalse(left.isEnabled)
        assertFalse(right.isEnabled)
        assertIcon(R.drawable.icon_web_left_disable, left)
        assertIcon(R.drawable.icon_web_right_disable, right)
        assertIcon(R.drawable.icon_web_uncollect, collect)

        web.pushEntryToHistory("http://a.test/")
        web.pushEntryToHistory("http://b.test/")
        // Arrow states are refreshed from the history when a title arrives.
        web.webChromeClient.onReceivedTitle(a.web, "B")
        assertTrue(left.isEnabled)
        assertIcon(R.drawable.icon_web_left_enabnle, left)
        left.performClick()
        assertEquals("http://a.test/", a.web.url)
        web.webChromeClient.onReceivedTitle(a.web, "A")
        assertFalse(left.isEnabled)
        assertTrue(right.isEnabled)
        assertIcon(R.drawable.icon_web_left_disable, left)
        assertIcon(R.drawable.icon_web_right_enable, right)
        right.performClick()
        assertEquals("http://b.test/", a.web.url)

        val refreshes = Refreshes().also { EventBus.getDefault().register(it) }
        try {
            // A favicon is set so that collecting has an image to save.
            web.setFavicon(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888))
            collect.performClick()
            val saved = ImageUtils.bookMarksDao.loadAll().single()
            // The bookmark takes the current URL and title, and its icon URL is a file path
            // holding the favicon.
            assertEquals(listOf("http://b.test/", a.web.title), listOf(saved.url, saved.name))
            assertTrue(File(saved.iconUrl).length() > 0)
            assertIcon(R.drawable.icon_webview_collect, collect)
            // Collecting and uncollecting each post one RefreshEvent.
            assertEquals(1, refreshes.count)
            collect.performClick()
            assertTrue(ImageUtils.bookMarksDao.loadAll().isEmpty())
            assertIcon(R.drawable.icon_web_uncollect, collect)
            assertEquals(2, refreshes.count)
        } finally {
            // Unregistered in finally so the default bus, shared by all tests, does not keep this
            // subscriber after a failure.
            EventBus.getDefault().unregister(refreshes)
        }

        a.findViewById<View>(R.id.imageViewRefresh).performClick()
        assertEquals(1, web.reloadInvocations)
        a.findViewById<View>(R.id.imageHome).performClick()
        // Home closes the screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        assertTrue(a.isFinishing)
    }

    @Test
    fun webEventsReachTheScreen() {
        val controller = open("http://example.com/")
        val a = controller.get()
        val web = shadowOf(a.web)
        assertEquals("http://example.com/", web.lastLoadedUrl)
        web.webViewClient.onPageStarted(a.web, "http://example.com/", null)
        web.webViewClient.onPageFinished(a.web, "http://example.com/")
        // After a start and a finish the result holds the host and suc.
        assertArrayEquals(arrayOf("example.com", "suc"), a.mPageResult)

        // An http download is handed on as an ACTION_VIEW intent started from the application.
        web.downloadListener.onDownloadStart("http://example.com/app.apk", "", "", "application/octet-stream", 1)
        val sent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, sent.action)
        assertEquals(Uri.parse("http://example.com/app.apk"), sent.data)
        // An empty link and a file link are refused with a toast that begins with the link, and no
        // activity is started.
        for (link in listOf("", "file:///sdcard/app.apk")) {
            web.downloadListener.onDownloadStart(link, "", "", "", 1)
            assertEquals("$link 该链接无法使用浏览器打开。", ShadowToast.getTextOfLatestToast())
        }
        assertNull(shadowOf(app).nextStartedActivity)

        // When the page can go back, back steps back in the page instead of leaving.
        web.setCanGoBack(true)
        a.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertEquals(1, web.goBackInvocations)
        assertFalse(web.wasOnPauseCalled())
        // The activity's pause, resume and destroy are passed on to the WebView.
        controller.pause()
        assertTrue(web.wasOnPauseCalled())
        controller.resume()
        assertTrue(web.wasOnResumeCalled())
        controller.pause().stop().destroy()
        assertTrue(web.wasDestroyCalled())
    }

    @Test
    fun buildSearchUrlBranches() {
        // Null or empty input gives null.
        assertNull(buildSearchUrl(null))
        assertNull(buildSearchUrl(""))
        // Text with a space is a search even when it has a dot; it is trimmed, spaces become + and
        // other characters are percent-encoded as UTF-8.
        assertEquals(SEARCH_URL_PREFIX + "kotlin+%E6%B5%8B%E8%AF%95&ie=UTF-8", buildSearchUrl("  kotlin 测试 "))
        assertEquals(SEARCH_URL_PREFIX + "a.b+c&ie=UTF-8", buildSearchUrl("a.b c"))
        assertEquals("http://www.example.com", buildSearchUrl(" www.example.com "))
        assertEquals("ftp://ftp.example.com", buildSearchUrl("ftp.example.com"))
        assertEquals("http://10.0.0.1", buildSearchUrl("10.0.0.1"))
        assertEquals("http://example.com", buildSearchUrl("example.com"))
        assertEquals("https://example.com/x", buildSearchUrl("https://example.com/x"))
    }

    @Test
    fun savedBookmarkIsFoundInThreeUrlFormsAndGetsTheFavicon() {
        ImageUtils.bookMarksDao.deleteAll()
        val a = open(null).get()
        val web = shadowOf(a.web)
        web.setFavicon(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888))
        // page url, stored url, stored name (the shadow's title is the url), found
        val cases = listOf(
            listOf("http://f1.test/", "http://f1.test/", "http://f1.test/", true),
            listOf("https://f2.test/", "http://f2.test/", "https://f2.test/", true),
            listOf("f3.test/", "http://www.f3.test/", "f3.test/", true),
            listOf("http://f4.test/", "http://f4.test/", "another title", false))
        for ((page, url, name, found) in cases) {
            val id = ImageUtils.bookMarksDao.insert(BookmarkInfo(null, name as String, null, url as String, 0))
            a.web.loadUrl(page as String)
            // The lookup runs on the title callback but compares the WebView's title, which here
            // is the page URL, not the "t" passed in.
            web.webChromeClient.onReceivedTitle(a.web, "t")
            val icon = ImageUtils.bookMarksDao.load(id).iconUrl
            assertEquals(page, found, icon != null && File(icon).length() > 0)
        }
    }

    @Test
    fun pageResultKeepsTheFirstOutcome() {
        val a = open(null).get()
        val web = a.web
        val client = shadowOf(web).webViewClient
        val search = buildSearchUrl("abc")!!
        // A finish with no start before it records nothing.
        client.onPageFinished(web, search)
        assertArrayEquals(arrayOfNulls<String>(2), a.mPageResult)
        client.onPageStarted(web, search, null)
        client.onPageFinished(web, search)
        // For a search URL the first field is a label built from the query instead of a host.
        assertArrayEquals(arrayOf("google_abc&ie=UTF-8", "suc"), a.mPageResult)
        client.onPageStarted(web, "http://other.test/", null)
        client.onPageFinished(web, "http://other.test/")
        // Once a result is recorded, later pages and errors leave it unchanged.
        client.onReceivedError(web, -2, "net::ERR", "http://other.test/")
        assertArrayEquals(arrayOf("google_abc&ie=UTF-8", "suc"), a.mPageResult)

        val b = open("http://down.test/path").get()
        shadowOf(b.web).webViewClient.onReceivedError(b.web, -2, "net::ERR", "http://down.test/path")
        // An error records fail followed by the code, the description and the failing URL, joined
        // by underscores.
        assertArrayEquals(arrayOf("down.test", "fail_-2_net::ERR_http://down.test/path"), b.mPageResult)

        val c = open("http://bare.test").get()
        shadowOf(c.web).webViewClient.onReceivedError(c.web, -2, "net::ERR", "http://bare.test")
        // A URL with no path still yields its host, both on an error and on a success.
        assertEquals("bare.test", c.mPageResult[0])
        val d = open("http://bare.test").get()
        shadowOf(d.web).webViewClient.onPageStarted(d.web, "http://bare.test", null)
        shadowOf(d.web).webViewClient.onPageFinished(d.web, "http://bare.test")
        assertArrayEquals(arrayOf("bare.test", "suc"), d.mPageResult)
    }
}
