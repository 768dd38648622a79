/*
 * Shows the URL from the EXTRA_WEB_URL extra in an AgentWeb view that fills layoutGroup. initView
 * builds the AgentWeb with the two client objects, stores it in agentWeb, then starts the load.
 * The pause, resume and destroy overrides forward to its WebLifeCycle. The WebViewClient logs each
 * URL it is asked about and otherwise returns the default result, so the WebView still handles
 * loading itself.
 */
package com.kk.movie.mainmoudle.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import app.util.LogUtils
import com.just.agentweb.AgentWeb
import com.just.agentweb.WebChromeClient
import com.just.agentweb.WebLifeCycle
import com.just.agentweb.WebViewClient
import com.kk.movie.R
import com.kk.movie.base.BaseActivity
import kotlinx.android.synthetic.main.activity_webview.layoutGroup

/**
 *
 * 功能：加载传入地址的网页
 */
class WebViewActivity : BaseActivity() {
    override val layoutId: Int = R.layout.activity_webview

    override fun initView() {
        val preAgentWeb = AgentWeb.with(this)
            .setAgentWebParent(
                layoutGroup,
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
            .useDefaultIndicator()
            .setWebChromeClient(mWebChromeClient)
            .setWebViewClient(mWebViewClient)
            .createAgentWeb()
            .ready()
        // Stored so the lifecycle overrides can reach the WebLifeCycle; it is null until initView
        // has run, which is why those calls use safe calls.
        agentWeb = preAgentWeb.get()
        // getStringExtra returns null when the extra is absent; the launcher below always puts it.
        preAgentWeb.go(intent.getStringExtra(EXTRA_WEB_URL))
    }

    override fun onDestroy() {
        super.onDestroy()
        val lifeCycle: WebLifeCycle? = agentWeb?.webLifeCycle
        lifeCycle?.onDestroy()
    }

    override fun onPause() {
        // The web view is paused before super.onPause, and in onResume it is resumed before
        // super.onResume.
        agentWeb?.webLifeCycle?.onPause()
        super.onPause()

    }

    override fun onResume() {
        agentWeb?.webLifeCycle?.onResume()
        super.onResume()
    }

    override val postId: String
        get() = ""
    private var agentWeb: AgentWeb? = null

    private val mWebViewClient: WebViewClient = object : WebViewClient() {

        // Called for each resource the page requests; returning the superclass result lets the
        // WebView fetch it normally.
        override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
            LogUtils.logObject("webView用到的地址 + $url")
            return super.shouldInterceptRequest(view, url)
        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            LogUtils.logObject("webView用到的地址 + $url")
            return super.shouldOverrideUrlLoading(view, url)
        }

        // Overload that receives a WebResourceRequest; request?.url keeps the log call from
        // throwing when the request is null.
        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?
        ): Boolean {
            LogUtils.logObject("webView用到的地址 + " + request?.url)

            return super.shouldOverrideUrlLoading(view, request)
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {}

    }
    private val mWebChromeClient: WebChromeClient = object : WebChromeClient() {

        override fun onProgressChanged(view: WebView?, newProgress: Int) {
        }
    }

    companion object WebViewLauncher{
        const val EXTRA_WEB_URL = "web_url"
        const val EXTRA_WEB_NAME = "web_name"
        /**
         * Starts the screen only when the context is an Activity, because startActivityForResult
         * needs one; with any other context nothing is launched. requestCode defaults to 0.
         */
        fun start(context: Context, url: String,name:String, requestCode: Int = 0) {
            val intent = Intent(context, WebViewActivity::class.java).apply {
                putExtra(EXTRA_WEB_URL, url)
                putExtra(EXTRA_WEB_NAME, name)
            }
            (context as? Activity)?.startActivityForResult(intent, requestCode)
        }
    }
}
