/*
 * Shared click listener that ignores every click; the address bar installs it.
 */
package com.kk.movie.browser

import android.view.View

object EmptyClickListener : View.OnClickListener{
    override fun onClick(v: View?) {}
}
