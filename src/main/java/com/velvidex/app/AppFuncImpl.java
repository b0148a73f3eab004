/*
 * Carries out the app's start-up actions by handing each step to the ad manager, a page, or
 * clip-ad loading. openAPage stays on the launcher screen and swaps its two background views.
 * openGamePage starts the game screen and finishes the caller.
 */
package com.velvidex.app;

import android.app.Activity;
import android.view.View;

import com.velvidex.b.base.AppActivity;
import com.velvidex.b.base.ad.MixAdManager;
import com.velvidex.b.base.clip.LoadClipAd;
import com.velvidex.base.business.enter.after.login.LoginActivity;
import com.velvidex.base.business.info.IAppFunc;
import com.velvidex.base.library.tool.stat.MStatNew;

import java.util.List;

/**
 * Opens the app's pages for the start-up steps.
 */
public final class AppFuncImpl implements IAppFunc {

    @Override
    public void setAdActionBlackList(List<String> list) {
        MixAdManager.INSTANCE.setAdActionBlackList(list);
    }

    /**
     * The A page is the launcher screen's own A view.
     */
    @Override
    public void openAPage(Activity activity) {
        // The B background is hidden before the A one is shown, so only one of the two is visible.
        activity.findViewById(R.id.view_b_bg).setVisibility(View.GONE);
        activity.findViewById(R.id.view_a_bg).setVisibility(View.VISIBLE);
        MStatNew.INSTANCE.hitOpenA();
    }

    @Override
    public void openGamePage(Activity activity) {
        AppActivity.start(activity);
        // Finishing the launcher keeps it out of the back stack, so Back from the game does not
        // return to it.
        activity.finish();
    }

    @Override
    public void openLoginActivity(Activity activity) {
        LoginActivity.start(activity);
    }

    @Override
    public void initAdSdk() {
        MixAdManager.INSTANCE.initAdSdk();
    }

    @Override
    public void initClipAppData() {
        LoadClipAd.Companion.instance().initData();
    }
}
