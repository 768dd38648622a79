/*
 * Robolectric tests for the two global dialog helpers, LoadingDialogHelper and
 * ProgressDialogManager. Each test shows a dialog over a resumed activity, reads it back through
 * ShadowDialog.getLatestDialog, then dismisses it through the helper. It also checks that asking
 * from a non-activity context or a finished activity creates no dialog. A last step checks that a
 * pending dialog tied to an older activity gives way to one built for the newer activity. Both
 * helpers keep state across calls, so each test ends with a dismiss.
 */
package app.ui

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.ui.dialog.ProgressDialogManager
import app.ui.loading.LoadingDialogHelper
import app.util.ActivityUtils
import cn.pedant.SweetAlert.SweetAlertDialog
import com.kk.movie.mainmoudle.activity.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/** The loading dialog and the progress dialog, each shown over a live activity and dismissed. */
@RunWith(RobolectricTestRunner::class)
class DialogHelpersTest {
    /**
     * setup() drives the activity through create, start and resume, so it is live and able to host
     * a dialog.
     */
    private fun live() = Robolectric.buildActivity(WebViewActivity::class.java).setup().get()

    /**
     * Gathers every TextView text in a view tree, depth first. A TextView gives its own text, a
     * ViewGroup gives its children's texts in order, and any other view gives an empty list.
     */
    private fun texts(v: View): List<String> = (v as? TextView)?.let { listOf(it.text.toString()) }
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it)) } } ?: emptyList()

    @Test
    fun loadingDialogShowsOnlyForALiveBaseActivity() {
        val a = live()
        LoadingDialogHelper.showLoading(a)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertTrue("Loading..." in texts(dialog.window!!.decorView))
        LoadingDialogHelper.dismissLoading()
        assertFalse(dialog.isShowing)

        // An application context and then a finished activity should each produce no new dialog.
        // The assertSame below proves the latest dialog is still the first one.
        LoadingDialogHelper.showLoading(RuntimeEnvironment.getApplication())
        LoadingDialogHelper.dismissLoading()
        a.finish()
        LoadingDialogHelper.showLoading(a)
        LoadingDialogHelper.dismissLoading()
        assertSame(dialog, ShadowDialog.getLatestDialog())

        // one built for an activity that could not show it is not shown over the next one
        LoadingDialogHelper.showLoading(a)
        val b = live()
        LoadingDialogHelper.showLoading(b)
        // The dialog's context resolves to b, so a new dialog was built for b and not reused from
        // the finished a.
        assertSame(b, ActivityUtils.getActivityFromContext(ShadowDialog.getLatestDialog().context))
        LoadingDialogHelper.dismissLoading()
    }

    @Test
    fun progressDialogShowsWithItsTextsThenDismisses() {
        val a = live()
        // The arguments after the activity are the alert type, title, confirm text and cancel
        // text, in the order the assert at 63 reads them back.
        ProgressDialogManager.show(a, SweetAlertDialog.PROGRESS_TYPE, "Loading", "OK", "Cancel")
        val dialog = ShadowDialog.getLatestDialog() as SweetAlertDialog
        assertTrue(dialog.isShowing)
        assertEquals(SweetAlertDialog.PROGRESS_TYPE, dialog.alertType)
        assertEquals(listOf("Loading", "OK", "Cancel"), listOf(dialog.titleText, dialog.confirmText, dialog.cancelText))
        ProgressDialogManager.dismiss()
        assertFalse(dialog.isShowing)

        // With a finished activity, show builds nothing, so the latest dialog stays the dismissed
        // one.
        a.finish()
        ProgressDialogManager.show(a, text = "Again")
        assertSame(dialog, ShadowDialog.getLatestDialog())

        // left showing over one activity, then asked for by the next
        ProgressDialogManager.show(live())
        val c = live()
        ProgressDialogManager.show(c)
        // The dialog's context resolves to c, so the one left over the earlier activity was not
        // reused.
        assertSame(c, ActivityUtils.getActivityFromContext(ShadowDialog.getLatestDialog().context))
        ProgressDialogManager.dismiss()
    }
}
