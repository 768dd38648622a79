/*
 * Lets one list mix recommended sites, bookmarks and an add-bookmark entry by mapping each model
 * class to a view factory and a presenter factory. registerModels pairs each model type with a
 * singleton factory that inflates its row view. It also pairs the type with an anonymous factory
 * that builds that row's presenter. The adapter's two callbacks are passed into those presenters.
 * The no-argument callback goes to both the recommend and bookmark presenters. The bookmark-taking
 * callback goes to the add-bookmark presenter.
 */
package app.browser.panel

import android.view.ViewGroup
import app.bookmark.MultiTypeAdapter
import app.bookmark.MultiTypeAdapter.PresenterFactory
import app.bookmark.MultiTypeAdapter.ViewFactory
import app.browser.presenter.BrowserAddBookMarksPresenter
import app.browser.presenter.BrowserBookMarksPresenter
import app.browser.presenter.BrowserRecommendPresenter
import app.data.BookmarkInfo
import com.kk.movie.base.BaseDataModel
import com.kk.movie.base.BaseDataPresenter
import com.kk.movie.mvp.model.BrowserAddBookMarksModel
import com.kk.movie.mvp.model.BrowserBookMarksModel
import com.kk.movie.mvp.model.BrowserRecommendModel
import com.kk.movie.mvp.view.BrowserAddBookMarksView
import com.kk.movie.mvp.view.BrowserBookMarksView
import com.kk.movie.mvp.view.BrowserRecommendView

class BrowserMultiTypeAdapter(private val clickItemAddListener: () -> Unit,
                              private val clickAddBookMarksListener: (BookmarkInfo) -> Unit
): MultiTypeAdapter<BaseDataModel>() {

    override fun registerModels() {

        // Recommend rows and bookmark rows both receive clickItemAddListener, so the same callback
        // can fire from either row type.
        register(BrowserRecommendModel::class.java, RecommendViewFactory,object :PresenterFactory<BrowserRecommendView, BrowserRecommendModel>{
            override fun createPresenter(view: BrowserRecommendView): BaseDataPresenter<BrowserRecommendView, BrowserRecommendModel> {
                return BrowserRecommendPresenter(view, clickItemAddListener)
            }
        })

        register(BrowserBookMarksModel::class.java, BookMarksViewFactory,object :PresenterFactory<BrowserBookMarksView, BrowserBookMarksModel>{
            override fun createPresenter(view: BrowserBookMarksView): BaseDataPresenter<BrowserBookMarksView, BrowserBookMarksModel> {
                return BrowserBookMarksPresenter(view, clickItemAddListener)
            }
        })

        register(BrowserAddBookMarksModel::class.java, AddBookMarksViewFactory,object :PresenterFactory<BrowserAddBookMarksView, BrowserAddBookMarksModel>{
            override fun createPresenter(view: BrowserAddBookMarksView): BaseDataPresenter<BrowserAddBookMarksView, BrowserAddBookMarksModel> {
                // Only this presenter gets clickAddBookMarksListener, the callback that takes a
                // BookmarkInfo.
                return BrowserAddBookMarksPresenter(view, clickAddBookMarksListener)
            }
        })
    }

    /**
     * The view factories are stateless objects, so one instance of each is shared by every
     * adapter.
     */
    object RecommendViewFactory: ViewFactory<BrowserRecommendView> {
        override fun createView(parent: ViewGroup): BrowserRecommendView {
            return BrowserRecommendView.inflate(parent)
        }
    }

    object BookMarksViewFactory: ViewFactory<BrowserBookMarksView> {
        override fun createView(parent: ViewGroup): BrowserBookMarksView {
            return BrowserBookMarksView.inflate(parent)
        }
    }


    object AddBookMarksViewFactory: ViewFactory<BrowserAddBookMarksView> {
        override fun createView(parent: ViewGroup): BrowserAddBookMarksView {
            return BrowserAddBookMarksView.inflate(parent)
        }
    }
}
