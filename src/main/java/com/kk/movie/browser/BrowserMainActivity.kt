/*
 * Hosts the private browser screen, which has a toolbar, a ViewPager of two BrowserFragment pages
 * tied to a TabLayout, and a privacy consent dialog. initView styles the status bar, builds the
 * toolbar and the tabs, and then calls showPrivacyDialog. That dialog reads the "isAgr" preference
 * and appears unless the value is true. Both dialogs build a SpannableString in which the two
 * bracketed titles become clickable spans that open WebViewActivity on the matching page. The
 * settings menu item shows the same two links in a dialog the user can dismiss, and it never
 * changes the preference.
 */
package com.kk.movie.browser

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.text.util.Linkify
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.kk.movie.R
import com.kk.movie.base.BaseActivity
import com.kk.movie.base.BaseFragmentStateAdapter
import com.kk.movie.mainmoudle.activity.WebViewActivity
import com.talrobex.privacy.ui.activity.browser.fragment.BrowserFragment
import app.support.prefs.PrefsHelper
import com.gyf.immersionbar.ImmersionBar

class BrowserMainActivity : BaseActivity() {
    companion object {
        /**
         * The order must match tabTitles, because titles are assigned by index: index 0 is
         * RECOMMEND/推荐 and index 1 is BOOKMARKS/书签.
         */
        val TAB_TYPES: List<String> = arrayListOf("RECOMMEND", "BOOKMARKS")
        const val BUNDLE_KEY = ""
        const val USER_AGREEMENT_URL = "http://app.example/user.html"
        const val PRIVACY_URL = "http://app.example/yinsi.html"

        /**
         * Only an Activity context can launch the screen. With any other Context the as? cast
         * yields null and nothing starts.
         */
        fun start(context: Context) {
            val starter = Intent(context, BrowserMainActivity::class.java)
            val from: Activity? = context as? Activity
            from?.startActivity(starter)
        }
    }

    private val tabTitles = arrayOf("推荐", "书签")

    private fun setupToolbar(title: String) {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.navigationIcon = null
        toolbar.findViewById<TextView>(R.id.tv_title).text = title
        setSupportActionBar(toolbar)
        supportActionBar?.also {
            it.setDisplayHomeAsUpEnabled(true)
            it.setHomeButtonEnabled(true)
        }
        // The navigation button acts like the system back key by calling onBackPressed.
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
    }

    /**
     * Builds one BrowserFragment per TAB_TYPES entry, in order, and passes the type string in its
     * arguments under BUNDLE_KEY. Fragment.instantiate creates each one by class name, so
     * BrowserFragment needs a public no-argument constructor.
     */
    private fun createFragments(): List<BrowserFragment> {
        return TAB_TYPES.mapTo(ArrayList(TAB_TYPES.size)) {
            val fragment = Fragment.instantiate(this, BrowserFragment::class.java.name) as BrowserFragment

            val bundle = Bundle()
            bundle.putString(BUNDLE_KEY, it)
            fragment.arguments = bundle
            fragment
        }
    }

    private fun showPrivacyDialog() {
        // Returns early only when the stored flag is true. A missing (null) or false value falls
        // through, and the dialog is shown again.
        PrefsHelper.get<Boolean>("isAgr")?.let {
            if (it) {
                return//已经同意隐私政策
            }
        }
        //展示隐私
        val agreementMsg = "欢迎使用快乐浏览器，为了更好地保护您的隐私和个人信息安全，根据国家相关法律规定拟定了《隐私政策》和《用户协议》，请您在使用前仔细阅读并同意。"
        val spanStr = SpannableString(agreementMsg)
        //添加超链接
        Linkify.addLinks(spanStr, Linkify.ALL)
        //前景色 span（未使用）
        val colorSpan =
                ForegroundColorSpan(resources.getColor(R.color.main_color))
        //"《隐私政策》,设置点击事件"
        var start = agreementMsg.indexOf("《隐私政策》")
        // Span ends are exclusive. Each title is six characters (《, four characters, 》), so it
        // covers start to start + 6. The user agreement title begins 7 after the privacy title,
        // because 和 sits between them.
        var end = start + "《隐私政策》".length
        val privacySpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                WebViewActivity.start(this@BrowserMainActivity, PRIVACY_URL, "隐私政策")
            }
        }
        spanStr.setSpan(
                privacySpan, start, end,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        //"《用户协议》,设置点击事件"
        start = agreementMsg.indexOf("《用户协议》")
        end = start + "《用户协议》".length
        val agreementSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                WebViewActivity.start(this@BrowserMainActivity, USER_AGREEMENT_URL, "用户协议")
            }
        }
        spanStr.setSpan(
                agreementSpan, start, end,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        // Replaces the drawing of each title: it sets the text colour to main_color and turns the
        // underline off. The titles then show as coloured links without underlines, over the same
        // index ranges as the clickable spans.
        spanStr.setSpan(object : UnderlineSpan() {
            override fun updateDrawState(ds: TextPaint) {
                ds.color = resources.getColor(R.color.main_color)
                ds.isUnderlineText = false
            }
        }, agreementMsg.indexOf("《隐私政策》"), agreementMsg.indexOf("《隐私政策》") + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spanStr.setSpan(object : UnderlineSpan() {
            override fun updateDrawState(ds: TextPaint) {
                ds.color = resources.getColor(R.color.main_color)
                ds.isUnderlineText = false
            }
        }, agreementMsg.indexOf("《用户协议》"), agreementMsg.indexOf("《用户协议》") + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Neither the back key nor an outside touch can cancel this dialog. The user must pick 同意,
        // which saves consent through AgreeClickListener, or 不同意, which dismisses the dialog and
        // finishes this activity.
        val dialog = AlertDialog.Builder(this)
                .setMessage(spanStr)
                .setPositiveButton("同意", AgreeClickListener)
                .setNegativeButton("不同意", object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        dialog?.dismiss()
                        finish()
                    }
                })
                .setCancelable(false)
                .create()
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
        // The message TextView only exists after show(), so this lookup must come after it.
        // LinkMovementMethod sends touches to the ClickableSpans; without it, taps on the titles
        // do nothing.
        val textView: TextView = dialog.findViewById(android.R.id.message)
        textView.movementMethod = LinkMovementMethod.getInstance()//这句话必须
    }

    /**
     * Shows the same two links as the consent dialog, but the user can cancel this one, and
     * nothing is written to preferences.
     */
    private fun showPolicyDialog() {
        val agreementMsg = "《隐私政策》\r\n《用户协议》"
        val spanStr = SpannableString(agreementMsg)
        //添加超链接
        Linkify.addLinks(spanStr, Linkify.ALL)
        //"《隐私政策》,设置点击事件"
        var start = agreementMsg.indexOf("《隐私政策》")
        // In this message the privacy title covers 0 to 6, \r\n takes indices 6 and 7, and the
        // user agreement title covers 8 to 14.
        var end = start + "《隐私政策》".length
        val privacySpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                WebViewActivity.start(this@BrowserMainActivity, PRIVACY_URL, "隐私政策")
            }
        }
        spanStr.setSpan(
                privacySpan, start, end,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        //"《用户协议》,设置点击事件"
        start = agreementMsg.indexOf("《用户协议》")
        end = start + "《用户协议》".length
        val agreementSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                WebViewActivity.start(this@BrowserMainActivity, USER_AGREEMENT_URL, "用户协议")
            }
        }
        spanStr.setSpan(
                agreementSpan, start, end,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        spanStr.setSpan(object : UnderlineSpan() {
            override fun updateDrawState(ds: TextPaint) {
                ds.color = resources.getColor(R.color.main_color)
                ds.isUnderlineText = false
            }
        }, agreementMsg.indexOf("《隐私政策》"), agreementMsg.indexOf("《隐私政策》") + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spanStr.setSpan(object : UnderlineSpan() {
            override fun updateDrawState(ds: TextPaint) {
                ds.color = resources.getColor(R.color.main_color)
                ds.isUnderlineText = false
            }
        }, agreementMsg.indexOf("《用户协议》"), agreementMsg.indexOf("《用户协议》") + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val dialog = AlertDialog.Builder(this)
                .setMessage(spanStr)
                .setCancelable(true)
                .create()
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
        val textView: TextView = dialog.findViewById(android.R.id.message)
        textView.movementMethod = LinkMovementMethod.getInstance()//这句话必须
    }

    private fun setupViewPagerAndTabs() {
        val fragments = createFragments()
        findViewById<ViewPager>(R.id.viewPager).adapter =
                BaseFragmentStateAdapter(supportFragmentManager, fragments)
        // PageChangeListener has an empty onPageSelected, so page changes trigger nothing here.
        findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(PageChangeListener())


        repeat(tabTitles.size) {
            findViewById<TabLayout>(R.id.tabLayout).addTab(
                    findViewById<TabLayout>(R.id.tabLayout).newTab()
            )
        }
        findViewById<TabLayout>(R.id.tabLayout).newTab().text = "推荐"
        findViewById<TabLayout>(R.id.tabLayout).newTab().text = "书签"
        // With autoRefresh false, setupWithViewPager creates the tabs from the adapter's pages, so
        // the titles are set afterwards by index. getTabAt(i)!! relies on the adapter having at
        // least tabTitles.size pages, which createFragments supplies because TAB_TYPES has the
        // same length.
        findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById<ViewPager>(R.id.viewPager), false)
        for (i in tabTitles.indices) {
            findViewById<TabLayout>(R.id.tabLayout).getTabAt(i)!!.text =
                    tabTitles[i]
        }
    }

    override fun initView() {
        //设置状态栏颜色
        ImmersionBar.with(this)
                .statusBarColor(R.color.main_color_light)
                .fitsSystemWindows(true)
                .statusBarDarkFont(true)
                .init()
        setupToolbar(resources.getString(R.string.title_private_browser))
        setupViewPagerAndTabs()
        findViewById<View>(R.id.viewBg).setOnClickListener {
            BrowserOperationActivity.launch(this, "", BrowserFragment.REQUEST_CODE)
        }
        // Called last so the dialog appears over the finished screen. If the user refuses,
        // finish() closes the activity.
        showPrivacyDialog()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_toolbar_demo, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Only action_settings is handled here, and it opens the policy dialog. Every other
            // item goes to the superclass.
            R.id.action_settings -> {
                showPolicyDialog()
                return true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override val layoutId: Int get() {
        return R.layout.activity_browse_main
    }

    override val postId: String get() {
       return ""
    }
}
