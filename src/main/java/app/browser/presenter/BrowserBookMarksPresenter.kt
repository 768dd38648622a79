/*
 * Binds one saved-bookmark row: Glide loads the icon, the name and URL fill the text views, a tap
 * opens the URL in the browser activity and a long press opens an options dialog. When the
 * bookmark has no icon URL, bind starts a thread running BookMarksRefreshTask. That task fetches
 * the page with Jsoup, writes the title and icon into the bookmark, saves it through the DAO and
 * re-binds on the main thread.
 */
package app.browser.presenter

import android.widget.ImageView
import android.widget.TextView
import app.bookmark.edit.BookMarksOptionsDialog
import app.util.ImageUtils
import app.util.ThreadUtils
import com.bumptech.glide.Glide
import com.kk.movie.R
import com.kk.movie.base.BaseActivity
import com.kk.movie.base.BaseDataPresenter
import com.kk.movie.browser.BrowserOperationActivity
import com.kk.movie.mvp.model.BrowserBookMarksModel
import com.kk.movie.mvp.view.BrowserBookMarksView
import com.talrobex.privacy.ui.activity.browser.fragment.BrowserFragment
import org.jsoup.Jsoup
import java.util.HashMap
import java.util.regex.Pattern

class BrowserBookMarksPresenter(
    view: BrowserBookMarksView,
    private val clickItemListener: () -> Unit,
) : BaseDataPresenter<BrowserBookMarksView, BrowserBookMarksModel>(view) {

    override fun bind(model: BrowserBookMarksModel) {
        val bookInfo = model.bookMarksInfo
        // The placeholder covers loading and the error drawable covers a failed load, so a row
        // still lacking an icon shows the default one.
        Glide.with(view.context)
            .load(bookInfo.iconUrl)
            .error(R.drawable.icon_brow_normal)
            .placeholder(R.drawable.icon_brow_normal)
            .centerCrop()
            .into(view.findViewById<ImageView>(R.id.imageView))
        view.findViewById<TextView>(R.id.textViewTitle).text = bookInfo.name

        view.findViewById<TextView>(R.id.textViewDesc).text = bookInfo.url

        view.setOnClickListener {
            BrowserOperationActivity.launch(view.context, model.bookMarksInfo.url, BrowserFragment.REQUEST_CODE)
        }
        // Returning true consumes the long press so the tap listener does not fire as well; the
        // dialog's callback reaches the owner through clickItemListener.
        view.setOnLongClickListener {
            BookMarksOptionsDialog(view.context, bookInfo) {
                clickItemListener()
            }.show()
            true
        }

        // Only a null icon URL starts a fetch; fetchPageInfo stores a non-null string, empty when
        // nothing was found, so the rebind it triggers does not fetch again.
        if (bookInfo.iconUrl == null) {
            Thread(BookMarksRefreshTask(this, model)).start()
        }
    }

    private fun fetchPageInfo(siteUrl: String?, model: BrowserBookMarksModel): MutableMap<String, String> {
        var logo = ""
        var title = ""
        val map = HashMap<String, String>()
        try {
            val document = Jsoup.connect(siteUrl).get();
            val head = document.select("head")
            // Only the first title in head and the first img element are read; a page lacking
            // either throws and takes the catch path.
            title = head[0].select("title")[0].text();
            map["tilte"] = title
            val elements = document.select("img")
            var html = elements[0].select("img")[0].toString()
            //正则匹配获取img标签内容
            val pImg = Pattern.compile("<img.*src\\s*=\\s*(.*?)[^>]*?>", Pattern.CASE_INSENSITIVE)
            val mImg = pImg.matcher(html)
            // The img pattern scans the original tag string while each match is appended to html;
            // the src pattern then scans the grown string and keeps its last capture. For <img
            // src="a.png">, html becomes that tag, a comma and the tag again, and logo ends as
            // a.png.
            while (mImg.find()) {
                html += ("," + mImg.group())
                //正则获取图片src
                val pSrc = Pattern.compile("src\\s*=\\s*\"?(.*?)(\"|>|\\s+)")
                val mSrc = pSrc.matcher(html)
                while (mSrc.find()) {
                    logo = mSrc.group(1)
                }
            }
            if (logo.startsWith("//")) {
                logo = "http:$logo"
            } else if (logo.startsWith("www.")) {
                logo = BrowserOperationActivity.HTTP_PREFIX + logo
            }
            map["logo"] = logo
        } catch (e: Exception) {
            e.printStackTrace()
            // On failure the model still gets whatever title and logo were read before the
            // exception; without a title the saved name stays.
            model.bookMarksInfo.apply {
                iconUrl = if (logo.isEmpty()) "" else logo
                name = if (title.isEmpty()) name else title
                ImageUtils.bookMarksDao.update(this)
            }
        }
        // This runs on both paths, so the stored bookmark ends with the latest logo, or an empty
        // one if none was found, and the title if one was found.
        model.bookMarksInfo.apply {
            iconUrl = logo
            name = if (title.isEmpty()) name else title
            ImageUtils.bookMarksDao.update(this)
        }
        return map
    }

    class BookMarksRefreshTask(
        private val presenter: BrowserBookMarksPresenter,
        private val model: BrowserBookMarksModel,
    ) : Runnable {
        override fun run() {
            presenter.fetchPageInfo(BrowserOperationActivity.buildSearchUrl(model.bookMarksInfo.url), model)
            ThreadUtils.runOnMainThread {
                // The view's context must be a BaseActivity for this cast; a finishing or
                // destroyed activity gets no rebind.
                if (!BrowserOperationActivity.isFinishingOrDestroyed(presenter.view.context as BaseActivity)) {
                    presenter.bind(model)
                }
            }
        }
    }

    companion object {
        private const val TAG = "BrowserBookMarksModelPresenter"
        private const val pngSuffix = ".png"
        private const val jpgSuffix = ".jpg"
    }
}
