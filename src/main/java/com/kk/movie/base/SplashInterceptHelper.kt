/*
 * Counts started activities through application lifecycle callbacks. The app is marked as in the
 * background when that count drops to zero outside a configuration change, or when onTrimMemory
 * reports the UI hidden. The next activity start from that state clears the mark and opens
 * SplashActivity as a hot start, unless the starting activity is the splash itself. Counting
 * begins only after addLifeCycleObserver, and the host must forward onTrimMemory.
 */
package com.kk.movie.base

import android.app.Activity
import android.app.Application
import android.content.ComponentCallbacks2
import android.os.Bundle
import com.kk.movie.mainmoudle.activity.SplashActivity

/**
 * Shows SplashActivity again (hot start) when the app returns from the background: every
 * activity stopped, or the UI was hidden, and then an activity starts again. Moving from one
 * activity to another never counts, since the next one starts before the previous one stops.
 */
class SplashInterceptHelper(private val app: Application) {
    private var startedActivities = 0
    private var inBackground = false

    private val callbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityStarted(activity: Activity) {
            startedActivities++
            if (startedActivities == 1 && inBackground) {
                inBackground = false
                if (activity !is SplashActivity) {
                    // The splash goes on top of the returning activity, which stays in the back
                    // stack.
                    SplashActivity.start(activity, isHot = true)
                }
            }
        }

        override fun onActivityStopped(activity: Activity) {
            startedActivities--
            // A rotation stops and restarts the activity without leaving the app.
            if (startedActivities <= 0 && !activity.isChangingConfigurations) {
                inBackground = true
            }
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    fun addLifeCycleObserver() {
        // Unregistering first means that repeated calls leave exactly one registration, so starts
        // are never counted twice.
        app.unregisterActivityLifecycleCallbacks(callbacks)
        app.registerActivityLifecycleCallbacks(callbacks)
    }

    fun onTrimMemory(level: Int) {
        // Sets only the mark; the splash still waits for the next onActivityStarted that brings
        // the count to 1.
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            inBackground = true
        }
    }
}
