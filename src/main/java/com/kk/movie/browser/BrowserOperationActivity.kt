/*
 * Hosts a browser screen: an AgentWeb-managed WebView under an app bar, an address bar
 * (editTextView) that shows the page title and switches to the URL while focused, a refresh button
 * and a bottom bar presenter. initView builds AgentWeb with the custom settings, chrome client and
 * view client, then loads the intent extra after buildSearchUrl turns it into a URL or a
 * search-page query; if the extra gives nothing, the keyboard opens instead. Pressing Enter in the
 * address bar runs the same conversion and loads the result. The view client writes the outcome of
 * the first finished or failed load into mPageResult. Lifecycle and key events are forwarded to
 * AgentWeb, and downloads are handed to another app.
 */
package com.kk.movie.browser

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.webkit.DownloadListener
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.widget.Toast

import androidx.coordinatorlayout.widget.CoordinatorLayout

import androidx.annotation.Nullable
import androidx.annotation.RequiresApi

import com.google.android.material.appbar.AppBarLayout
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.just.agentweb.AbsAgentWebSettings
import com.just.agentweb.AgentWeb
import com.just.agentweb.DefaultDownloadImpl
import com.just.agentweb.DefaultWebClient
import com.just.agentweb.IAgentWebSettings
import com.just.agentweb.NestedScrollAgentWebView
import com.just.agentweb.PermissionInterceptor
import com.just.agentweb.PreAgentWeb
import com.just.agentweb.WebChromeClient
import com.just.agentweb.WebListenerManager
import com.just.agentweb.WebViewClient
import com.kk.movie.R
import com.kk.movie.base.BaseActivity
import com.kk.movie.widget.CustomEditText

import app.browser.agentweb.AgentWebModel
import app.browser.bottom.WebViewBottomPresenter
import app.util.view.setGone
import app.util.view.setVisible

import kotlinx.android.synthetic.main.activity_browser_oper.*

import java.io.UnsupportedEncodingException
import java.net.URLEncoder

class BrowserOperationActivity : BaseActivity() {

    // 游览器核心
    private var agentWeb: AgentWeb? = null
    /**
     * Created near the end of initView and bound to an AgentWebModel there and again on each title
     * callback; the refresh button reloads through its model, so it stays inert until binding has
     * happened.
     */
    var bottomController: WebViewBottomPresenter? = null
    /**
     * Title and URL of the last page that reported a nonempty title; the address bar shows
     * TITLE_KEY while unfocused and URL_KEY while focused.
     */
    private var pageInfo = hashMapOf(
            TITLE_KEY to "",
            URL_KEY to ""
    )
    // 是否有搜索
    private var searchPending = true
    // 页面加载结果：[0] 页面标识，[1] 结果
    val mPageResult = arrayOfNulls<String>(2 )

    /**
     * Logs each permission request and returns false for every one, so it adds no decision of its
     * own.
     */
    var permissionInterceptor: PermissionInterceptor =  object: PermissionInterceptor{
        override fun intercept(mUrl: String?, permission: Array<out String>, action: String?): Boolean {
            Log.i(TAG,"mUrl:$mUrl  permission:$permission action:$action")
            return false
        }
    }

    /**
     * Builds a new settings object on each call; initView calls it once. Its downloader does not
     * save files: every download URL goes to openExternalUrl instead. bindAgentWebSupport stores
     * the AgentWeb so its permission interceptor can be passed to the downloader.
     */
    fun getSettings(): IAgentWebSettings<*>?{
        return object : AbsAgentWebSettings() {
            /**
             * Separate from the activity's agentWeb field; only bindAgentWebSupport sets it.
             */
            var agentWeb: AgentWeb? = null

            override fun setDownloader(webView: WebView, listener: DownloadListener?): WebListenerManager {
                // agentWeb is only set once bindAgentWebSupport() has run; before that, null is passed here.
                val downloader = object : DefaultDownloadImpl(this@BrowserOperationActivity, webView, agentWeb?.permissionInterceptor) {
                    // A null URL is ignored; any other URL is opened by another app, or rejected
                    // with a toast when empty or a file URL.
                    override fun onDownloadStartInternal(
                            url: String?,
                            userAgent: String?,
                            contentDisposition: String?,
                            mimetype: String?,
                            contentLength: Long
                    ) {
                        url?.let {
                            openExternalUrl(url)
                        }
                    }
                }
                return super.setDownloader(webView, downloader)
            }

            override fun bindAgentWebSupport(agentWeb: AgentWeb) {
                this.agentWeb = agentWeb
            }
        }
    }


    /**
     * Keeps pageInfo and the address bar in step with the loaded page, and rebinds the bottom bar
     * on every title callback.
     */
    private val chromeClient: WebChromeClient = object : WebChromeClient() {
        override fun onReceivedTitle(view: WebView, title: String) {
            super.onReceivedTitle(view, title)
            // Titles that are empty, or arrive while the view has no URL, leave pageInfo and the
            // address bar unchanged.
            if (title.isNotEmpty() && !view.url.isNullOrEmpty()) {
                pageInfo[TITLE_KEY] = title
                pageInfo[URL_KEY] = view.url
                // 设置文本
                editTextView.setText(title)
                // 光标放置于最后面
                editTextView.setSelection(editTextView.text?.length ?: 0)
            }
            // This runs even when the title was skipped above; the bind happens only once both
            // bottomController and agentWeb exist, so titles arriving before initView creates the
            // presenter do not bind.
            bottomController?.let {
                agentWeb?.let {
                    bottomController?.bind(AgentWebModel(it))
                }
            }
        }
    }
    /**
     * timer maps each started URL to its start time in milliseconds; entries are overwritten on
     * reload and never removed. mPageResult is written by whichever comes first, onPageFinished
     * for a started URL or the legacy onReceivedError, because both clear searchPending.
     */
    private var webClient: WebViewClient = object : WebViewClient() {
        val timer = HashMap<String?,Long>()
        override fun onPageFinished(view: WebView, mUrl: String) {
            super.onPageFinished(view, mUrl)
            // A finish for a URL that never passed through onPageStarted is neither timed nor
            // recorded in mPageResult.
            if (timer[mUrl] != null ) {
                Log.i(
                        TAG,
                        "  page mUrl:$mUrl  used time:" + (System.currentTimeMillis() - timer[mUrl]!!)
                )
                if(searchPending) {
                    searchPending = false
                    if(mUrl.contains(SEARCH_URL_PREFIX)){
                        // The query text after the search prefix follows "google_". For example,
                        // "…&wd=abc&ie=UTF-8" gives "google_abc&ie=UTF-8".
                        mPageResult[0] = "google_" + mUrl.substring(mUrl.indexOf(SEARCH_URL_PREFIX) + SEARCH_URL_PREFIX.length)
                    }else{
                        mPageResult[0] = mUrl.substringAfter("//").substringBefore("/")
                    }
                    mPageResult[1] = "suc"

                }
            }
        }

        override fun onPageStarted(view: WebView?, mUrl: String?, favicon: Bitmap?) {
            super.onPageStarted(view, mUrl, favicon)
            Log.i(TAG, "mUrl:$mUrl onPageStarted  target:${getUrlFromIntent()}")
            timer[mUrl] = System.currentTimeMillis()
        }

        // The page key comes from the view's current URL, while failingUrl goes into the result
        // text. If the view or its URL is null, searchPending is still cleared, so mPageResult
        // stays unset for good.
        override fun onReceivedError(
                view: WebView?,
                errorCode: Int,
                description: String?,
                failingUrl: String?
        ) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            if(searchPending){
                searchPending = false
                view?.url?.let{ url ->
                    if(url.contains(SEARCH_URL_PREFIX)){
                        mPageResult[0] = "google_" + url.substring(url.indexOf(SEARCH_URL_PREFIX) + SEARCH_URL_PREFIX.length)
                    }else{
                        mPageResult[0] = url.substringAfter("//").substringBefore("/")
                    }
                    // E.g. code -2 with description d and failing URL u gives "fail_-2_d_u".
                    mPageResult[1] = "fail_" + errorCode + "_" + description + "_" + failingUrl
                }
            }
        }

        override fun onReceivedHttpError(
                view: WebView,
                request: WebResourceRequest,
                errorResponse: WebResourceResponse
        ) {
            super.onReceivedHttpError(view, request, errorResponse)
            //非常遗憾，加载页面失败啦!
        }

        // Any certificate error cancels the load before the base class is called.
        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            //证书错误时取消加载页面内容
            handler.cancel()
            super.onReceivedSslError(view, handler, error)
        }

        @Nullable
        override fun shouldInterceptRequest(
                view: WebView,
                request: WebResourceRequest
        ): WebResourceResponse? {
            return super.shouldInterceptRequest(view, request)
        }

        @RequiresApi(api = 21)
        override fun shouldOverrideUrlLoading(
                view: WebView,
                request: WebResourceRequest
        ): Boolean {
            return super.shouldOverrideUrlLoading(view, request)
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            Log.i(TAG, "view:" + Gson().toJson(view.hitTestResult))
            Log.i(TAG, "mWebViewClient shouldOverrideUrlLoading:$url")
            if (url.startsWith("intent://") && url.contains("com.youku.phone")) {
                return true
            }
            return super.shouldOverrideUrlLoading(view, url)
        }

       override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
            super.onReceivedError(view, request, error)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * The web view's lifecycle is destroyed after the activity's own teardown.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (null != agentWeb) {
            agentWeb?.webLifeCycle?.onDestroy()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // A key that agentWeb.handleKeyEvent reports as handled is consumed. Otherwise the default handling
        // applies.
        return if (null == agentWeb || !agentWeb!!.handleKeyEvent(keyCode, event)) {
            super.onKeyDown(keyCode, event)
        } else true
    }

    /**
     * A back key release while the address bar has focus only leaves the address bar: focus moves
     * to the bottom bar and the event is consumed. Only ACTION_UP is consumed; the down event
     * still reaches super and, through it, onKeyDown.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        if(null != event && event.keyCode == KeyEvent.KEYCODE_BACK ) {
            when(event.action){
                KeyEvent.ACTION_UP -> {
                    if(editTextView.isFocusSet){
                        editTextView.clearFocus()
                        webBottomView.requestFocus()
                        return true
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * AgentWeb is paused and resumed before the activity's own callback runs.
     */
    override fun onPause() {
        if (null != agentWeb) {
            agentWeb?.webLifeCycle?.onPause()
        }
        super.onPause()
    }


    override fun onResume() {
        if (null != agentWeb) {
            agentWeb?.webLifeCycle?.onResume()
        }
        super.onResume()
    }

    override val layoutId: Int get() {
        return R.layout.activity_browser_oper
    }

    override val postId: String get() {
        return ""
    }

    /**
     * Order matters: agentWeb is assigned and the search listeners bound inside also, before the
     * first load starts; the bottom presenter is created only after that, so early title callbacks
     * skip the bind.
     */
    override fun initView() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.main_color_light)
                .fitsSystemWindows(true)
                .statusBarDarkFont(true)
                .init()

        val webView = NestedScrollAgentWebView(this)
        // ScrollingViewBehavior places the web view under the AppBarLayout and makes it scroll with
        // it.
        val params = CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.MATCH_PARENT)
        params.behavior = AppBarLayout.ScrollingViewBehavior()
        // Places the web view at index 1 of groupLayout and disables opening other pages; ready()
        // returns the PreAgentWeb whose go loads URLs.
        val builder = AgentWeb.with(this)
                .setAgentWebParent(groupLayout, 1, params)
                .useDefaultIndicator()
                .setAgentWebWebSettings(getSettings())
                .setPermissionInterceptor(permissionInterceptor)
                .setWebChromeClient(chromeClient)
                .setWebView(webView)
                .setWebViewClient(webClient)
                .setMainFrameErrorView(R.layout.agentweb_error_page, -1)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DISALLOW)
                .createAgentWeb()
                .ready()
                .also {
                    agentWeb = it.get()
                    bindSearchListeners(it)
                }

        // getUrlFromIntent runs buildSearchUrl again on each call; a missing, empty or
        // whitespace-only extra shows the keyboard after 500 ms instead of loading.
        if (getUrlFromIntent().isNullOrEmpty()) showKeyboardDelayed(500)
        else {
            builder.go(getUrlFromIntent())
        }

        // 点击刷新
        imageViewRefresh.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Does nothing until the presenter exists and has a model.
                if(null != bottomController && null != bottomController?.model) bottomController?.reload(bottomController?.model!!)
            }
        })

        webBottomView.let {
            bottomController = WebViewBottomPresenter(it)
        }
        agentWeb?.let {
            bottomController?.bind(AgentWebModel(it))
        }
    }


    /**
     * Any Enter key event with nonempty text dismisses the keyboard and loads buildSearchUrl of
     * that text; empty text consumes the key without loading. Other keys pass through.
     */
    private fun bindSearchListeners(build: PreAgentWeb) {
        editTextView.setOnClickListener(EmptyClickListener)
        editTextView.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                when (keyCode) {
                    KeyEvent.KEYCODE_ENTER -> {
                        val search = editTextView.text.toString()
                        if (search.isNullOrEmpty()) {
                            return true
                        }
                        dismissKeyboard()
                        build.go(buildSearchUrl(search))
                        return true
                    }
                    else -> return false
                }
            }
        })
        // Focus swaps the address bar to the URL and hides refresh; losing focus restores the
        // title, shows refresh and moves focus to the bottom bar.
        editTextView.setSearchInterface(object : CustomEditText.SearchListener {
            override fun onFocusChanged(hasFocus: Boolean) {
                if (hasFocus) {
                    imageViewRefresh.setGone()
                    editTextView.setText(pageInfo[URL_KEY])
                    // 光标放置于最后面
                    editTextView.setSelection(pageInfo[URL_KEY]?.length ?: 0)
                } else {
                    editTextView.setText(pageInfo[TITLE_KEY])
                    imageViewRefresh.setVisible()
                    webBottomView.requestFocus()
                }
            }

            override fun onTextChanged(search: String?) {}
        })
    }

    /**
     * Clears focus first, then hides the soft keyboard in a posted task that runs after the
     * current event.
     */
    private fun dismissKeyboard() {
        editTextView.clearFocus()
        editTextView.post {
            val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            manager.hideSoftInputFromWindow(
                    editTextView.windowToken,
                    0
            )
        }
    }

    /**
     * Focus is requested at once; the keyboard is shown only after the delay, once the view can
     * take input.
     */
    private fun showKeyboardDelayed(delay: Long) {
        editTextView.requestFocus()
        editTextView.postDelayed({
            val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            manager.showSoftInput(
                    editTextView,
                    0
            )
        }, delay)
    }

    /**
     * Null when the extra is missing or empty; any other value comes back as a URL or a
     * search-page URL.
     */
    private fun getUrlFromIntent(): String? {
        return buildSearchUrl(intent.getStringExtra(URL_CODE_KEY))
    }

    private fun openExternalUrl(mUrl: String) {
        if(mUrl.isEmpty() || mUrl.startsWith(FILE_PREFIX)){
            // 失败
            Toast.makeText(this, "$mUrl 该链接无法使用浏览器打开。", Toast.LENGTH_SHORT).show()
        }else {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.data = Uri.parse(mUrl)
            startActivity(intent)
        }
    }

    companion object {

        val TAG = BrowserOperationActivity::class.java.simpleName

        const val SEARCH_URL_PREFIX = "https://www.baidu.com/s?ie=UTF-8&wd="
        val HTTP_PREFIX = "http://"
        val HTTPS_PREFIX = "https://"
        private val FILE_PREFIX = "file://"
        const val URL_CODE_KEY = "url_code"
        const val URL_KEY = "url"
        const val TITLE_KEY = "title"


        /**
         * Starts the browser for a result only when context is an Activity; any other context does
         * nothing.
         */
        fun launch(context: Context, mUrl: String?, requestCode: Int = 0) {
            val intent = Intent(context, BrowserOperationActivity::class.java)
            intent.putExtra(URL_CODE_KEY, mUrl)
            if (context is Activity) {
                context.startActivityForResult(intent, requestCode)
            }
        }

        fun buildSearchUrl(search: String?): String? {
            search?.let {
                if (it.isNullOrEmpty()) {
                    return null
                }

                // 去除首尾的空白字符
                var scanningStart = true
                // Trims every character at or below ' ' from both ends: s advances while scanning
                // the start, then e moves back from the end. For "  ab " s ends at 2 and e at 3,
                // giving "ab".
                var s = 0
                var e = it.length - 1

                while (s <= e) {
                    val index = if (scanningStart) s else e
                    val isSpace = it[index] <= ' '
                    if (scanningStart) {
                        if (!isSpace) {
                            scanningStart = false
                        } else {
                            s++
                        }
                    } else {
                        if (!isSpace) {
                            break
                        } else {
                            e--
                        }
                    }
                }
                var mSearch = it.subSequence(s, e + 1).toString()
                if (mSearch.startsWith("www.")) {
                    mSearch = HTTP_PREFIX + mSearch
                } else if (mSearch.startsWith("ftp.")) {
                    mSearch = "ftp://$mSearch"
                }
                val isDot = mSearch.contains(".")
                val isIpAddress =
                        (TextUtils.isDigitsOnly(mSearch.replace(".", "")) && mSearch.replace(".", "").length >= 4)
                                && mSearch.contains(".")
                val haveColon = mSearch.contains("about:")
                val mDefaultScheme = !(mSearch.startsWith("ftp://") || mSearch.startsWith(HTTP_PREFIX) || mSearch.startsWith(
                        FILE_PREFIX) || mSearch.startsWith(HTTPS_PREFIX) || isIpAddress)
                // Text is searched when it contains a space or has no dot, unless it contains
                // "about:"; "hello.world" with no space is treated as an address.
                val mDefaultSearch =
                        !((!mSearch.contains(" ") && isDot) || haveColon)
                if (isIpAddress) {
                    if (!mSearch.startsWith(HTTP_PREFIX) || !mSearch.startsWith(HTTPS_PREFIX)) {
                        mSearch = HTTP_PREFIX + mSearch
                    }
                }
                if (mDefaultSearch) {
                    try {
                        // UTF-8 is always supported, so the catch does not run in practice; spaces
                        // become '+'.
                        mSearch = URLEncoder.encode(mSearch, "UTF-8")
                    } catch (e: UnsupportedEncodingException) {
                        e.printStackTrace()
                    }
                    mSearch = SEARCH_URL_PREFIX + mSearch + "&ie=UTF-8"
                } else if (mDefaultScheme) {
                    mSearch = HTTP_PREFIX + mSearch
                }
                return mSearch
            }
            return null
        }

        fun isFinishingOrDestroyed(activity: BaseActivity): Boolean {
            return activity.isFinishing || activity.isDestroyed
        }

        /** The url with http:// and https:// swapped; any other url as it is. */
        fun newHrefIfPrefixChanged(url: String) = when {
            url.startsWith(HTTPS_PREFIX) -> HTTP_PREFIX + url.removePrefix(HTTPS_PREFIX)
            url.startsWith(HTTP_PREFIX) -> HTTPS_PREFIX + url.removePrefix(HTTP_PREFIX)
            else -> url
        }

        /** The prefix that makes a url of a bare domain. */
        fun newHrefWithDomainPrefix() = HTTP_PREFIX + "www."
    }
}
