/*
 * Binds one recommended-site row: Glide loads the model's icon, its name becomes the title, and a
 * tap opens its URL in the browser activity.
 */
package app.browser.presenter

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.kk.movie.R
import com.kk.movie.base.BaseDataPresenter
import com.kk.movie.browser.BrowserOperationActivity
import com.kk.movie.mvp.model.BrowserRecommendModel
import com.kk.movie.mvp.view.BrowserRecommendView
import com.talrobex.privacy.ui.activity.browser.fragment.BrowserFragment

class BrowserRecommendPresenter(
    view: BrowserRecommendView,
    private val clickItemListener: () -> Unit,
) : BaseDataPresenter<BrowserRecommendView, BrowserRecommendModel>(view) {

    override fun bind(model: BrowserRecommendModel) {
        // No placeholder or error drawable is set, unlike the bookmark rows, so a missing or
        // failed icon leaves no default image.
        Glide.with(view.context)
            .load(model.icon)
            .into(view.findViewById<ImageView>(R.id.imageView))
        view.findViewById<TextView>(R.id.textViewTitle).text = model.name
        // Opens model.url in the browser activity with the same request code the bookmark rows
        // pass.
        view.setOnClickListener {
            BrowserOperationActivity.launch(view.context, model.url, BrowserFragment.REQUEST_CODE)
        }
    }
}
