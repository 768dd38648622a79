/*
 * Robolectric tests of ApiClient against a local MockWebServer. One test checks that services are
 * cached per content type, that each client adds the content-type and device headers, and that its
 * logging level is NONE. The other reaches the Retrofit inside a service proxy to check Gson date
 * parsing, HTML characters and the HTTPS base URL.
 */
package app.api

import app.util.DeviceInfo
import okhttp3.Request
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Retrofit
import java.lang.reflect.Proxy
import java.net.InetAddress
import java.time.Instant
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class ApiClientTest {
    private val server = MockWebServer().apply { start(InetAddress.getByName("127.0.0.1"), 0) }

    @After
    fun tearDown() = server.shutdown()

    /**
     * Queues an empty JSON reply, sends a GET through a client of the given type, and returns the
     * headers the server received. A GET has no body, so any Content-Type seen must come from the
     * client's interceptors.
     */
    private fun headersFor(type: Int) = server.run {
        enqueue(MockResponse().setBody("{}"))
        ApiClient.createClient(type).newCall(Request.Builder().url(url("/api/v1/ping")).build()).execute().close()
        takeRequest().headers
    }

    @Test
    fun servicesAreCachedPerTypeAndRequestsCarryTypeAndDevice() {
        val json = ApiClient.getService(ContentTypes.TYPE_JSON)
        assertSame(json, ApiClient.getService(ContentTypes.TYPE_JSON))
        assertNotSame(json, ApiClient.getService(ContentTypes.TYPE_MULTIPART))

        val app = RuntimeEnvironment.getApplication()
        val headers = headersFor(ContentTypes.TYPE_JSON)
        assertEquals("application/json", headers["Content-Type"])
        // The expected values come from DeviceInfo for the same application, so the test holds
        // whatever the device returns.
        assertEquals(DeviceInfo.getOnlyId(app), headers["X-DEVICE-NUMBER"])
        assertEquals(DeviceInfo.buildDeviceInfoString(app), headers["Device-Info"])
        assertEquals("multipart/form-data", headersFor(ContentTypes.TYPE_MULTIPART)["Content-Type"])
        // a release build logs no request or response bodies
        val logging = ApiClient.createClient(ContentTypes.TYPE_JSON).interceptors().filterIsInstance<HttpLoggingInterceptor>().single()
        assertEquals(HttpLoggingInterceptor.Level.NONE, logging.level)
    }

    @Test
    fun serviceGsonReadsDatesWithZoneOffsetAndKeepsHtmlCharacters() {
        val handler = Proxy.getInvocationHandler(ApiClient.getService(ContentTypes.TYPE_JSON))
        // this$0 is the Retrofit that owns the proxy's invocation handler, reached by reflection
        // because a service object gives no other way to it.
        val retrofit = handler.javaClass.getDeclaredField("this\$0").apply { isAccessible = true }.get(handler) as Retrofit
        val date = retrofit.responseBodyConverter<Date>(Date::class.java, arrayOf())
            .convert(ResponseBody.create(null, "\"2024-01-02T03:04:05+0800\""))!!
        // 03:04:05 at +08:00 is 19:04:05 UTC on the previous day.
        assertEquals(Instant.parse("2024-01-01T19:04:05Z"), date.toInstant())
        assertTrue(retrofit.baseUrl().isHttps)

        val body = Buffer()
        retrofit.requestBodyConverter<String>(String::class.java, arrayOf(), arrayOf()).convert("a<b=c")!!.writeTo(body)
        assertEquals("\"a<b=c\"", body.readUtf8())
    }
}
