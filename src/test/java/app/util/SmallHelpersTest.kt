/*
 * Robolectric tests for small helpers: ValueUtils parsing, asset and Gson reading, ClickThrottle,
 * network checks, view extensions and AnimationHelper. The animation test pauses the Choreographer
 * and advances the main looper in 16 ms steps, so animations move only as fast as idle drives
 * them. ClickThrottle keeps its last click time in a shared field, which the test sets directly to
 * place a click inside or outside the interval.
 */
package app.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.browser.recommend.RecommendInfo
import app.util.asset.readAssetFile
import app.util.view.inflateView
import app.util.view.setGone
import app.util.view.setInvisible
import app.util.view.setVisible
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.kk.movie.R
import com.kk.movie.mvp.view.BrowserBookMarksView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowNetworkInfo
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SmallHelpersTest {
    private val app = RuntimeEnvironment.getApplication()

    /** Frame by frame, as the paused Choreographer draws one frame per idle. */
    private fun idle(ms: Long) = repeat((ms / 16).toInt()) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)) }

    @Test
    fun valueUtilsValidateSplitAndSummarise() {
        // Numbers starting 138 and 189 are accepted. A number starting 154 is rejected, and so is
        // one with 10 digits.
        assertTrue(ValueUtils.isValidPhone("13812345678") && ValueUtils.isValidPhone("18912345678"))
        assertFalse(ValueUtils.isValidPhone("15412345678") || ValueUtils.isValidPhone("1381234567"))
        // Inner empty entries are kept and the trailing one dropped. The integer split skips empty
        // entries, accepts negatives, and throws on a space.
        assertEquals(listOf("a", "", "b"), ValueUtils.splitToStringList("a,,b,"))
        assertEquals(listOf(3, -2, 7), ValueUtils.splitToIntList("3,,-2,7,"))
        assertTrue(runCatching { ValueUtils.splitToIntList("1, 2") }.exceptionOrNull() is NumberFormatException)
        val values = arrayListOf<Any>("2.5", -2.7, 4)
        // "2.5", -2.7 and 4 are all compared as numbers. The minimum -2.7 comes back as -2,
        // truncated toward zero.
        assertEquals(-2, ValueUtils.minValue(values))
        assertEquals(4, ValueUtils.maxValue(values))
        assertTrue(runCatching { ValueUtils.minValue(arrayListOf("x")) }.exceptionOrNull() is NumberFormatException)
        // A null element is written as the text "null".
        assertEquals("1,null,b", ValueUtils.joinWithComma(listOf(1, null, "b")))
    }

    @Test
    fun assetAndGsonReadTheRecommendedSites() {
        // The bundled recommend.json holds four sites, read as a whole object, as one element and
        // as a typed list.
        val json = readAssetFile(app, "recommend.json")!!
        val info = GsonUtils.fromJsonString(json, RecommendInfo::class.java)
        assertEquals(listOf("百度", "腾讯", "优酷", "爱奇艺"), info.recommendUrls!!.map { it.name })
        val urls = JsonParser.parseString(json).asJsonObject["recommendUrls"]
        assertEquals("https://v.qq.com", GsonUtils.fromJsonElement(urls.asJsonArray[1], RecommendInfo.RecommendUrlsBean::class.java).url)
        val type = object : TypeToken<List<RecommendInfo.RecommendUrlsBean>>() {}.type
        assertEquals(4, GsonUtils.fromJsonType<List<RecommendInfo.RecommendUrlsBean>>(urls.toString(), type).last().order)

        // Truncated JSON gives null. A missing asset gives an empty string, and a null context
        // gives null.
        assertNull(GsonUtils.fromJsonString("{\"recommendUrls\": [", RecommendInfo::class.java))
        assertEquals("", readAssetFile(app, "missing.json"))
        assertNull(readAssetFile(null, "recommend.json"))
    }

    @Test
    fun clickThrottleTreatsTapsWithinTwoSecondsAsFast() {
        ClickThrottle.lastClickTime = 0
        // The first call after time 0 is not fast and records the current time, so an immediate
        // second call is fast.
        assertFalse(ClickThrottle.isFastClick())
        assertTrue(ClickThrottle.isFastClick())
        // Placing the last click 50 ms beyond MIN_INTERVAL_MS makes the next call slow again.
        ClickThrottle.lastClickTime = System.currentTimeMillis() - ClickThrottle.MIN_INTERVAL_MS - 50
        assertFalse(ClickThrottle.isFastClick())
    }

    @Test
    fun networkChecksFollowTheActiveNetwork() {
        val cm = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        // up becomes the network's connected flag, while the detailed state is always CONNECTED.
        fun net(type: Int, up: Boolean) =
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, up, NetworkInfo.State.CONNECTED)
        cm.setActiveNetworkInfo(net(ConnectivityManager.TYPE_WIFI, true))
        assertTrue(isNetworkAvailable(app) && isWifiConnected(app) && !isMobileConnected(app))
        cm.setActiveNetworkInfo(net(ConnectivityManager.TYPE_MOBILE, true))
        assertTrue(isMobileConnected(app) && !isWifiConnected(app))
        cm.setActiveNetworkInfo(net(ConnectivityManager.TYPE_MOBILE, false))
        // A mobile network that is not connected counts as no network.
        assertFalse(isNetworkAvailable(app))
        cm.setActiveNetworkInfo(null)
        assertFalse(isNetworkAvailable(app) || isWifiConnected(app) || isMobileConnected(app))
    }

    @Test
    fun viewExtensionsInflateAndSwitchVisibility() {
        val parent = FrameLayout(app)
        val row = parent.inflateView<BrowserBookMarksView>(R.layout.item_book_marks)
        // Without attaching, the row has no parent but gets layout params from the parent, a 64 dp
        // height.
        assertNull(row.parent)
        assertEquals(ScreenUtils.dpToPx(app, 64f), row.layoutParams.height)
        // When attaching, the call returns the parent, and the row's view is added as its only
        // child.
        assertSame(parent, parent.inflateView<FrameLayout>(R.layout.item_book_marks, true))
        assertEquals(1, parent.childCount)
        assertEquals(listOf(View.GONE, View.INVISIBLE, View.VISIBLE),
            listOf(View::setGone, View::setInvisible, View::setVisible).map { it(row); row.visibility })
    }

    @Test
    fun animationHelperShakesBackToRestAndCountsUpAfterADelay() {
        ShadowChoreographer.setPaused(true)
        val view = View(app)
        AnimationHelper.playShakeScale(null, 0.8f, 1.2f, 10f, 1000)
        // A null view is ignored. For the real view, the 1000 ms shake peaks at 1.2 near 600 ms
        // and returns to scale 1 and rotation 0 by about 1200 ms.
        AnimationHelper.playShakeScale(view, 0.8f, 1.2f, 10f, 1000)
        idle(600)
        assertEquals(1.2f, view.scaleX, 0.01f)
        idle(600)
        assertEquals(1f, view.scaleX, 0f)
        assertEquals(0f, view.rotation, 0f)

        val coins = TextView(app).apply { text = "0" }
        AnimationHelper.animateCountUp(coins, 10.0, 90.0)
        idle(900)
        // After about 900 ms the count has not started.
        assertEquals("0", coins.text.toString())
        idle(1200)
        // The final text +100 is the two arguments, 10 and 90, added together.
        assertEquals("+100", coins.text.toString())
    }
}
