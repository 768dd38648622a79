/*
 * Binds the add-bookmark row: a tap opens AddBookMarkDialog, and the bookmark the dialog returns
 * is handed to clickItemListener. The model argument is not read; bind only installs the click
 * handler.
 */
package app.browser.presenter

import app.data.BookmarkInfo
import app.browser.addbookmark.AddBookMarkDialog
import com.kk.movie.base.BaseDataPresenter
import com.kk.movie.mvp.model.BrowserAddBookMarksModel
import com.kk.movie.mvp.view.BrowserAddBookMarksView

class BrowserAddBookMarksPresenter(
    view: BrowserAddBookMarksView,
    private val clickItemListener: (info: BookmarkInfo) -> Unit,
) : BaseDataPresenter<BrowserAddBookMarksView, BrowserAddBookMarksModel>(view) {

    override fun bind(model: BrowserAddBookMarksModel) {
        view.setOnClickListener {
            AddBookMarkDialog(view.context) { bookMark ->
                clickItemListener(bookMark)
            }.show()
        }
    }
}
