/*
 * Serves as the base Application: `onCreate` records the process id, stores this instance and the
 * four objects the subclass injects in companion fields, copies app identity into `AdConfig`, then
 * starts reporting and stat SDKs and has the subclass register its lifecycle observer. The
 * companion fields act as process-wide state that other code reads directly.
 * `HitLifecycleObserver` turns process foreground/background changes into elapsed-time stats and
 * reports each activity's lifecycle, remembering the latest started activity weakly. `restart`
 * relaunches a fixed activity class and then kills the current process.
 */
package com.velvidex.base.business.base

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.util.Log

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.velvidex.base.business.cache.AppCache
import com.velvidex.base.business.info.IAdInfo
import com.velvidex.base.business.info.IAppFunc
import com.velvidex.base.business.info.IAppInfo
import com.velvidex.base.business.info.IBugly
import com.velvidex.base.business.utlis.MAppUseTimeUtils
import com.velvidex.base.library.tool.MEmulator
import com.velvidex.base.library.tool.MTime
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.tool.performance.MBattery
import com.velvidex.base.library.tool.stat.MStat
import com.velvidex.base.library.tool.stat.MStatNew

import data.AdConfig

import database.ApmReporter
import database.SlsReporter

import date.ApplicationHolder

import java.lang.ref.WeakReference

import lock.BaseApplication

/**
 * 应用入口 Application
 */
abstract class BaseApp : BaseApplication() {

    companion object {
        const val TAG = "BaseApp"

        /**
         * Both timestamps come from `MTime.getElapsedRealtime()`, not wall-clock time, and are
         * written only by `HitLifecycleObserver.onStart`/`onStop`; zero means that transition has
         * not happened yet.
         */
        private var appEnterBackgroundTimestamp = 0L
        private var appEnterForegroundTimestamp = 0L

        /**
         * Starts as true and is updated only by the observer's `onStart`/`onStop`, so it reads
         * true until the first trip to the background.
         */
        var isAppForeground = true
        /**
         * Reads the lateinit `appInfo`, so calling this before `onCreate` has injected it throws
         * `UninitializedPropertyAccessException`.
         */
        val isDebug: Boolean
            get() = appInfo.isDebug()

        /** 进程id */
        var mPid: Int = -1

        /**
         * Held weakly so a finished activity can still be collected; it is replaced on every
         * `onActivityStarted` and never cleared, so `topActivity` can return an activity that has
         * already stopped.
         */
        private var topActivityWeak: WeakReference<Activity>? = null
        val topActivity: Activity?
            get() = topActivityWeak?.get()

        /**
         * 是否去评论，以及去评论的时间
         */
        var isGoComment = false
        /**
         * Wall-clock milliseconds from `System.currentTimeMillis()`, compared in `onStart` only
         * while `isGoComment` is true.
         */
        var goCommentTime = 0L

        /**
         * All lateinit fields below are assigned in `onCreate`; any read before that throws.
         */
        lateinit var instance: BaseApp

        lateinit var appInfo: IAppInfo

        lateinit var adInfo: IAdInfo

        lateinit var appFunc: IAppFunc

        lateinit var bugly: IBugly
    }

    abstract fun injectAppInfo(): IAppInfo

    abstract fun injectAdInfo(): IAdInfo

    abstract fun injectAppFunc(): IAppFunc

    abstract fun injectBugly(): IBugly

    /**
     * Copies fields one by one with no checks, so whatever `info` returns, including empty values,
     * ends up in `AdConfig` as is.
     */
    private fun initBuildConfig(info: IAppInfo) {
        AdConfig.debug = info.isDebug()
        AdConfig.appName = info.appName()
        AdConfig.appProduct = info.product()
        AdConfig.appId = info.appId()
        AdConfig.pkgId = info.pkgId()
        AdConfig.pkgName = info.applicationId()
        AdConfig.channel = info.channel()
        AdConfig.flavor = info.flavor()
        AdConfig.projectGroup = info.group()
        AdConfig.sdkVersion = info.adSdkVersion()
        AdConfig.apiVersion = "2"
        // The user id comes from `AppCache`, not from `info`, so it is whatever is cached when
        // `onCreate` runs.
        AdConfig.uid = AppCache.User.userId
        AdConfig.did = info.deviceId()
        AdConfig.versionName = info.appVersion()
        AdConfig.versionCode = info.appVersionCode()
    }

    override fun onCreate() {
        super.onCreate()
        mPid = Process.myPid()

        Log.d(TAG, "[lifecycle] onCreate called, pid=${mPid}")

        // Assigned before injection and the SDK setup below, so those calls, and
        // `HitLifecycleObserver`'s init, can reach the application through `instance`.
        instance = this

        // The inject methods run in this order and before any code that reads `appInfo`, `adInfo`,
        // `appFunc` or `bugly` through the companion.
        appInfo = injectAppInfo()
        adInfo = injectAdInfo()
        appFunc = injectAppFunc()
        bugly = injectBugly()

        BaseSdk.initBeforePrivacy()

        // Runs after injection because it reads appInfo; AdConfig.apiVersion is fixed to "2" whatever
        // appInfo supplies.
        initBuildConfig(appInfo)

        SlsReporter.getInstance().init(this)

        // 注册生命周期的监听
        registerLifecycleObserver()

        MStat.initSensorSdk()

        MEmulator.check(instance)
        MBattery.registerReceiver(instance)
        MAppUseTimeUtils.reportAppUseTimePeriodic()
    }

    override fun onTerminate() {
        super.onTerminate()
        MStatNew.hitAppAction("onTerminate, pid=${mPid}")
        Log.d(TAG, "onTerminate called,pid=${mPid}")
    }

    override fun onLowMemory() {
        super.onLowMemory()
        MStatNew.hitAppAction("onLowMemory, pid=${mPid}")
        Log.d(TAG, "[lifecycle] onLowMemory called,pid=${mPid}")
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        MStatNew.hitAppAction("onTrimMemory, pid=${mPid}, level=${level}")
        Log.d(TAG, "[lifecycle] onTrimMemory called,pid=${mPid}, level=${level}")
    }

    /**
     * Runs before `onCreate`, so `ApplicationHolder` holds this application before any of the
     * companion fields are set.
     */
    public override fun attachBaseContext(context: Context?) {
        super.attachBaseContext(context)

        Log.d(TAG, "attachBaseContext called, pid=${Process.myPid()}")
        ApplicationHolder.setApplication(this)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (isDebug) {
            MLog.d(TAG, "onConfigurationChanged")
        } else {
            ApmReporter.reportLifecycle(mPid, "app", "onConfigurationChanged")
        }
    }

    abstract fun registerLifecycleObserver()

    /**
     * 直接重启程序
     */
    fun restart(reason: String) {
        MLog.d(TAG, "[lifecycle]call restart: $reason")
        MStatNew.hitCallRestart(reason)
        val context = this

        // The relaunch waits 500 ms on the main looper; `restart` itself returns at once and can
        // be called from any thread.
        Handler(Looper.getMainLooper()).postDelayed({
            MLog.d(TAG, "[lifecycle]run call restart: $reason")
            val intent = Intent()
            intent.component = ComponentName(context.packageName, "com.velvidex.app.MainActivity")
            // `NEW_TASK` is needed to start an activity from an Application context, and
            // `CLEAR_TASK` removes the existing task's activities before the new one starts.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            context.startActivity(intent)
            // The process is killed right after `startActivity` is called.
            Process.killProcess(Process.myPid())
        }, 500L)
    }

    /**
     * 生命周期：
     * 1、app的
     * 2、每个activity的
     * ApmReporter：落地日志
     */
    inner class HitLifecycleObserver : DefaultLifecycleObserver, Application.ActivityLifecycleCallbacks {

        /**
         * Shadows the companion `mPid` and stays -1 until the process-level `onCreate` sets it, so
         * activity callbacks reported before that carry -1.
         */
        private var mPid = -1
        private var app = "app"

        /**
         * Each construction registers another callback set, so more than one instance would report
         * every activity event more than once.
         */
        init {
            // 监听Activity的生命周期
            instance.registerActivityLifecycleCallbacks(this)
        }

        /**
         * Debug builds only log; release builds write the record to ApmReporter instead.
         */
        private fun report(name: String, stateStr: String) {
            if (isDebug) {
                MLog.d(TAG, stateStr)
            } else {
                ApmReporter.reportLifecycle(mPid, name, stateStr)
            }
        }

        // AndroidX 库提供的语义化生命周期的回调方法

        override fun onCreate(owner: LifecycleOwner) {
            super.onCreate(owner)
            mPid = Process.myPid()
            report(app, "onCreate")
        }

        /**
         * 进入前台时候行为
         *
         * 这里会监听到热启动
         */
        override fun onStart(owner: LifecycleOwner) {
            super.onStart(owner)
            isAppForeground = true
            // Example: backgrounded at 10000 and foregrounded at 25000 gives 15000 in `MTime`
            // units; on the first start the background timestamp is still 0, so 0 is reported
            // instead of a meaningless difference.
            appEnterForegroundTimestamp = MTime.getElapsedRealtime()

            // 进入前台，app在后台多久了
            val backgroundToForegroundElapsedTime: Long =
                if (appEnterBackgroundTimestamp == 0L) 0L
                else appEnterForegroundTimestamp - appEnterBackgroundTimestamp

            MStatNew.hitAppForeground(backgroundToForegroundElapsedTime)
            report(
                app,
                "onStart | App进入前台 app在后台时长=$backgroundToForegroundElapsedTime"
            )

            // The comment time is reported once per flag set, in whole seconds by integer
            // division, e.g. 125400 ms gives "125".
            if (isGoComment) {
                isGoComment = false
                val commentTime = (System.currentTimeMillis() - goCommentTime) / 1000
                MStatNew.timeGoComment(commentTime.toString())
            }

            // Receives the same background duration, 0 on a cold start, so the ad logic can tell a
            // first start from a return to the foreground.
            adInfo.showSplashHotActivityAd(backgroundToForegroundElapsedTime)
        }

        /**
         * 程序进入后台
         */
        override fun onStop(owner: LifecycleOwner) {
            super.onStop(owner)
            isAppForeground = false
            appEnterBackgroundTimestamp = MTime.getElapsedRealtime()

            // 转入后台之前，前台运行时长
            val foregroundToBackgroundElapsedTime: Long =
                appEnterBackgroundTimestamp - appEnterForegroundTimestamp
            MStatNew.hitAppBackground(foregroundToBackgroundElapsedTime)
            report(
                app,
                "onStop | App退入后台 app在前台时长=$foregroundToBackgroundElapsedTime"
            )
        }

        /**
         * 程序在前台运行
         */
        override fun onResume(owner: LifecycleOwner) {
            super.onResume(owner)
            report(app, "onResume")
        }

        /**
         * 程序即将进入后台
         */
        override fun onPause(owner: LifecycleOwner) {
            super.onPause(owner)
            report(app, "onPause")
        }

        override fun onDestroy(owner: LifecycleOwner) {
            super.onDestroy(owner)
            report(app, "onDestroy")
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            // `simpleName` is null for anonymous classes, and `toString()` then gives the text
            // "null", while the tracker calls use an empty string instead.
            report(activity::class.simpleName.toString(), "onCreated")
            TouchActionTracker.openTracking(activity::class.simpleName ?: "")
        }

        override fun onActivityStarted(activity: Activity) {
            report(activity::class.simpleName.toString(), "onStarted")
            // Updating on start rather than resume means the reference already points at a new
            // activity while the previous one may still be resumed.
            topActivityWeak = WeakReference(activity)
        }

        override fun onActivityResumed(activity: Activity) {
            report(activity::class.simpleName.toString(), "onResumed")
            // Attached on every resume, so an activity that is resumed again gets the listener set
            // again.
            TouchActionTracker.setTouchListener(activity)
        }

        override fun onActivityPaused(activity: Activity) {
            report(activity::class.simpleName.toString(), "onPaused")
        }

        override fun onActivityStopped(activity: Activity) {
            report(activity::class.simpleName.toString(), "onStopped")
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            report(activity::class.simpleName.toString(), "onSaveInstanceState")
        }

        override fun onActivityDestroyed(activity: Activity) {
            report(activity::class.simpleName.toString(), "onDestroyed")
            // Uses the same class-name key as `openTracking`, so two live instances of one
            // activity class share a single tracking key.
            TouchActionTracker.closeTracking(activity::class.simpleName ?: "")
        }
    }
}
