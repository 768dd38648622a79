/*
 * Opens as a bottom sheet that shows a bookmark's name with cancel, edit and delete actions. Edit
 * and delete each close this sheet, then open a follow-up dialog for the same bookmark. The
 * listener is never called here directly, only when that follow-up invokes its own callback, and
 * it always receives this dialog's bookmark.
 */
package app.bookmark.edit

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import app.data.BookmarkInfo
import app.ui.dialog.SelectAppDialog
import com.kk.movie.R

class BookMarksOptionsDialog(
    context: Context,

    private val bookMarksInfo: BookmarkInfo,
    val clickItemListener: (BookmarkInfo) -> Unit
) :
    SelectAppDialog(context) {
    init {
        initView(context)
    }

    private fun initView(context: Context) {
        //设置对话框宽度全屏，显示在底部
        setContentView(R.layout.item_oper_book_marks)
        val window = window
        val layoutParams = window!!.attributes
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.attributes = layoutParams
        window.setGravity(Gravity.BOTTOM or Gravity.CENTER)
        setCanceledOnTouchOutside(true) // 外部点击取消
        setCancelable(true) // 可以通过返回键取消
        val tvName = findViewById<TextView>(R.id.textView)
        tvName.text = bookMarksInfo.name
        findViewById<TextView>(R.id.textCancel).setOnClickListener { dismiss() }

        val editDialog = findViewById<TextView>(R.id.textEdit)
        // Dismissing first keeps only one bottom sheet on screen at a time.
        editDialog.setOnClickListener {
            dismiss()
            BookMarkEditDialog(context, bookMarksInfo) {
                clickItemListener.invoke(bookMarksInfo)
            }.show()

        }

        // The delete dialog removes the record before its callback fires, so the listener here
        // runs after the deletion.
        findViewById<TextView>(R.id.textDelete).setOnClickListener {
            dismiss()
            BookMarksDeleteDialog(context, bookMarksInfo) {
                clickItemListener.invoke(bookMarksInfo)
            }.show()

        }
    }
}
