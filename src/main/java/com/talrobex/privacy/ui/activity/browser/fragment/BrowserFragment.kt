/*
 * Fragment that fills one RecyclerView with either a fixed grid of recommended sites or the stored
 * bookmark list, chosen by a tab type string in its arguments. initView builds the adapter, picks
 * the layout manager and does the first load. Later reloads go through loadData, which is reached
 * from the adapter's first callback, an OK result for REQUEST_CODE, or a RefreshEvent posted on
 * EventBus. The fragment stays registered with EventBus from initView until onDestroyView, so
 * events only reach it while its view exists.
 */
package com.talrobex.privacy.ui.activity.browser.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.browser.panel.BrowserMultiTypeAdapter
import app.browser.recommend.RecommendInfo
import app.data.BookmarkInfo
import app.util.ImageUtils
import com.google.gson.Gson
import com.kk.movie.R
import com.kk.movie.base.BaseDataModel
import com.kk.movie.base.BaseFragment
import com.kk.movie.browser.BrowserMainActivity
import com.kk.movie.mvp.model.BrowserAddBookMarksModel
import com.kk.movie.mvp.model.BrowserBookMarksModel
import com.kk.movie.mvp.model.BrowserRecommendModel
import kotlinx.android.synthetic.main.fragment_browser.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.IOException
import java.io.InputStream

class BrowserFragment : BaseFragment() {

    /**
     * Null until initView builds it, hence the safe calls in the loaders.
     */
    private var adapter: BrowserMultiTypeAdapter? = null


    /**
     * Empty marker event; posting it on EventBus makes the fragment reload through loadData.
     */
    class RefreshEvent {
    }

    companion object {
        val TAG: String = BrowserFragment::class.java.simpleName

        const val DEFAULT_HOME_URL: String = "https://www.baidu.com/"

        /**
         * Request code checked in onActivityResult; only an OK result carrying it triggers a
         * reload.
         */
        const val REQUEST_CODE: Int = 102

    }

    private val layoutId: Int = R.layout.fragment_browser


    override val layoutResource: Int get() {
        return layoutId
    }

    override fun initView() {
        EventBus.getDefault().register(this)
        val type = arguments?.getString(BrowserMainActivity.BUNDLE_KEY) ?: ""
        // The first callback reloads the current tab. The second wraps a bookmark and inserts it
        // at position 1, just after the add-bookmark entry that loadBookmarks places at 0.
        adapter = BrowserMultiTypeAdapter({
                loadData()
            }, {
                val element = BrowserBookMarksModel(it)
                adapter?.insert(element, 1)
            })

        recyclerView.adapter = adapter
        // A type matching neither entry of TAB_TYPES, including the empty default used when the
        // arguments are missing, gets no layout manager and no data.
        if (type == BrowserMainActivity.TAB_TYPES[0]) {
            recyclerView.layoutManager = GridLayoutManager(activity, 4)
            loadRecommendList()
        } else if (type == BrowserMainActivity.TAB_TYPES[1]) {
            recyclerView.layoutManager = LinearLayoutManager(activity)
            loadBookmarks()
        }

    }

    /**
     * Returns early if the fragment has no context. The list shown is fixed at four entries, each
     * a URL, a label and an icon.
     */
    private fun loadRecommendList() {
        val context = context ?: return
        val recommendListStr = readAsset(context, "recommend.json")
        val recommendInfo = Gson().fromJson(recommendListStr, RecommendInfo::class.java)
        val items = ArrayList<BaseDataModel>()
        items.add(BrowserRecommendModel("https://www.baidu.com", "百度", R.drawable.icon_baidu))
        items.add(BrowserRecommendModel("https://v.qq.com", "腾讯", R.drawable.tengxuntv))
        items.add(BrowserRecommendModel("https://www.youku.com", "优酷", R.drawable.youkutv))
        items.add(BrowserRecommendModel("https://www.iqiyi.com", "爱奇艺", R.drawable.aiqiyitv))
        adapter?.setData(items)
    }

    /**
     * Reads the tab type from the arguments again on each call; only the bookmarks tab reloads.
     */
    private fun loadData() {
        val type = arguments?.getString(BrowserMainActivity.BUNDLE_KEY) ?: ""

        if (type == BrowserMainActivity.TAB_TYPES[0]) {
            // nothing to reload on the recommend tab
        } else if (type == BrowserMainActivity.TAB_TYPES[1]) {
            loadBookmarks()
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE) {
            loadData()
        }
    }

    /**
     * Runs on the main thread, so it can touch the adapter whichever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetMessage(message: RefreshEvent) {
        loadData()
    }

    /**
     * Rebuilds the whole list: the add-bookmark entry at index 0, then every stored bookmark from
     * the DAO, newest first.
     */
    private fun loadBookmarks() {
        val items = ArrayList<BaseDataModel>()
        items.add(BrowserAddBookMarksModel())
        val listDB: List<BookmarkInfo> =
                ImageUtils.bookMarksDao.queryBuilder().list()
        val bookMarksList = listDB.map { BrowserBookMarksModel(it) }

        items.addAll(bookMarksList.sortedWith(BookmarkTimeComparator()))
        adapter?.setData(items)

    }

    // Newest bookmarks first.
    internal class BookmarkTimeComparator<T> : Comparator<T> {
        /**
         * The arguments are swapped, so a larger updateTime sorts earlier. With o1 at 5 and o2 at
         * 9, compareValues(9, 5) is positive, so 5 goes after 9. Every element must be a
         * BrowserBookMarksModel, or the cast throws.
         */
        override fun compare(o1: T, o2: T): Int {
            return compareValues(
                    (o2 as BrowserBookMarksModel).bookMarksInfo.updateTime,
                    (o1 as BrowserBookMarksModel).bookMarksInfo.updateTime
            )
        }
    }

    // Reads an asset as text; read errors are printed and yield an empty string.
    private fun readAsset(context: Context, fileName: String): String? {
        var json = ""
        try {
            // A null asset manager or null stream returns null rather than the empty string.
            val assets = context.assets ?: return null
            val input: InputStream = assets.open(fileName) ?: return null
            try {
                val buffer = ByteArray(input.available())
                input.read(buffer)
                json = String(buffer, Charsets.UTF_8)
                try {
                    input.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The text, which is empty on failure, is printed to standard output before it is
        // returned.
        println(json)

        return json
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // initView registers again when the view is made again.
        EventBus.getDefault().unregister(this)
    }
}
