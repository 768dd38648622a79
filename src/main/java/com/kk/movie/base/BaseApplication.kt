/*
 * Application subclass that sets up process-wide services in a fixed order. attachBaseContext
 * installs MultiDex first. Then onCreate stores the instance behind appContext, initialises
 * resource, preference and logging helpers, installs a global RxJava error handler, optionally
 * registers a splash lifecycle observer, and opens the database through DaoManager. A lazily
 * created SplashInterceptHelper is shared by onCreate and onTrimMemory, and the companion object
 * exposes the context and a process-wide payload buffer.
 */
package com.kk.movie.base

import android.app.Application
import android.content.Context
import androidx.multidex.MultiDex
import com.tencent.bugly.Bugly
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.WebView
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import app.support.prefs.PrefsHelper
import app.db.DaoManager
import app.AppConfig
import app.util.LogUtils
import app.util.ResourceUtils
import io.reactivex.plugins.RxJavaPlugins

class BaseApplication : Application() {


    private fun initBugly() {
        val strategy = CrashReport.UserStrategy(this)
        // The crash callback attaches the X5 WebView crash message under the key "x5crashInfo" to
        // every crash report.
        strategy.setCrashHandleCallback(object : CrashReport.CrashHandleCallback() {
            override fun onCrashHandleStart(
                crashType: Int,
                errorType: String?,
                errorMessage: String?,
                errorStack: String?,
            ): Map<String, String> {
                // A LinkedHashMap keeps the extra entries in the order they were inserted.
                val map: MutableMap<String, String> = LinkedHashMap()
                val x5CrashInfo = WebView.getCrashExtraMessage(appContext)
                map["x5crashInfo"] = x5CrashInfo
                return map
            }

            override fun onCrashHandleStart2GetExtraDatas(
                crashType: Int,
                errorType: String?,
                errorMessage: String?,
                errorStack: String?,
            ): ByteArray? {
                try {
                    // If encoding fails, null is returned, so the report carries no extra bytes.
                    return "Extra data.".toByteArray(charset("UTF-8"))
                } catch (e: Exception) {
                    return null
                }
            }
        })
        strategy.setAppChannel("myChannel")
        strategy.appVersion = "1.0"
        strategy.appPackageName = "com.kkzy.browser"
        Bugly.init(applicationContext, "YOUR_BUGLY_APP_ID", false, strategy)

    }



    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // MultiDex has to be installed here, before onCreate runs, so that classes in the
        // secondary dex files can load.
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        // appContext returns null until this assignment runs, so code that runs before
        // Application.onCreate must not rely on it.
        baseApplication = this
        ResourceUtils.init(this)
        PrefsHelper.init(this)
        LogUtils.logObject("BaseApplicationOnCreate")
        // The RxJava handler is installed early so that errors raised during the set-up below are
        // also caught.
        setRxJavaErrorHandler()
        // The splash helper is created and registers its lifecycle observer only when AppConfig
        // enables the splash screen, and it is created at most once.
        if (AppConfig.isSplashEnabled()) {
            if (null == splashInterceptHelper) {
                splashInterceptHelper = SplashInterceptHelper(this)
            }
            splashInterceptHelper?.addLifeCycleObserver()
        }
        initOkDown()
        DaoManager.init(this)
    }

    private fun initUmeng() {
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "Umeng", UMConfigure.DEVICE_TYPE_PHONE, null)
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
    }

    private fun initX5() {
        QbSdk.setDownloadWithoutWifi(true)
        QbSdk.initTbsSettings(mapOf<String, Any>("use_speedy_classloader" to true, "use_dexloader_service" to true))
    }

    private fun initAdRa() {}

    // 初始化微信
    private fun initWx() {}

    override fun onTerminate() {
        super.onTerminate()
    }

    private fun setDataBase() {}

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // This can create the helper even when the splash screen is disabled, because trim events
        // are always forwarded to it.
        if (null == splashInterceptHelper) {
            splashInterceptHelper = SplashInterceptHelper(this)
        }
        splashInterceptHelper?.onTrimMemory(level)
    }

    private fun setRxJavaErrorHandler() {
        // With a handler set, RxJava passes errors it cannot deliver here instead of to the
        // thread's uncaught-exception handler. They are printed and logged, and the app keeps
        // running.
        RxJavaPlugins.setErrorHandler { throwable: Throwable ->
            throwable.printStackTrace()
            LogUtils.logWithTag("MyApplication setRxJavaErrorHandler " + throwable.message, TAG)
        }
    }

    private fun initOkDown() {}

    companion object {
        private var baseApplication: BaseApplication? = null

        @JvmStatic
        val appContext: Context?
            get() = baseApplication


        /**
         * This is a single mutable buffer for the whole process, and it lives as long as the
         * process does.
         */
        var payloadData: StringBuilder = StringBuilder()
        private const val TAG = "MyApplication"
    }

    /**
     * This field is created lazily by onCreate or onTrimMemory, whichever needs it first.
     */
    private var splashInterceptHelper: SplashInterceptHelper? = null
}
