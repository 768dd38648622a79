/*
 * Shows a full-width dialog pinned to the bottom of the screen where the user types a URL to
 * bookmark. On confirm, blank input is ignored silently and input with no dot gets a toast.
 * Otherwise a new bookmark is stored through the DAO, the dialog closes, and the saved bookmark is
 * handed to the caller's callback.
 */
package app.browser.addbookmark

import android.content.Context
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView
import app.data.BookmarkInfo
import app.ui.dialog.SelectAppDialog
import app.util.ImageUtils
import app.common.core.util.ToastUtils
import com.kk.movie.R
import kotlinx.android.synthetic.main.item_add_book_marks.*

class AddBookMarkDialog(context:Context,
                        val clickItemListener: (BookmarkInfo) -> Unit
) : SelectAppDialog(context) {

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        setContentView(R.layout.item_add_book_marks)
        //设置窗口属性
        val lp = window!!.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        if (window != null) {
            window!!.attributes = lp
        }
        if (window != null) {
            window!!.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
        }
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        // 取消
        findViewById<TextView>(R.id.textCancel).setOnClickListener {
            dismiss()
        }

        // 保存
        findViewById<TextView>(R.id.textConfirm).setOnClickListener {
            // Null, empty or whitespace-only text (for example "   ") ends the click with no
            // message.
            if (editTextView.text.isNullOrEmpty()){
                return@setOnClickListener
            }else if (editTextView.text.trim().isEmpty()){
                return@setOnClickListener
            }

            if (!editTextView.text.trim().contains(".")){
                ToastUtils.showShort(context.resources.getString(R.string.invalid_url))
                return@setOnClickListener
            }

            // The untrimmed text is stored, so leading or trailing spaces that the checks looked
            // past stay in the URL.
            val url:String = editTextView.text.toString()
            val currentTimeMillis= System.currentTimeMillis()
            val bookMarksInfo = BookmarkInfo(
                null,
                null,
                null,
                url,
                currentTimeMillis)

            // The insert runs before dismiss and the callback, so the listener receives a bookmark
            // that is already written.
            ImageUtils.bookMarksDao.insert(bookMarksInfo)
            dismiss()
            clickItemListener(bookMarksInfo)
        }
    }
}
