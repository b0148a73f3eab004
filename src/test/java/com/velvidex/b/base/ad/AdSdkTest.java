/*
 * Robolectric tests of the ad layer below the game bridge: starting the ad SDK through
 * MixAdManager, loading and playing a reward video through MixAdLoader, logging the GDT start-app
 * action, and opening the hot-start splash page. setUp empties MStore and builds a plain host
 * Activity before each test, so stored flags such as the first-open marker start from nothing. The
 * video test records listener callbacks into the events list in the order they fire, then checks
 * that order and the daily show count kept by RewardAdShowState.
 */
package com.velvidex.b.base.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.meltezo.base.sdk.ad.MixAdLoader;
import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.callback.RewardVideoAdListener;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;
import com.meltezo.base.sdk.ad.model.AdInfoEntity;
import com.meltezo.base.sdk.ad.model.ApkEntity;
import com.meltezo.gromore.RewardAdShowState;
import com.qq.gdt.action.GDTAction;
import com.velvidex.base.business.base.BaseApp;
import com.velvidex.base.business.cache.AppCache;
import com.velvidex.base.library.tool.MStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import decode.NativeAdDelegate;

@RunWith(RobolectricTestRunner.class)
public class AdSdkTest {
    /**
     * Callback names in arrival order; JUnit makes a new instance for each test method, so every
     * test starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();
    private Activity host;

    @Before
    public void setUp() {
        MStore.INSTANCE.clearAll();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The ad SDK starts through the facade; a reward video then loads from GroMore and plays to its reward. */
    @Test
    public void gromoreVideoLoadsAndPlays() {
        // Idling the main looper right after the start runs the work it posted, so the checks
        // below see the SDK after start-up.
        MixAdManager.INSTANCE.initAdSdk();
        ShadowLooper.idleMainLooper();
        assertTrue(MixAdManager.INSTANCE.adSdkIsValid());
        assertTrue(MixAdManager.INSTANCE.getDelegate(1) instanceof NativeAdDelegate);

        List<CAdVideoData> loaded = new ArrayList<>();
        // A load result arrives through this callback; a failure message goes into events, so the
        // size assertion below prints it as its message.
        MixAdLoader.getInstance().loadVideo(host, new BaseAdRequestConfig.Builder().setAdPage("home").build(), new AdCallBack<CAdVideoData>() {
            @Override
            public void onAdLoad(CAdVideoData data) {
                loaded.add(data);
            }

            @Override
            public void onAdFail(String msg) {
                events.add("fail " + msg);
            }
        });
        // The load answers through the main looper, so it must be idled before loaded is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(events.toString(), 1, loaded.size());
        CAdVideoData ad = loaded.get(0);
        assertEquals(2200, ad.getAdType());
        // Only the callbacks that add to events take part in the order check; the download and
        // install ones are left empty.
        ad.setRewardAdListener(new RewardVideoAdListener() {
            public void onAdShow() { events.add("show"); }
            public void onAdShowV2(String a, String b, boolean c) { events.add("exposure"); }
            public void onAdClick(AdInfoEntity e) { events.add("click"); }
            public void onAdClose() { events.add("close"); }
            public void onSkipped() { events.add("skip"); }
            public void onReward(AdInfoEntity e) { events.add("reward"); }
            public void onVideoComplete() { events.add("complete"); }
            public void onDownLoading(long a, long b) { }
            public void onDownloadStart() { }
            public void onDownloadFinished() { }
            public void onDownloadNotInstall(ApkEntity e) { }
            public void onInstalled(ApkEntity e) { }
        });
        // After the looper idles, the ad plays through; onAdShow and onSkipped must not fire, so a
        // skipped or doubly shown ad would change the expected string.
        ad.showAd(host);
        ShadowLooper.idleMainLooper();
        assertEquals("[exposure, complete, reward, close]", events.toString());
        // This assumes today's count starts at zero after MStore is cleared; one play then makes
        // it exactly 1.
        assertEquals(1, RewardAdShowState.getInstance().getTodayShowCount());
    }

    /** The GDT start-app action is reported on each resume once the server named the GDT channel and the app was opened before. */
    @Test
    public void startAppActionAfterGdtChannel() {
        // LOGGED is static, so it is emptied before the first activity is built.
        GDTAction.LOGGED.clear();
        // Marks the app as opened before, which is one of the two conditions for logging the
        // start-app action.
        MStore.INSTANCE.putBoolean("app_first_open", false, 0);
        // Without a channel the resume logs nothing, which shows the channel is the missing
        // condition.
        Robolectric.buildActivity(Activity.class).setup();
        assertTrue(GDTAction.LOGGED.isEmpty());
        // After the channel is set, one more activity resume logs exactly one START_APP.
        MixAdManager.INSTANCE.setGDTGyChannel(1);
        Robolectric.buildActivity(Activity.class).setup();
        assertEquals("[START_APP]", GDTAction.LOGGED.toString());
    }

    /** Back from the background after the hot-start time: the splash page opens, and closes as GroMore has no splash. */
    @Test
    public void hotStartSplashOpensAndCloses() {
        // The elapsed time is the configured hot time, in seconds, turned into milliseconds plus
        // 1, just past the threshold: a hot time of 30 gives 30001.
        BaseApp.adInfo.showSplashHotActivityAd(AppCache.Group.INSTANCE.getData().getHotTime() * 1000L + 1);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(SplashHotActivity.class.getName(), started.getComponent().getClassName());
        // Building the splash from that intent and idling lets it try for a splash ad; with none
        // available it finishes itself.
        SplashHotActivity splash = Robolectric.buildActivity(SplashHotActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(splash.isFinishing());
    }
}
