/*
 * A Dialog for the given context, styled with R.style.select_app_dialog and open for subclassing.
 */
package app.ui.dialog

import android.app.Dialog
import android.content.Context
import com.kk.movie.R

open class SelectAppDialog(
    windowContext: Context,
) : Dialog(
    windowContext,
    R.style.select_app_dialog
)
