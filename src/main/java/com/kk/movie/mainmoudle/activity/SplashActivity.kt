/*
 * Shows the app logo, then after a fixed delay opens BrowserMainActivity and closes itself with a
 * fade. onCreate posts openTask through HandlerUtils. openTask calls openBrowser, which starts the
 * browser screen and then calls the overridden finish, so this exit also gets the fade. onDestroy
 * removes openTask from the main handler, so a pending open does not fire after the screen is
 * gone.
 */
package com.kk.movie.mainmoudle.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import app.util.HandlerUtils
import app.util.ImageLoader
import com.kk.movie.R
import com.kk.movie.browser.BrowserMainActivity
import io.reactivex.disposables.CompositeDisposable

/**
 * 启动页，展示品牌并延迟后进入主界面
 */
class SplashActivity : AppCompatActivity() {
    private val TAG = "SplashActivity"
    private val disposables = CompositeDisposable()
    /**
     * Delay before openTask runs: 1_000L is one second.
     */
    private val delayMillis = 1_000L
    private var resumed = false
    private var pendingFlag = false
    /**
     * Kept in a field so the same Runnable instance can be posted in onCreate and removed in
     * onDestroy, since removeCallbacks matches by instance.
     */
    private val openTask = Runnable { openBrowser() }

    companion object Companion {
        const val EXTRA_IS_HOT = "isHot"

        fun start(context: Context, isHot: Boolean) {
            val intent = Intent(context, SplashActivity::class.java).apply {
                putExtra(EXTRA_IS_HOT, isHot)
                // A non-Activity context such as an Application needs FLAG_ACTIVITY_NEW_TASK to
                // start an activity. The fade override below only applies when the caller is an
                // Activity.
                if (context !is Activity) {
                    setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            }
            context.startActivity(intent)
            (context as? Activity)?.overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        }
    }

    // region lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        //初始化logo
        ImageLoader.loadResourceBlurThumb(
            this,
            findViewById<ImageView>(R.id.appLogo),
            R.drawable.icon_app_head
        )

        // 延迟后进入主页面
        HandlerUtils.postDelayed(openTask, delayMillis)
    }

    override fun onDestroy() {
        super.onDestroy()
        HandlerUtils.getMainHandler().removeCallbacks(openTask)
    }

    override fun onPause() {
        super.onPause()
        resumed = false
    }


    // endregion

    private fun openBrowser() {
        BrowserMainActivity.start(this)
        // This resolves to the overridden finish below, so the fade transition is applied here
        // too.
        finish()
    }

    /**
     * 闪屏存在1秒即自动跳转主屏幕，返回键不做处理
     */
    override fun onBackPressed() {
    }


    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }
}
