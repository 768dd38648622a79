/*
 * Robolectric tests for ScreenUtils, ActivityUtils and RomDetector on a 360 by 640 dp screen at
 * xhdpi. The tests cover dp conversion, screen and bar heights, screen-shape checks, the rectangle
 * an image actually occupies, and padding kept when a background changes. Other checks follow
 * context unwrapping, app relaunch and the Xiaomi-only addition of the navigation bar. Two tests
 * change global state, the qualifiers and Build or system properties, before reading the helpers.
 */
package app.util

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.provider.Settings
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.R
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.kk.movie.mainmoudle.activity.SplashActivity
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowSystemProperties

/**
 * xhdpi means 2 pixels per dp.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ScreenHelpersTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun measuresTheScreenAndRelaunchesTheAppFromAView() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // 14 dp × 2 = 28 px.
        assertEquals(28, ScreenUtils.dpToPx(activity, 14f))
        assertEquals(360, ScreenUtils.getScreenWidthDp(activity))
        val status = ScreenUtils.getStatusBarHeight(activity).also { assertTrue(it > 0) }
        // The content height is the screen height minus the status bar.
        assertEquals(ScreenUtils.getScreenHeightPx(activity) - status, ScreenUtils.getContentHeightPx(activity))
        assertFalse(ScreenUtils.isLongScreen(activity) || ScreenUtils.isPhoneSized(activity))

        val text = TextView(activity).apply { text = "Bookmarks" }
        // The view is never attached, so viewToBitmap must measure it. The bitmap width equals
        // that measured width.
        assertTrue(ScreenUtils.viewToBitmap(text).width.let { it > 0 && it == text.measuredWidth })
        val list = RecyclerView(activity)
        ScreenUtils.disableItemAnimation(list)
        assertFalse((list.itemAnimator as SimpleItemAnimator).supportsChangeAnimations)

        activity.setContentView(text)
        assertSame(activity, ActivityUtils.getActivityFromView(text))
        assertTrue(ActivityUtils.isActivityValid(ContextWrapper(activity)))
        // A single ContextWrapper still counts as a valid activity, but two nested wrappers give
        // no activity.
        assertNull(ActivityUtils.getActivityFromContext(ContextWrapper(ContextWrapper(activity))))
        // A view built on the application context is not reported as a destroyed activity.
        assertFalse(ActivityUtils.isActivityDestroyed(TextView(app)))
        val am = activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // A fake task with one activity is set up for relaunchApp. The relaunch starts
        // SplashActivity and leaves the activity no longer alive.
        shadowOf(am).setTasks(listOf(ActivityManager.RunningTaskInfo().apply { numActivities = 1 }))
        ActivityUtils.relaunchApp(activity)
        assertEquals(SplashActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertFalse(ActivityUtils.isActivityAlive(activity))
    }

    @Test
    fun onlyAXiaomiRomWithTheFullScreenGestureSettingAddsTheNavigationBar() {
        val plain = ScreenUtils.getScreenHeightPx(app)
        val nav = ScreenUtils.getNavigationBarHeight(app)
        assertTrue(nav > 0)
        // The flag alone does nothing: on a non-Xiaomi ROM the height with navigation stays the
        // plain height.
        Settings.Global.putInt(app.contentResolver, "force_fsg_nav_bar", 1)
        assertEquals(RomType.OTHER, RomDetector.getRomType())
        assertEquals(plain, ScreenUtils.getScreenHeightWithNav(app))

        ShadowBuild.setManufacturer("Xiaomi")
        assertEquals(RomType.XIAOMI, RomDetector.getRomType())
        // Only the Xiaomi ROM with the flag set to 1 adds the navigation bar height.
        assertEquals(plain + nav, ScreenUtils.getScreenHeightWithNav(app))
        Settings.Global.putInt(app.contentResolver, "force_fsg_nav_bar", 0)
        assertEquals(plain, ScreenUtils.getScreenHeightWithNav(app))

        ShadowBuild.setManufacturer("Google")
        // A MIUI version property marks the ROM as Xiaomi even when the manufacturer says
        // otherwise.
        ShadowSystemProperties.override(RomDetector.KEY_MIUI_VERSION_NAME, "V140")
        assertEquals(RomType.XIAOMI, RomDetector.getRomType())
    }

    @Test
    fun screenShapesDecidePhoneTabletAndLongScreen() {
        // 780 / 360 ≈ 2.17, which counts as a long screen. isSmallScreen gives opposite answers
        // depending on its flag.
        RuntimeEnvironment.setQualifiers("w360dp-h780dp-xxhdpi")
        assertTrue(ScreenUtils.isLongScreen(app))
        assertFalse(ScreenUtils.isStandardRatio(app) || ScreenUtils.isSmallScreen(app, true))
        assertTrue(ScreenUtils.isSmallScreen(app, false))

        // 1024 / 768 is 4:3, a standard ratio, and the xlarge qualifier makes the layout large.
        RuntimeEnvironment.setQualifiers("w768dp-h1024dp-xlarge")
        assertTrue(ScreenUtils.isStandardRatio(app) && ScreenUtils.isLargeScreenLayout(app))
        val config = Configuration(app.resources.configuration).apply { orientation = Configuration.ORIENTATION_PORTRAIT }
        // For a tablet, adjustConfigForTablet returns landscape even when given portrait.
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, ScreenUtils.adjustConfigForTablet(app, config).orientation)
    }

    @Test
    fun imagesAreCentredAndBackgroundsKeepThePadding() {
        val image = ImageView(app).apply { scaleType = ImageView.ScaleType.CENTER_INSIDE }
        // With no drawable there is no display rectangle, so the result is null.
        assertNull(ScreenUtils.getImageDisplayRect(image))
        image.setImageDrawable(object : ColorDrawable() {
            override fun getIntrinsicWidth() = 400
            override fun getIntrinsicHeight() = 200
        })
        image.layout(0, 0, 300, 300)
        // CENTER_INSIDE scales 400×200 by 0.75 to 300×150 in the 300×300 view. The top is (300 −
        // 150) / 2 = 75.
        assertEquals(Rect(0, 75, 300, 225), ScreenUtils.getImageDisplayRect(image))
        image.setPadding(10, 20, 30, 40)
        // Padding leaves 260×240. The scale is min(260/400, 240/200) = 0.65, giving 260×130. The
        // top is 20 + (240 − 130) / 2 = 75 and the bottom 205, with the left and right at 10 and
        // 270.
        assertEquals(Rect(10, 75, 270, 205), ScreenUtils.getImageDisplayRect(image))

        val child = TextView(app).apply { setPadding(8, 0, 0, 0) }
        val inset = Rect().also { ContextCompat.getDrawable(app, R.drawable.abc_edit_text_material)!!.getPadding(it) }
        assertTrue(inset.left > 0)
        ScreenUtils.setBackgroundKeepPadding(child, R.drawable.abc_edit_text_material)
        // The view's own 8 px are kept and the drawable's padding is added on top.
        assertEquals(8 + inset.left, child.paddingLeft)
    }
}
