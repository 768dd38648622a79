/*
 * Robolectric tests for app startup. A cold start opens the launcher's splash screen, waits for it
 * to start the main screen, then tears the splash down. From there the tests background and
 * restore activities in the same order a phone uses. Only a true background, with no activity left
 * started, should relaunch the splash with EXTRA_IS_HOT set. A screen switch, a memory trim or a
 * recreate must not trigger it. Another test checks what the application prepares at startup: the
 * app context, resources, prefs, the bookmark database and an error handler for errors that cannot
 * be delivered.
 */
package com.kk.movie.base

import android.app.Activity
import android.content.ComponentCallbacks2
import android.content.Intent
import android.os.Looper
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import app.data.BookmarkInfo
import app.db.DaoManager
import app.support.prefs.PrefsHelper
import app.util.LogCapture
import app.util.ResourceUtils
import com.kk.movie.R
import com.kk.movie.browser.BrowserMainActivity
import com.kk.movie.mainmoudle.activity.SplashActivity
import com.orhanobut.logger.Logger
import io.reactivex.Observable
import org.junit.Assert.assertEquals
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
import java.io.IOException
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AppStartupTest {
    /**
     * A getter, so every use reads the current application.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    /**
     * Pops the next started intent from the application's queue, or returns null when nothing was
     * started.
     */
    private fun next(): Intent? = shadowOf(app).nextStartedActivity

    @Suppress("UNCHECKED_CAST")
    private fun open(intent: Intent) =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup()

    /** Launcher → splash → main screen; the splash stops once the main screen shows, as on a phone. */
    private fun coldStart(): ActivityController<Activity> {
        val splash = open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        // 1100 ms is enough for the splash to start the main screen, as the hot-start test also
        // relies on.
        idle(1100)
        val main = open(next()!!)
        // The splash is stopped only after the main screen is up, so at least one activity is
        // always started.
        splash.pause().stop().destroy()
        return main
    }

    @Test
    fun returningFromBackgroundShowsSplashAgainWhichOpensMainScreen() {
        val main = coldStart()
        main.pause().stop()
        // Stopping and then restarting the only activity is a real background. Returning starts
        // the splash marked as a hot start.
        main.restart().resume()
        val hot = next()!!
        assertEquals(SplashActivity::class.java.name, hot.component!!.className)
        assertTrue(hot.getBooleanExtra(SplashActivity.EXTRA_IS_HOT, false))

        open(hot)
        idle(1100)
        assertEquals(BrowserMainActivity::class.java.name, next()!!.component!!.className)
    }

    @Test
    fun onlyARealBackgroundCountsAsHotStart() {
        val main = coldStart()
        // Opening another screen and coming back: the next one starts before the previous stops.
        main.get().findViewById<View>(R.id.viewBg).performClick()
        val search = open(next()!!)
        main.pause().stop()
        // The search screen pauses before main resumes and stops only afterwards, so no moment has
        // zero started activities.
        search.pause()
        main.restart().resume()
        search.stop().destroy()
        // A running-memory trim leaves the app in the foreground; a rotation restarts the screen.
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW)
        main.recreate()
        // None of these started the splash.
        assertNull(next())

        main.pause().stop()
        main.restart().resume()
        // With main stopped and nothing else started, returning is a real background and the
        // splash starts.
        assertEquals(SplashActivity::class.java.name, next()!!.component!!.className)
    }

    @Test
    fun startUpPreparesResourcesPrefsErrorHandlerAndBookmarkDatabase() {
        assertSame(app, BaseApplication.appContext)
        assertEquals(ContextCompat.getColor(app, R.color.main_color), ResourceUtils.getColor(R.color.main_color))
        PrefsHelper.put("isAgr", true)
        assertEquals(true, PrefsHelper.get<Boolean>("isAgr"))

        val dao = DaoManager.daoSession.bookMarksInfoDao
        // Clearing first makes single() hold whatever earlier tests stored.
        dao.deleteAll()
        dao.insert(BookmarkInfo(null, "Example", "", "https://example.com/", 1L))
        assertEquals("https://example.com/", dao.loadAll().single().url)

        // An error after completion has nowhere to go: the handler logs it instead of crashing.
        val log = LogCapture().install()
        try {
            // The error comes after onComplete, so it cannot reach the subscriber's error callback
            // and goes to the app's global error handler. finally removes the capture even if
            // subscribing throws.
            Observable.create<Int> { it.onComplete(); it.onError(IOException("late failure")) }.subscribe({}, {})
        } finally {
            Logger.clearLogAdapters()
        }
        val (priority, tag, message) = log.lines.single()
        // The handler logs one DEBUG line tagged MyApplication that contains the error message.
        assertEquals(Log.DEBUG, priority)
        assertEquals("MyApplication", tag)
        assertTrue(message, message.contains("late failure"))
    }
}
