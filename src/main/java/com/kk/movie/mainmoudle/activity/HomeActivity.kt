/*
 * Shows a full-screen web page in the SDK's WebView, which initView builds in code, adds to the
 * layout's frameLayout and configures before it loads a fixed start page. Links stay inside the
 * view. Any download the page starts raises a yes/no dialog that only shows a toast. onDestroy
 * destroys the view. The companion holds state shared by every instance, and its launch method
 * starts this screen for a result with a fade transition.
 */
package com.kk.movie.mainmoudle.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.PersistableBundle
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout

import com.kk.movie.R
import com.kk.movie.base.BaseActivity
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient
import com.tencent.smtt.export.external.interfaces.JsResult
import com.tencent.smtt.sdk.DownloadListener
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

import com.gyf.immersionbar.ImmersionBar

import app.util.LogUtils
import app.common.core.util.ToastUtils

import kotlinx.android.synthetic.main.activity_home.*

import java.math.BigDecimal

class HomeActivity : BaseActivity() {
    override val layoutId: Int get() =R.layout.activity_home
    /**
     * Only initView assigns this. onDestroy checks isInitialized before destroying it, so teardown
     * works even if initView never ran.
     */
    private lateinit var mWebView: WebView

    override fun initView() {
        // Content is drawn under a transparent status bar with dark icons.
        // fitsSystemWindows(false) keeps the layout from adding padding for the bar.
        ImmersionBar.with(this).transparentStatusBar().fitsSystemWindows(false).statusBarDarkFont(true).init()

        val result: BigDecimal = BigDecimal(100).multiply(BigDecimal(50))
        LogUtils.logObject("" + result.toDouble())

        // Default clients; created but never attached to the web view
        val defaultWebViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                return super.shouldOverrideUrlLoading(view, url)
            }
        }
        val defaultWebChromeClient = object : WebChromeClient() {}

        // JavaScript alert and confirm both go to the default chrome client handling through
        // super.
        val webChromeClient = object : WebChromeClient() {
            var fullscreenView: View? = null
            var customView: View? = null
            var customViewCallback: IX5WebChromeClient.CustomViewCallback? = null

            override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
                return super.onJsAlert(null, url, message, result)
            }

            override fun onJsConfirm(view: WebView, url: String, message: String, result: JsResult): Boolean {
                return super.onJsConfirm(view, url, message, result)
            }
        }


        val webViewClient = object : WebViewClient() {
            // Returning false makes this WebView load each link itself rather than handing it to
            // another app, so browsing stays on this screen.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return false
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
            }
        }

        // The view is created with no attribute set, so every setting below is applied in code.
        mWebView = WebView(this, null as android.util.AttributeSet?)

        // The view fills the whole frameLayout from activity_home.
        frameLayout.addView(mWebView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))

        mWebView.setWebViewClient(webViewClient)
        mWebView.setWebChromeClient(webChromeClient)

        // Every download request opens a dialog. Yes, no and cancel each show only a toast, and
        // nothing is fetched.
        mWebView.setDownloadListener(object : DownloadListener {
            override fun onDownloadStart(
                url: String?,
                userAgent: String?,
                contentDisposition: String?,
                mimetype: String?,
                contentLength: Long
            ) {
                AlertDialog.Builder(this@HomeActivity)
                    .setTitle("allow to download？")
                    .setPositiveButton("yes", object : DialogInterface.OnClickListener{
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            ToastUtils.showShort("fake message: i'll download...")
                        }
                    })
                    .setNegativeButton("no", object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            ToastUtils.showShort("ake message: refuse download...")
                        }
                    })
                    .setOnCancelListener(object : DialogInterface.OnCancelListener {
                        override fun onCancel(dialog: DialogInterface?) {
                            ToastUtils.showShort("fake message: refuse download...")
                        }
                    }).show()

            }
        })

        val localSettings = mWebView.getSettings()
        localSettings.setAllowFileAccess(true)
        localSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS)
        localSettings.setSupportZoom(true)
        localSettings.setBuiltInZoomControls(true)
        localSettings.setUseWideViewPort(true)
        // With multiple windows off, a link that asks for a new window loads in this same view.
        localSettings.setSupportMultipleWindows(false)
        localSettings.setAppCacheEnabled(true)
        localSettings.setDomStorageEnabled(true)
        localSettings.setJavaScriptEnabled(true)
        localSettings.setGeolocationEnabled(true)
        // Long.MAX_VALUE puts no app-side cap on the app cache size.
        localSettings.setAppCacheMaxSize(java.lang.Long.MAX_VALUE)
        // getDir with mode 0 (private) creates the folder under the app's data if it is missing,
        // so each path passed to the settings exists.
        val appCachePath = getDir("appcache", 0)
        localSettings.setAppCachePath(appCachePath.getPath())
        val databasePath = getDir("databases", 0)
        localSettings.setDatabasePath(databasePath.getPath())
        val geolocationDatabasePath = getDir("geolocation", 0)
        localSettings.setGeolocationDatabasePath(geolocationDatabasePath.getPath())
        localSettings.setPluginState(WebSettings.PluginState.ON_DEMAND)


        mWebView.loadUrl("https://www.iqiyi.com")

        // createInstance has to run before getInstance. sync then writes the cookies held in
        // memory to storage.
        com.tencent.smtt.sdk.CookieSyncManager.createInstance(this)
        com.tencent.smtt.sdk.CookieSyncManager.getInstance().sync()

    }


    override fun onDestroy() {
        // destroyed lives in the companion, so all instances share it and it stays true after this
        // screen ends.
        destroyed = true
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // The web view is destroyed before super.onDestroy runs the base teardown.
        if (::mWebView.isInitialized) mWebView.destroy()
        super.onDestroy()
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        return super.onKeyUp(keyCode, event)
    }

    /**
     * super writes the state first. The two fragment keys are then overwritten with null, so the
     * saved bundle carries no fragment state to rebuild on restore.
     */
    override fun onSaveInstanceState(outState: Bundle?, outPersistentState: PersistableBundle?) {
        super.onSaveInstanceState(outState, outPersistentState)
        if (outState != null) {
            outState.putParcelable("android:support:fragments", null)
        }
        if (outState != null) {
            outState.putParcelable("android:fragments", null)
        }
    }

    override val postId: String get() = ""

    /**
     * These fields are process-wide and are shared by every instance of the activity.
     */
    companion object HomeNavigator {
        val tabLabelFirst = "搜索"
        val tabLabelSecond = "电影"
        var visibleFlag = false
        var destroyed = false
        var counter = 0
        val AD_CLICK_KEY = "ad_click"
        /**
         * Starts the screen for a result with requestCode (0 by default) and replaces the default
         * transition with a fade. A context that is not an Activity makes the safe cast yield
         * null, so nothing is started.
         */
        fun launch(context: Context, isAdPopup: Boolean, requestCode: Int = 0) {
            LogUtils.logObject("gotoMainActivity-----gotoMainActivitygotoMainActivity")
            val intent = Intent(context, HomeActivity::class.java)
            val acti = context as? Activity
            acti?.startActivityForResult(intent, requestCode)
            acti?.overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        }
    }
}
