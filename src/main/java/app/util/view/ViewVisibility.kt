package app.util.view

import android.view.View

/**
 * 将视图[View]设置为[View.GONE]
 *
 * @receiver the target view.
 */
fun View.setGone() {
    // GONE also gives up the view's layout space; INVISIBLE keeps it.
    this.visibility = View.GONE
}

/**
 * 将视图[View]设置为[View.INVISIBLE]
 *
 * @receiver the target view.
 */
fun View.setInvisible() {
    this.visibility = View.INVISIBLE
}

/**
 * 将视图[View]设置为[View.VISIBLE]
 *
 * @receiver the target view.
 */
fun View.setVisible() {
    this.visibility = View.VISIBLE
}
