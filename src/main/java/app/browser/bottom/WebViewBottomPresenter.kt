/*
 * Drives a browser's bottom toolbar from an AgentWeb model. Each bind sets the back and forward
 * icons and enabled state from the WebView history, shows whether the current page is bookmarked,
 * and wires the bookmark and home buttons. A bookmark matches the page when its name equals the
 * page title and its url equals the page url or one of two forms built by
 * BrowserOperationActivity. Tapping the bookmark button inserts or deletes the record, calls bind
 * again so the icons follow the new state, and posts a refresh event. Toolbar state only changes
 * when bind runs.
 */
package app.browser.bottom

import android.app.Activity
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import app.browser.agentweb.AgentWebModel
import app.data.BookmarkInfo
import app.util.ImageUtils
import com.bumptech.glide.Glide
import com.just.agentweb.AgentWeb
import com.kk.movie.R
import com.kk.movie.base.BaseActivity
import com.kk.movie.base.BaseDataPresenter
import com.kk.movie.browser.BrowserOperationActivity
import com.kk.movie.gen.BookMarksInfoDao
import com.talrobex.privacy.ui.activity.browser.fragment.BrowserFragment
import com.talrobex.privacy.ui.activity.browser.view.WebViewBottomView
import org.greenrobot.eventbus.EventBus
import java.io.File

/**
 * 底部视图
 */
class WebViewBottomPresenter(view: WebViewBottomView) :
    BaseDataPresenter<WebViewBottomView, AgentWebModel>(view) {
    companion object {
        @JvmStatic
        val placeholderUrl = "测试url"
    }

    /**
     * Holds the model from the most recent bind.
     */
    var model: AgentWebModel? = null

    override fun bind(model: AgentWebModel) {
        this.model = model
        val agentWeb = model.agentWeb
        val webView = agentWeb.webCreator.webView

        // Setting a click listener makes the bar clickable, so taps on its empty area are consumed
        // instead of reaching views beneath it.
        view.setOnClickListener(NoopClickListener)

        // A missing web creator or WebView counts as having no history.
        val canGoBack = agentWeb.webCreator?.webView?.canGoBack() ?: false
        if (canGoBack) {
            view.findCachedView<ImageView>(R.id.imageLeft)!!.isEnabled = true
            Glide.with(view.context).load(R.drawable.icon_web_left_enabnle)
                .into(view.findCachedView<ImageView>(R.id.imageLeft)!!)
            view.findCachedView<ImageView>(R.id.imageLeft)!!
                .setOnClickListener(BackClickListener(agentWeb))
        } else {
            Glide.with(view.context).load(R.drawable.icon_web_left_disable)
                .into(view.findCachedView<ImageView>(R.id.imageLeft)!!)
            // A disabled view does not deliver clicks, so a listener left from an earlier bind
            // does not fire.
            view.findCachedView<ImageView>(R.id.imageLeft)!!.isEnabled = false
        }

        val canGoForward = webView?.canGoForward() ?: false
        if (canGoForward) {
            Glide.with(view.context).load(R.drawable.icon_web_right_enable)
                .into(view.findCachedView<ImageView>(R.id.imageRight)!!)
            view.findCachedView<ImageView>(R.id.imageRight)!!.isEnabled = true
            view.findCachedView<ImageView>(R.id.imageRight)!!
                .setOnClickListener(ForwardClickListener(agentWeb))
        } else {
            Glide.with(view.context).load(R.drawable.icon_web_right_disable)
                .into(view.findCachedView<ImageView>(R.id.imageRight)!!)

            view.findCachedView<ImageView>(R.id.imageRight)!!.isEnabled = false
        }

        val bookMark =
            findBookMark(model)
        if (bookMark == null) {
            Glide.with(view.context).load(R.drawable.icon_web_uncollect)
                .into(view.findCachedView<ImageView>(R.id.imageCollect)!!)
        } else {
            Glide.with(view.context).load(R.drawable.icon_webview_collect)
                .into(view.findCachedView<ImageView>(R.id.imageCollect)!!)
            // True when iconUrl is null or empty: null?.isEmpty() is null, and null != false
            // holds.
            if (bookMark.iconUrl?.isEmpty() != false) {
                updateFavicon(webView, ImageUtils.createImageFile(view.context), bookMark)
            }
        }
        view.findCachedView<ImageView>(R.id.imageCollect)!!.setOnClickListener {
            // With no url there is nothing to look up or save, so the tap is ignored.
            if (webView?.url.isNullOrEmpty()) {
                return@setOnClickListener
            }
            saveOrRemoveBookMark(model)
            // Rebinding reruns the lookup, so the collect icon flips to the new state.
            bind(model)
            EventBus.getDefault().post(BrowserFragment.RefreshEvent())
        }



        Glide.with(view.context).load(R.drawable.icon_web_home)
            .into(view.findCachedView<ImageView>(R.id.imageHome)!!)
        // Finishes the host with RESULT_OK only when the context is a BaseActivity; otherwise the
        // tap does nothing.
        view.findCachedView<ImageView>(R.id.imageHome)!!.setOnClickListener {
            (view.context as? BaseActivity)?.apply {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    fun reload(model: AgentWebModel) {
        model.agentWeb.webCreator?.webView?.reload()
    }

    /**
     * Returns null when the url or title is null. The query requires the url to match any of the
     * three forms and, combined with that, the name to equal the title; for example a page titled
     * "News" matches only a record named "News" whose url is one of those forms. An empty result
     * gives null.
     */
    private fun findBookMark(
        model: AgentWebModel
    ): BookmarkInfo? =
        model.agentWeb.webCreator?.webView?.url?.let { url ->
            model.agentWeb.webCreator?.webView?.title?.let { title ->
                val imageFavicon =
                    model.agentWeb.webCreator?.webView?.findViewById<ImageView>(R.id.iv_icon)

                ImageUtils.bookMarksDao
                    .queryBuilder()
                    .whereOr(
                        BookMarksInfoDao.Properties.Url.eq(url),
                        BookMarksInfoDao.Properties.Url.eq(
                            BrowserOperationActivity.newHrefIfPrefixChanged(
                                url
                            )
                        ),
                        BookMarksInfoDao.Properties.Url.eq(
                            BrowserOperationActivity.newHrefWithDomainPrefix() + url
                        ),
                    )
                    .where(BookMarksInfoDao.Properties.Name.eq(title))
                    .list()
                    .takeIf { it?.isNotEmpty() == true }?.firstOrNull()
            }
        }


    private fun saveOrRemoveBookMark(model: AgentWebModel) {
        (view.context as? BaseActivity)?.apply {
            // The host's result is set to RESULT_OK before either branch, so both adding and
            // removing report OK.
            setResult(Activity.RESULT_OK)
        }

        val bookMarkInfo =
            findBookMark(model)
        if (bookMarkInfo != null) {
            // Removes the record that findBookMark matched, so a tap on a bookmarked page deletes
            // it.
            ImageUtils.bookMarksDao.delete(bookMarkInfo)
        } else {
            //保存到本地
            val imageFile =
                ImageUtils.createImageFile(view.context)
            val webView = model.agentWeb.webCreator.webView
            // Without a favicon nothing is written, yet the file path is still stored as the icon
            // path below.
            webView.favicon?.apply {
                ImageUtils.saveBitmap(this, imageFile?.absolutePath)
            }
            // Built with a null id, the page title, the icon path, the page url and the current
            // time in milliseconds.
            val bookMarks = BookmarkInfo(
                null,
                webView.title,
                imageFile?.absolutePath,
                webView.url,
                System.currentTimeMillis()
            )
            ImageUtils.bookMarksDao.insert(bookMarks)
        }
    }

    private fun updateFavicon(webView: WebView, imageFile: File?, bookMarkInfo: BookmarkInfo) {
        // The icon is saved and the record updated only when both the url and the favicon are
        // present; once iconUrl is filled, later binds skip this step.
        if (webView.url != null) {
            webView.favicon?.apply {
                ImageUtils.saveBitmap(this, imageFile?.absolutePath)
                bookMarkInfo.iconUrl = imageFile?.absolutePath
                ImageUtils.bookMarksDao.update(bookMarkInfo)
            }
        }
    }

    private object NoopClickListener : View.OnClickListener {
        override fun onClick(v: View) {}
    }

    internal class BackClickListener constructor(private val agentWeb: AgentWeb) :
        View.OnClickListener {
        override fun onClick(v: View) {
            // Back goes through AgentWeb, while forward calls goForward on the WebView directly.
            agentWeb.back()
        }
    }

    internal class ForwardClickListener constructor(private val agentWeb: AgentWeb) :
        View.OnClickListener {
        override fun onClick(v: View) {
            agentWeb.webCreator.webView.goForward()
        }
    }
}
