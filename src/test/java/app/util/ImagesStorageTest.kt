/*
 * Robolectric tests for image files, bitmap compression and ImageLoader. A seeded random bitmap is
 * saved into a file from ImageUtils.createImageFile. StorageUtils then shrinks and compresses it
 * into the icon folder on a background thread and delivers the result on the main looper. await
 * advances the fake main looper while sleeping in real time, so background work and main-thread
 * callbacks can both finish. External storage must be reported mounted before each test, otherwise
 * no image file can be created.
 */
package app.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment
import android.os.Looper
import android.view.ViewGroup
import android.widget.ImageView
import com.kk.movie.R
import com.kk.movie.mainmoudle.activity.SplashActivity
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
import org.robolectric.shadows.ShadowEnvironment
import java.io.File
import java.time.Duration
import kotlin.random.Random

@RunWith(RobolectricTestRunner::class)
class ImagesStorageTest {
    private val app = RuntimeEnvironment.getApplication()

    /** A noisy picture, which JPEG cannot squeeze much. */
    private fun picture(w: Int, h: Int): Bitmap {
        // A fixed seed gives the same pixels every run. OR-ing 0xFF shl 24 forces full alpha, so
        // every pixel is opaque.
        val rnd = Random(7)
        return Bitmap.createBitmap(IntArray(w * h) { rnd.nextInt() or (0xFF shl 24) }, w, h, Bitmap.Config.ARGB_8888)
    }

    @Before
    fun mountStorage() {
        // Both the global state and the state of the app's own external files directory are set,
        // since createImageFile depends on external storage being mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        ShadowEnvironment.setExternalStorageState(app.getExternalFilesDir(null), Environment.MEDIA_MOUNTED)
    }

    /**
     * Runs up to 200 rounds, about 4 seconds of real time. Each round advances the main looper by
     * 50 ms of fake time, returns the first non-null value, then sleeps 20 ms so background
     * threads can progress. It returns null if nothing arrives.
     */
    private fun <T> await(get: () -> T?): T? {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            get()?.let { return it }
            Thread.sleep(20)
        }
        return null
    }

    @Test
    fun savesAFaviconAndCompressesItIntoTheIconFolder() {
        val file = ImageUtils.createImageFile(app)!!
        assertEquals(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), file.parentFile)
        assertTrue(ImageUtils.saveBitmap(picture(1200, 900), file.absolutePath))
        assertEquals(1200, BitmapFactory.decodeFile(file.absolutePath).width)

        var icon: File? = null
        // icon is set only when the callback runs on the main looper, so a non-null result also
        // proves where it was delivered.
        StorageUtils.saveIconAsync(app, file.absolutePath)
            .subscribe { icon = it.takeIf { Looper.myLooper() == Looper.getMainLooper() } }
        assertNotNull(await { icon })
        assertEquals(File(StorageUtils.getIconDirPath(app, StorageUtils.ICON_DIR)), icon!!.parentFile)
        assertTrue(icon!!.name.startsWith(file.nameWithoutExtension) && icon!!.name.endsWith(".jpg"))
        // The icon must be non-empty and under 1025 KB.
        assertTrue(icon!!.length() in 1..1024 * 1024 + 1023)
        // The width of 600 from the 1200-pixel source shows the picture was halved.
        assertEquals(600, BitmapFactory.decodeFile(icon!!.absolutePath).width)
        // A path without an extension gives null rather than the whole file name.
        assertNull(StorageUtils.getFileNameWithoutExt("/data/com.kk.movie/photo"))

        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The splash screen loads its logo asynchronously, so the test waits for the drawable to
        // appear.
        assertNotNull(await { splash.findViewById<ImageView>(R.id.appLogo).drawable })
    }

    @Test
    fun compressionLowersQualityUntilTheSizeFitsAndFailuresSaveNothing() {
        val file = ImageUtils.createImageFile(app)!!
        ImageUtils.saveBitmap(picture(400, 300), file.absolutePath)
        // A 1024 KB limit leaves the noisy picture at full quality. A 20 KB limit forces lower
        // quality until the integer size in KB is at most 20.
        val full = StorageUtils.compressBitmapToStream(file.absolutePath, 1024).size()
        val small = StorageUtils.compressBitmapToStream(file.absolutePath, 20).size()
        assertTrue("$full -> $small", small / 1024 <= 20 && small < full)

        assertFalse(ImageUtils.saveBitmap(null, file.absolutePath))
        // Once the app's external directory is unmounted, createImageFile returns null.
        ShadowEnvironment.setExternalStorageState(app.getExternalFilesDir(null), Environment.MEDIA_UNMOUNTED)
        assertNull(ImageUtils.createImageFile(app))
        // Saving into a directory that does not exist returns false.
        assertFalse(ImageUtils.saveBitmap(picture(4, 4), File(app.filesDir, "no/such/dir.jpg").path))
    }

    @Test
    fun everyImageLoaderCallReachesItsImageView() {
        val file = ImageUtils.createImageFile(app)!!
        ImageUtils.saveBitmap(picture(64, 48), file.absolutePath)
        val url = file.absolutePath
        val icon = R.drawable.icon_app_head
        val error = R.drawable.browser_close
        val loads = listOf<(ImageView?) -> Unit>(
            { ImageLoader.loadWithPlaceholder(app, it, url, icon, error) },
            { ImageLoader.loadCenterCrop(app, it, url) },
            { ImageLoader.loadArgb8888(app, it, url) },
            { ImageLoader.loadCenterCropDefault(app, it, url) },
            { ImageLoader.loadThumbnailCrop(app, it, url) },
            { ImageLoader.loadBlurredThumbnail(app, it, url) },
            { ImageLoader.loadBlurredNoMemCache(app, it, url) },
            { ImageLoader.loadThumbnail(app, it, url) },
            { ImageLoader.loadImage(app, it, url) },
            { ImageLoader.loadResourceBlurred(app, it, icon) },
            { ImageLoader.loadFile(app, it, file) },
            { ImageLoader.loadResourceBlurThumb(app, it, icon) },
            { ImageLoader.loadResource(app, it, icon) },
        )
        val views = loads.map { load ->
            assertTrue(runCatching { load(null) }.exceptionOrNull() is IllegalArgumentException)
            // The 32 by 32 layout params give each view a concrete size to load into.
            ImageView(app).also { it.layoutParams = ViewGroup.LayoutParams(32, 32); load(it) }
        }
        views.forEachIndexed { i, v -> assertNotNull("load $i", await { v.drawable }) }
        // The first loader's final drawable is neither the placeholder nor the error resource, so
        // the file itself was decoded.
        assertTrue(shadowOf(views[0].drawable).createdFromResId !in listOf(icon, error))

        val broken = ImageView(app).apply { layoutParams = ViewGroup.LayoutParams(32, 32) }
        ImageLoader.loadWithPlaceholder(app, broken, "$url.missing", icon, error)
        // takeIf skips the placeholder, so await keeps polling until the error drawable for the
        // missing file replaces it.
        assertEquals(error, await { broken.drawable?.let { shadowOf(it).createdFromResId }?.takeIf { it != icon } })
    }
}
