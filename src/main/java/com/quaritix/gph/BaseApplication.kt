package com.quaritix.gph

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.facebook.drawee.backends.pipeline.Fresco
import com.quaritix.reslib.utils.SharedPreferencesUtils
import java.util.LinkedList

class BaseApplication : Application() {

    /**
     * Screens registered through addActivity and not yet destroyed, closed together by exit().
     */
    private val mActivityList = LinkedList<Activity>()

    override fun onCreate() {
        super.onCreate()
        instance = this
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {
                mActivityList.remove(activity)
            }
        })
        // Once the privacy terms were accepted (SplashActivity stores "PAct"), start the SDKs at once.
        if (SharedPreferencesUtils.getParam(this, "PAct", "").toString().isNotEmpty()) {
            initData()
        }
    }

    /**
     * Starts the SDKs the screens take for granted; called after the privacy terms are accepted.
     * Image pipeline (Fresco) only: IM logs in through IMHelper per user, sharing takes its privacy
     * grant in SplashActivity, and analytics, maps and uploads need no global start.
     */
    fun initData() {
        Fresco.initialize(this)
    }

    fun addActivity(activity: Activity) {
        mActivityList.add(activity)
    }

    /**
     * Finishes every registered screen.
     */
    fun exit() {
        for (activity in mActivityList) {
            activity.finish()
        }
        mActivityList.clear()
    }

    companion object {
        private lateinit var instance: BaseApplication

        @JvmStatic
        fun getInstance(): BaseApplication = instance
    }
}
