/*
 * Shows a bottom-anchored dialog for renaming a stored bookmark and changing its url, prefilled
 * from the record passed in. On confirm it rejects a blank name, a blank url, or a url already
 * held by a bookmark with a different id; each rejection shows a toast and leaves the dialog open.
 * Otherwise it writes the name and trimmed url into that same record, updates it through the
 * bookmarks DAO, dismisses, and hands the record to the callback.
 */
package app.bookmark.edit

import android.content.Context
import android.view.Gravity
import android.view.WindowManager
import app.data.BookmarkInfo
import app.ui.dialog.SelectAppDialog
import app.util.ImageUtils
import app.common.core.util.ToastUtils
import com.kk.movie.R
import com.kk.movie.gen.BookMarksInfoDao
import kotlinx.android.synthetic.main.item_edit_book_marks.*

/**
 * 编辑书签
 */
class BookMarkEditDialog(
    context: Context,
    private val bookMarksInfo: BookmarkInfo,
    val clickItemListener: (BookmarkInfo) -> Unit,
) :
    SelectAppDialog(context) {

    init {
        initViews(context)
    }

    private fun initViews(context: Context) {
        setContentView(R.layout.item_edit_book_marks)
        val window = window
        val lp = window!!.attributes
        // The dialog spans the full width and only grows as tall as its content.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = lp
        window.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
        setCanceledOnTouchOutside(true)
        setCancelable(true)

        editTextViewName.setText(bookMarksInfo.name)
        // Puts the cursor after the prefilled text; a null name gives position 0.
        editTextViewName.setSelection(bookMarksInfo.name?.length ?: 0)
        editTextViewUrl.setText(bookMarksInfo.url)
        editTextViewUrl.setSelection(bookMarksInfo.url?.length ?: 0)
        textCancel.setOnClickListener {
            dismiss()
        }

        textConfirm.setOnClickListener {
            // The trim check catches whitespace-only input: "   " passes isNullOrEmpty but trims
            // to empty, so it is rejected too.
            if (editTextViewName.text.isNullOrEmpty() || editTextViewName.text.trim().isEmpty()) {
                ToastUtils.showShort(context.resources.getString(R.string.please_enter_title))
                return@setOnClickListener
            }

            if (editTextViewUrl.text.isNullOrEmpty() || editTextViewUrl.text.trim().isEmpty()) {
                ToastUtils.showShort(context.resources.getString(R.string.please_enter_url))
                return@setOnClickListener
            }

            // Another bookmark (different id) already uses this url
            val isExist = ImageUtils.bookMarksDao.queryBuilder()
                .where(BookMarksInfoDao.Properties.Url.eq(editTextViewUrl.text.toString().trim()))
                .list().find { it.id != bookMarksInfo.id }
                ?.let {
                    // A match shows the toast and yields true; with no match the chain is null and
                    // the elvis below turns it into false.
                    ToastUtils.showShort(context.resources.getString(R.string.the_url_already_exists))
                    true
                }
                ?: false
            if (isExist) {
                return@setOnClickListener
            }
            // The name is stored as typed, untrimmed, while the url is trimmed to the same form
            // the duplicate query used.
            bookMarksInfo.name = editTextViewName.text.toString()
            bookMarksInfo.url = editTextViewUrl.text.toString().trim()
            ImageUtils.bookMarksDao.update(bookMarksInfo)
            dismiss()
            // The callback runs after dismiss and receives the same instance that was passed in,
            // now changed.
            clickItemListener.invoke(bookMarksInfo)
        }
    }

}
