/*
 * Robolectric tests for the device identity helpers. useDevice fixes android_id, serial and the
 * Build fields, so DeviceInfo's pseudo id, its MD5 "only id" and the device info string can be
 * recomputed here and compared. InstallationId is checked for creating one UUID, persisting it in
 * a file and reading it back after the in-memory cache is cleared. IdentifierUtils is checked
 * before and after IdentifierIdProvider is registered, with values pushed through the provider's
 * update path. Settings, Build fields and the cached id are global, so each test sets the state it
 * relies on first.
 */
package app.util

import android.content.ContentValues
import android.net.Uri
import android.os.Build
import android.provider.Settings
import app.identifier.IdentifierIdClient
import app.identifier.IdentifierIdProvider
import app.identifier.IdentifierUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowBuild
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.math.BigInteger
import java.net.URLEncoder
import java.nio.charset.Charset
import java.security.MessageDigest
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class DeviceIdentityTest {
    /**
     * One application instance shared by all calls in a test; the settings and files it touches
     * belong to it.
     */
    private val app = RuntimeEnvironment.getApplication()

    /**
     * %032x left-pads with zeros, because BigInteger drops leading zero digits and a digest
     * starting with 0x0 would otherwise give fewer than 32 hex characters.
     */
    private fun md5(s: String) =
        String.format("%032x", BigInteger(1, MessageDigest.getInstance("MD5").digest(s.toByteArray())))

    private fun useDevice(model: String) {
        // The app reads android_id through Settings.System, which a phone forwards to Secure and
        // Robolectric keeps apart: the id is put where the app reads it.
        Settings.System.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3")
        // ReflectionHelpers writes the static final Build fields directly.
        ReflectionHelpers.setStaticField(Build::class.java, "SERIAL", "SN42")
        ReflectionHelpers.setStaticField(Build::class.java, "CPU_ABI", "abc")
        // The values have lengths 1 to 7 in the order board, brand, CPU_ABI, device, manufacturer,
        // model, product. That order matches the digits after 35 in the expected pseudo id of the
        // first test.
        ShadowBuild.setBoard("b")
        ShadowBuild.setBrand("br")
        ShadowBuild.setDevice("dev4")
        ShadowBuild.setManufacturer("manu5")
        ShadowBuild.setModel(model)
        ShadowBuild.setProduct("produc7")
    }

    @Test
    fun deviceIdsJoinIntoOneHashSentWithTheDeviceInfo() {
        useDevice("model6")
        // The expected pseudo id is a UUID with the hash of that digit string as its high bits and
        // the serial's hash as its low bits.
        val pseudo = UUID("351234567".hashCode().toLong(), "SN42".hashCode().toLong())
        assertEquals(pseudo.toString(), DeviceInfo.getUniquePseudoId())
        // The only id is the MD5 of android_id, serial and pseudo id joined with no separator.
        val onlyId = md5("a1b2c3SN42$pseudo")
        assertEquals(onlyId, DeviceInfo.getOnlyId(app))
        assertEquals(onlyId, DeviceIdUtils.getUniqueId())

        val version = app.packageManager.getPackageInfo(app.packageName, 0).versionCode
        // %s stands for the phone model, so one template checks both the plain model and the
        // Chinese one.
        val raw = "appVersion=$version;brand=br;phoneModel=%s;AndroidOs=${Build.VERSION.RELEASE};onlyID=$onlyId;" +
            "ANDROID_ID=a1b2c3;SerialNumber=SN42;UniquePsuedoID=$pseudo;"
        assertEquals(raw.format("model6"), DeviceInfo.buildDeviceInfoString(app))
        // A Chinese character anywhere encodes the whole string, separators included.
        ShadowBuild.setModel("小米Note")
        assertEquals(URLEncoder.encode(raw.format("小米Note"), Charset.defaultCharset()), DeviceInfo.buildDeviceInfoString(app))
    }

    @Test
    fun hashesArePaddedHexAndMissingIdsDropOut() {
        // The first value is the standard MD5 of the empty string. md5Hex instead returns an empty
        // string for empty input.
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", DeviceInfo.md5(""))
        assertEquals("900150983cd24fb0d6963f7d28e17f72", DeviceIdUtils.md5Hex("abc"))
        assertEquals("", DeviceIdUtils.md5Hex(""))

        useDevice("m")
        Settings.System.putString(app.contentResolver, Settings.Secure.ANDROID_ID, null)
        ReflectionHelpers.setStaticField(Build::class.java, "SERIAL", null)
        assertEquals("", DeviceInfo.getAndroidId(app))
        assertEquals("", DeviceInfo.getSerialNumber())
        // With android_id and serial both empty, the hashed input is the pseudo id alone.
        assertEquals(md5(DeviceInfo.getUniquePseudoId()), DeviceInfo.getOnlyId(app))
    }

    @Test
    fun installationIdIsMadeOnceAndKeptInItsFile() {
        // Clearing the cache forces the id to be read from the file, or created when no file
        // exists.
        InstallationId.cachedInstallationId = null
        val file = File(app.filesDir, InstallationId.FILE_NAME)
        val id = InstallationId.getInstallationId(app)
        // Parsing and re-printing gives back the same text only for a canonical UUID string.
        assertEquals(id, UUID.fromString(id).toString())
        assertEquals(id, file.readText())
        InstallationId.cachedInstallationId = null // as in a new process
        assertEquals(id, InstallationId.getInstallationId(app))

        InstallationId.cachedInstallationId = null
        file.delete()
        // A directory in the file's place makes reading and writing fail, which surfaces as a
        // RuntimeException.
        file.mkdir()
        assertThrows(RuntimeException::class.java) { InstallationId.getInstallationId(app) }
        // Removes the empty directory so the next call can create the file again.
        file.delete()
    }

    @Test
    fun identifiersComeFromTheProviderAndFollowItsChanges() {
        // Before the provider is registered, the identifier calls report no support and no OAID.
        assertFalse(IdentifierUtils.isSupported(app))
        assertNull(IdentifierUtils.getOaid(app))

        Robolectric.setupContentProvider(IdentifierIdProvider::class.java, IdentifierIdClient.AUTHORITY)
        // Each value is written through update on the path IdentifierId/<kind>, with the package
        // appended for per-app ids, under the "value" key.
        fun provide(path: String, value: String?) = app.contentResolver.update(
            Uri.parse("content://${IdentifierIdClient.AUTHORITY}/IdentifierId/$path"),
            ContentValues().apply { put("value", value) }, null, null,
        )
        assertTrue(IdentifierUtils.isSupported(app))
        provide("OAID", "oaid-1")
        assertEquals("oaid-1", IdentifierUtils.getOaid(app))
        provide("OAID", "oaid-2") // the kept value follows through the observer
        assertEquals("oaid-2", IdentifierUtils.getOaid(app))
        // A null value clears the kept OAID, and getOaid then returns null.
        provide("OAID", null)
        assertNull(IdentifierUtils.getOaid(app))

        // VAID is looked up for the app's own package and AAID for another package. UDID was never
        // written, so it is null.
        provide("VAID/${app.packageName}", "vaid")
        provide("AAID/other.app", "aaid")
        assertEquals("vaid", IdentifierUtils.getVaid(app))
        assertEquals("aaid", IdentifierUtils.getAppIdByPackage(app, "other.app"))
        assertNull(IdentifierUtils.getUdidByPackage(app, "other.app"))
    }
}
