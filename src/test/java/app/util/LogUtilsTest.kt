/*
 * LogCapture replaces Logger's adapters and records each (priority, tag, message) it receives. The
 * tests compare that record with the LogUtils calls made. LogUtils has a global on/off switch, so
 * tearDown turns it back on and removes the adapter before the next test.
 */
package app.util

import android.util.Log
import com.orhanobut.logger.LogAdapter
import com.orhanobut.logger.Logger
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Records what Logger hands to its adapters: (priority, tag, message). */
class LogCapture : LogAdapter {
    /**
     * Filled in call order, so tests compare it as a list.
     */
    val lines = mutableListOf<Triple<Int, String?, String>>()
    /**
     * Accepts every priority and tag, so anything missing from lines was dropped by LogUtils and
     * not by the adapter.
     */
    override fun isLoggable(priority: Int, tag: String?) = true
    override fun log(priority: Int, tag: String?, message: String) {
        lines += Triple(priority, tag, message)
    }

    /**
     * Clearing first leaves this capture as the only adapter. apply returns it so callers can keep
     * a reference.
     */
    fun install() = apply { Logger.clearLogAdapters(); Logger.addLogAdapter(this) }
}

@RunWith(RobolectricTestRunner::class)
class LogUtilsTest {
    private lateinit var log: LogCapture

    @Before
    fun setUp() {
        log = LogCapture().install()
    }

    @After
    fun tearDown() {
        // LogUtils.enabled is global, so a test that disables it must not affect later ones.
        LogUtils.enabled = true
        Logger.clearLogAdapters()
    }

    @Test
    fun forwardsToLoggerOnlyWhileEnabled() {
        LogUtils.logInfo("page %s loaded", "a")
        LogUtils.setEnabled(false)
        LogUtils.logError("dropped")
        LogUtils.logObject("dropped")
        // Only the info line logged before disabling appears, with its %s argument filled in.
        assertEquals(listOf(Triple(Log.INFO, null, "page a loaded")), log.lines)

        LogUtils.setEnabled(true)
        LogUtils.logDebug("back")
        assertEquals("back", log.lines.last().third)
    }

    @Test
    fun eachCallKeepsItsLevelTagAndArguments() {
        LogUtils.logDebug("d %d", 1)
        LogUtils.logWarning("w %d", 2)
        LogUtils.logError("e %d", 3)
        // The percent sign is kept as is, so logInfoPlain does not treat its text as a format.
        LogUtils.logInfoPlain("plain 100%")
        LogUtils.logFormatted("f %s", "x")
        LogUtils.logObject("obj")
        LogUtils.logWithTag("tagged", "Net")
        LogUtils.logJson("{\"a\":1}")
        assertEquals(
            listOf(
                Triple(Log.DEBUG, null, "d 1"), Triple(Log.WARN, null, "w 2"),
                Triple(Log.ERROR, null, "e 3"), Triple(Log.INFO, null, "plain 100%"),
                Triple(Log.DEBUG, null, "f x"), Triple(Log.DEBUG, null, "obj"),
                Triple(Log.DEBUG, "Net", "tagged"),
            ),
            log.lines.dropLast(1),
        )
        // logJson pretty-prints with two-space indentation, which is why the earlier comparison
        // drops this last line.
        assertEquals("{\n  \"a\": 1\n}", log.lines.last().third)

        log.lines.clear()
        LogUtils.logException(IllegalStateException("boom"), "failed %s", "save")
        val (priority, _, message) = log.lines.single()
        assertEquals(Log.ERROR, priority)
        // The message starts with the formatted text, " : " and the exception's string form.
        assertTrue(message, message.startsWith("failed save : java.lang.IllegalStateException: boom"))
    }
}
