/*
 * App-level actions an implementation must supply: an ad action block list, page navigation from
 * an Activity, and SDK or data setup.
 */
package com.velvidex.base.business.info;

import android.app.Activity;

import java.util.List;

public interface IAppFunc {

    void setAdActionBlackList(List<String> list);

    void openAPage(Activity activity);

    void openGamePage(Activity activity);

    void openLoginActivity(Activity activity);

    void initAdSdk();

    void initClipAppData();
}
