/*
 * Shows a full-width confirmation sheet at the bottom of the screen for one bookmark. Cancel, an
 * outside tap or back only close it. Confirm deletes the bookmark through the DAO in ImageUtils,
 * closes the dialog and then passes the same bookmark to the listener.
 */
package app.bookmark.edit

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import app.data.BookmarkInfo
import app.ui.dialog.SelectAppDialog
import app.util.ImageUtils
import com.kk.movie.R

class BookMarksDeleteDialog(
    context: Context,
    private val  bookMarksInfo: BookmarkInfo,
    val clickItemListener: (BookmarkInfo) -> Unit
) :
    SelectAppDialog(context) {
    init {
        initView(context)
    }
 
    private fun initView(context: Context) {
        //设置对话框宽度全屏，显示在底部
        setContentView(R.layout.item_delete_book_marks)
        val window = window
        val layoutParams = window!!.attributes
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.attributes = layoutParams
        window.setGravity(Gravity.BOTTOM or Gravity.CENTER)
        setCanceledOnTouchOutside(true) // 外部点击取消
        setCancelable(true) // 可以通过返回键取消

        findViewById<TextView>(R.id.textCancel).setOnClickListener { dismiss() }

        findViewById<TextView>(R.id.textConfirm).setOnClickListener {
              // Deleting before the callback means a listener that reloads bookmarks no longer
              // finds this one.
              ImageUtils.bookMarksDao.delete(bookMarksInfo)
              dismiss()
              clickItemListener.invoke(bookMarksInfo)
        }
    }
}
