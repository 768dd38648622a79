/*
 * Runs the 书签 tab of the main screen against a real bookmark DAO and a local MockWebServer,
 * covering ordering, opening, adding, page-info fetching, editing, deleting and a DAO round trip.
 * Each test empties the table, stores rows with store, opens the list with bookmarksList and works
 * it through row clicks and the dialogs they open. The server's dispatcher serves pages from the
 * pages map, and two latches let a test hold a response back to show that the fetch does not run
 * on the main thread. Because the DAO caches entities, tests call detachAll before reading rows
 * back.
 */
package com.kk.movie.browser

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.data.BookmarkInfo
import app.db.DaoManager
import app.support.prefs.PrefsHelper
import app.util.ImageUtils
import com.google.android.material.tabs.TabLayout
import com.kk.movie.R
import com.kk.movie.gen.BookMarksInfoDao
import com.kk.movie.mvp.view.BrowserAddBookMarksView
import com.talrobex.privacy.ui.activity.browser.fragment.BrowserFragment
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** The bookmarks tab, adding, editing and deleting, and the rules they rest on. */
@RunWith(RobolectricTestRunner::class)
class BookmarksTest {
    /**
     * Read through ImageUtils each time, so it is the same DAO the screens use.
     */
    private val dao get() = ImageUtils.bookMarksDao
    private val server = MockWebServer()
    /**
     * Maps request paths to HTML bodies; any other path gets a 404 at once, without touching the
     * latches.
     */
    private val pages = HashMap<String, String>()
    /**
     * arrived opens once a known page is requested; release holds that response until the test
     * opens it, and after 10 s the answer is a 500 instead.
     */
    private val arrived = CountDownLatch(1)
    private val release = CountDownLatch(1)

    @Before
    fun setUp() {
        // Each test starts from an empty bookmark table.
        dao.deleteAll()
        PrefsHelper.put("isAgr", true)
        server.setDispatcher(object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val page = pages[request.path] ?: return MockResponse().setResponseCode(404)
                arrived.countDown()
                if (!release.await(10, TimeUnit.SECONDS)) return MockResponse().setResponseCode(500)
                return MockResponse().setHeader("Content-Type", "text/html").setBody(page)
            }
        })
        server.start()
    }

    @After
    fun tearDown() = server.shutdown()

    /**
     * Advances the main looper by 100 ms of simulated time, so posted and delayed work runs.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /**
     * Polls every 20 ms and idles the looper each turn, so results posted from the fetch thread
     * reach the views; it fails after 10 s of real time.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(20)
            idle()
        }
    }

    /**
     * The id is null so insert assigns one; the returned object is the one the DAO holds, and
     * pageInfoWithoutTitleOrImage waits on these very objects.
     */
    private fun store(url: String, time: Long, name: String? = url, icon: String? = "") =
        BookmarkInfo(null, name, icon, url, time).also { dao.insert(it) }

    /** Opens the main screen on the 书签 tab and returns its list. */
    private fun bookmarksList(): RecyclerView {
        val activity = Robolectric.buildActivity(BrowserMainActivity::class.java).setup().get()
        activity.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        idle()
        // Picks the tab fragment whose type argument is TAB_TYPES[1].
        return activity.supportFragmentManager.fragments.filterIsInstance<BrowserFragment>()
            .single { it.arguments?.getString("") == BrowserMainActivity.TAB_TYPES[1] }
            .requireView().findViewById(R.id.recyclerView)
    }

    private fun row(list: RecyclerView, position: Int) = list.findViewHolderForAdapterPosition(position)!!.itemView

    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    /** The URLs shown under the add row, top to bottom. */
    private fun urls(list: RecyclerView) = (1 until list.adapter!!.itemCount).map { text(row(list, it), R.id.textViewDesc) }

    private fun click(dialog: Dialog, id: Int) {
        dialog.findViewById<View>(id).performClick()
        idle()
    }

    private fun edit(dialog: Dialog, id: Int, value: String) = dialog.findViewById<EditText>(id).setText(value)

    private fun toast() = ShadowToast.getTextOfLatestToast()?.toString()

    private fun string(id: Int) = RuntimeEnvironment.getApplication().getString(id)

    /** Long-presses the row at [position] and returns the options dialog. */
    private fun options(list: RecyclerView, position: Int): Dialog {
        row(list, position).performLongClick()
        return ShadowDialog.getLatestDialog()
    }

    @Test
    fun bookmarksTabListsNewestFirstAndOpensThem() {
        store("old.example/a", 100)
        store("new.example/b", 300)
        store("mid.example/c", 200)
        val list = bookmarksList()
        assertFalse(list.layoutManager is GridLayoutManager)
        assertTrue(row(list, 0) is BrowserAddBookMarksView)
        // Rows are ordered by updateTime, largest first: 300, 200, 100.
        assertEquals(listOf("new.example/b", "mid.example/c", "old.example/a"), urls(list))

        // Position 2 is the second bookmark, because the add row takes position 0.
        row(list, 2).performClick()
        val started = shadowOf(list.context as BrowserMainActivity).nextStartedActivity
        assertEquals(BrowserOperationActivity::class.java.name, started.component!!.className)
        assertEquals("mid.example/c", started.getStringExtra(BrowserOperationActivity.URL_CODE_KEY))

        store("newest.example/d", 400)
        // The list reloads from the DAO when a RefreshEvent arrives, which puts the new time 400
        // on top.
        EventBus.getDefault().post(BrowserFragment.RefreshEvent())
        idle()
        assertEquals(listOf("newest.example/d", "new.example/b", "mid.example/c", "old.example/a"), urls(list))
    }

    @Test
    fun addBookmarkThenItsPageInfoIsFetched() {
        // The image src has no scheme, so the stored icon URL must get http: in front.
        pages["/"] = "<html><head><title>Local page</title></head><body><img src=\"//127.0.0.1:${server.port}/logo.png\"></body></html>"
        store("old.example", 100)
        val list = bookmarksList()
        val events = ArrayList<String>()
        // Registered after the list is built, so only the changes caused by the add are recorded.
        list.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() { events += "reload" }
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { events += "inserted $positionStart" }
        })
        row(list, 0).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        edit(dialog, R.id.editTextView, "  ")
        click(dialog, R.id.textConfirm)
        // Blank input is ignored without a toast.
        assertNull(toast())
        edit(dialog, R.id.editTextView, "nodot")
        click(dialog, R.id.textConfirm)
        // Text without a dot is refused with a toast; the dialog stays open and nothing is stored.
        assertEquals(string(R.string.invalid_url), toast())
        assertTrue(dialog.isShowing)
        assertEquals(1L, dao.count())

        // No scheme is typed, yet the page fetch has to reach the server over http.
        val url = "127.0.0.1:${server.port}/"
        edit(dialog, R.id.editTextView, url)
        click(dialog, R.id.textConfirm)
        assertFalse(dialog.isShowing)
        // The new bookmark is inserted as one row right under the add row, not through a full
        // reload.
        assertEquals(listOf("inserted 1"), events)
        assertEquals(listOf(url, "old.example"), urls(list))
        // The page is requested while the main thread is free: the fetch runs on another thread.
        assertTrue(arrived.await(10, TimeUnit.SECONDS))
        // Only now does the server answer, so the title arrives after the row is already shown.
        release.countDown()
        waitFor { text(row(list, 1), R.id.textViewTitle) == "Local page" }
        // detachAll drops the DAO's cached entities, so the query below reads the stored row.
        dao.detachAll()
        val stored = dao.queryBuilder().where(BookMarksInfoDao.Properties.Url.eq(url)).unique()
        assertEquals("Local page", stored.name)
        assertEquals("http://127.0.0.1:${server.port}/logo.png", stored.iconUrl)
    }

    @Test
    fun pageInfoWithoutTitleOrImage() {
        pages["/titled"] = "<html><head><title>Only title</title></head><body>text</body></html>"
        pages["/bare"] = "<html><body><img src=\"${server.url("/x.png")}\"></body></html>"
        // Responses are not held back in this test.
        release.countDown()
        val titled = store("127.0.0.1:${server.port}/titled", 100, name = null, icon = null)
        val bare = store("127.0.0.1:${server.port}/bare", 200, name = "Saved name", icon = null)
        // Only showing the list starts the fetch for these two bookmarks, both stored with a null
        // icon.
        bookmarksList()
        // The wait is on the inserted objects themselves, so the fetch has to update the DAO's own
        // copies.
        waitFor { titled.iconUrl != null && bare.iconUrl != null }
        dao.detachAll()
        assertEquals("Only title", dao.load(titled.id).name)
        // A page with no image leaves an empty icon URL, not null.
        assertEquals("", dao.load(titled.id).iconUrl)
        // With no title in the page the saved name is kept, and this page too ends with an empty
        // icon URL.
        assertEquals("Saved name", dao.load(bare.id).name)
        assertEquals("", dao.load(bare.id).iconUrl)
    }

    @Test
    fun editAndDeleteThroughTheOptionsDialog() {
        store("other.example", 100)
        val mine = store("mine.example", 200, name = "Mine")
        val list = bookmarksList()

        val cancelled = options(list, 1)
        // The options dialog shows the bookmark's name.
        assertEquals("Mine", (cancelled.findViewById<TextView>(R.id.textView)).text.toString())
        click(cancelled, R.id.textCancel)
        assertFalse(cancelled.isShowing)
        assertEquals(listOf("mine.example", "other.example"), urls(list))

        // Position 1 is the newest bookmark, mine.
        click(options(list, 1), R.id.textEdit)
        val editor = ShadowDialog.getLatestDialog()
        assertEquals("mine.example", editor.findViewById<EditText>(R.id.editTextViewUrl).text.toString())
        edit(editor, R.id.editTextViewName, " ")
        click(editor, R.id.textConfirm)
        // Checks run in order: blank name, then empty URL, then a URL held by another bookmark;
        // each shows its own toast and keeps the editor open.
        assertEquals(string(R.string.please_enter_title), toast())
        edit(editor, R.id.editTextViewName, "Renamed")
        edit(editor, R.id.editTextViewUrl, "")
        click(editor, R.id.textConfirm)
        assertEquals(string(R.string.please_enter_url), toast())
        edit(editor, R.id.editTextViewUrl, "other.example")
        click(editor, R.id.textConfirm)
        assertEquals(string(R.string.the_url_already_exists), toast())
        assertTrue(editor.isShowing)
        edit(editor, R.id.editTextViewUrl, "mine.example/new")
        click(editor, R.id.textConfirm)
        assertFalse(editor.isShowing)
        assertEquals("Renamed", text(row(list, 1), R.id.textViewTitle))
        // The edit changes the row in place, and mine stays above other.
        assertEquals(listOf("mine.example/new", "other.example"), urls(list))

        click(options(list, 1), R.id.textDelete)
        // Delete asks for confirmation in a second dialog.
        click(ShadowDialog.getLatestDialog(), R.id.textConfirm)
        assertEquals(listOf("other.example"), urls(list))
        dao.detachAll()
        assertNull(dao.load(mine.id))
    }

    @Test
    fun duplicateCheckSkipsTheBookmarkItself() {
        store("other.example", 100)
        val mine = store("mine.example", 200)
        val list = bookmarksList()
        click(options(list, 1), R.id.textEdit)
        val editor = ShadowDialog.getLatestDialog()
        edit(editor, R.id.editTextViewName, "Same url, new name")
        // The URL is trimmed before the duplicate check, and the check skips the bookmark being
        // edited, so its own URL passes.
        edit(editor, R.id.editTextViewUrl, " mine.example ")
        click(editor, R.id.textConfirm)
        assertFalse(editor.isShowing)
        dao.detachAll()
        assertEquals("mine.example", dao.load(mine.id).url)
        assertEquals("Same url, new name", dao.load(mine.id).name)
    }

    @Test
    fun daoRoundTripAndReopen() {
        val app = RuntimeEnvironment.getApplication()
        // init is called twice on the same application to show that the data survives a reopen.
        DaoManager.init(app)
        val first = DaoManager.daoSession.bookMarksInfoDao
        val info = BookmarkInfo(null, null, null, "round.example", 42L)
        first.insert(info)
        // insert writes the generated key back into the entity.
        assertNotNull(info.id)
        DaoManager.init(app)
        val reopened = DaoManager.daoSession.bookMarksInfoDao
        val loaded = reopened.load(info.id)
        // Nullable columns come back as null, not as empty strings.
        assertEquals(listOf(null, null, "round.example", 42L), listOf(loaded.name, loaded.iconUrl, loaded.url, loaded.updateTime))
        loaded.name = "n"
        loaded.iconUrl = "i"
        reopened.update(loaded)
        // Clears the cache so the load below reads the updated row.
        reopened.detachAll()
        assertEquals(listOf("n", "i"), reopened.load(info.id).let { listOf(it.name, it.iconUrl) })
        reopened.deleteByKey(info.id)
        assertEquals(0L, reopened.count())
    }
}
