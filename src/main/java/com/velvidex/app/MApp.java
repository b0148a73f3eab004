/*
 * Application class that wires the app's implementations into BaseApp: each inject method returns
 * a new instance of its matching implementation, and registerLifecycleObserver attaches two
 * observers to the process lifecycle.
 */
package com.velvidex.app;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.velvidex.b.base.ad.LifecycleForAdObserver;
import com.velvidex.base.business.base.BaseApp;
import com.velvidex.base.business.info.IAdInfo;
import com.velvidex.base.business.info.IAppFunc;
import com.velvidex.base.business.info.IAppInfo;
import com.velvidex.base.business.info.IBugly;

import make.BuglyImpl;

public final class MApp extends BaseApp {

    @Override
    public IBugly injectBugly() {
        return new BuglyImpl();
    }

    @Override
    public void registerLifecycleObserver() {
        // Both observers are registered on ProcessLifecycleOwner, so they follow the whole app
        // moving between foreground and background, not any single activity.
        ProcessLifecycleOwner.Companion.get().getLifecycle().addObserver(new HitLifecycleObserver());
        ProcessLifecycleOwner.Companion.get().getLifecycle().addObserver(new LifecycleForAdObserver());
    }

    @Override
    public IAppInfo injectAppInfo() {
        return new AppInfoImpl();
    }

    @Override
    public IAppFunc injectAppFunc() {
        return new AppFuncImpl();
    }


    @Override
    public IAdInfo injectAdInfo() { return new AdInfoImpl(); }
}
