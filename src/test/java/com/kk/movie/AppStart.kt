/*
 * Launches the app through its launcher intent under Robolectric with native graphics. It then
 * follows each activity the previous one starts until none is left. Every activity is set up,
 * given a short idle so its first frame runs, drawn into a PNG, then idled longer so delayed
 * starts can fire. nextStartedActivity pops the next intent from the application's queue, and the
 * loop ends when it returns null.
 */
package com.kk.movie

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * Starts the app as the launcher would, under Robolectric (not part of the test suite):
 * mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 * Prints each activity shown and writes its screen to target/screens/<activity>.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
        while (intent != null) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            val activity = Robolectric.buildActivity(type, intent).setup().get()
            println("Showing: ${type.simpleName}")
            // A short idle lets posted work and the first frame run before the screen is drawn.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            snap(activity)
            // A longer idle lets timed starts of the next activity fire before the queue is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            intent = shadowOf(app).nextStartedActivity
        }
    }

    private fun snap(activity: Activity) {
        val view = activity.window.decorView
        // Bitmap.createBitmap rejects a zero size, so an unlaid view is drawn into a 1×1 bitmap.
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // The path is relative to the working directory, created if missing.
        File("target/screens").mkdirs()
        FileOutputStream("target/screens/${activity.javaClass.simpleName}.png").use {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
    }
}
