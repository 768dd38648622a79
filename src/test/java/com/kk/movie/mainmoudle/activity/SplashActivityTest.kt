/*
 * Checks under Robolectric that the launcher intent opens SplashActivity and that its logo image
 * has a drawable. It also checks that the splash ignores Back and only starts BrowserMainActivity,
 * finishing itself, after between 900 and 1100 ms of main-looper time.
 */
package com.kk.movie.mainmoudle.activity

import android.os.Looper
import android.widget.ImageView
import com.kk.movie.R
import com.kk.movie.browser.BrowserMainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    @Test
    fun launcherShowsLogoThenHandsOverToMainScreenAfterOneSecond() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashActivity::class.java.name, launch.component!!.className)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        assertNotNull(splash.findViewById<ImageView>(R.id.appLogo).drawable)

        // Back is pressed first, so the 900 ms check also proves that Back neither ends the splash
        // early nor starts anything.
        splash.onBackPressed()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900))
        assertFalse(splash.isFinishing)
        assertNull(shadowOf(app).peekNextStartedActivity())

        // The extra 200 ms takes the clock to 1100 ms in all, so the delayed hand-over must have
        // run by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertEquals(BrowserMainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }
}
