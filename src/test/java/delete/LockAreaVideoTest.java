/*
 * Tests the reward video that the ad SDK returns on a locked market build, under Robolectric. A
 * local backend server answers the lock-area ad request, the load is polled until it ends, and the
 * video screen is built from the intent the ad starts. Lock flags are set before the ad SDK starts
 * and cleared after each test. The listener records every callback in order in events, so each
 * test checks the whole sequence.
 */
package delete;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.TextView;

import com.meltezo.adbase.R;
import com.meltezo.adbase.innerdiylock.player.DiyLockAdVideoActivity;
import com.meltezo.base.sdk.ad.MixAdLoader;
import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.callback.RewardVideoAdListener;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;
import com.meltezo.base.sdk.ad.model.AdInfoEntity;
import com.meltezo.base.sdk.ad.model.ApkEntity;
import com.velvidex.app.BuildConfig;
import com.velvidex.b.base.ad.MixAdManager;
import com.velvidex.base.business.cache.AppCache;
import com.velvidex.base.library.net.interceptor.LocalServerInterceptor;
import com.velvidex.base.library.tool.MStore;

import backend.AppBackendServer;

import default_.NetUrls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LockAreaVideoTest {
    /**
     * One reward video ad with posId 77, ecpm 12.5 and its own video URL.
     */
    private static final String ANSWER = "{\"status\":200,\"message\":\"\",\"data\":{\"appId\":\"a1\",\"rewardVideoAds\":"
            + "[{\"adType\":1301,\"posId\":77,\"adId\":5,\"videoUrl\":\"https://video.example/v.mp4\",\"ecpm\":12.5}]}}";

    private final AppBackendServer server = new AppBackendServer();
    /**
     * events collects load failures and ad callbacks in order; loaded receives the ad the load
     * returns.
     */
    private final List<String> events = new ArrayList<>();
    private final List<CAdVideoData> loaded = new ArrayList<>();
    private Activity host;

    @Before
    public void setUp() {
        // Each test is a new process: no lock-area ads are left from earlier tests.
        LockAreaPicker.getInstance().adConfigs.clear();
        LockAreaPicker.getInstance().reshuffle();
        server.start();
        // The server's base URL is stored under the interceptor's key, so the app's requests go to
        // it.
        MStore.INSTANCE.putString(LocalServerInterceptor.KEY_LOCAL_SERVER, server.getBaseUrl(), 0);
        // a market build that the lock check found locked (lock one)
        AppCache.Lock.INSTANCE.setLock(true);
        AppCache.Lock.INSTANCE.setLockOne(true);
        // The ad SDK starts after the lock flags are set, and the main looper is drained before
        // the host activity is built.
        MixAdManager.INSTANCE.initAdSdk();
        ShadowLooper.idleMainLooper();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
        AppCache.Lock.INSTANCE.setLock(false);
        AppCache.Lock.INSTANCE.setLockOne(false);
    }

    /** A reward video asked of the ad SDK on a locked market build comes from the lock-area config. */
    private LockRewardVideoAd load(String answer) throws InterruptedException {
        // With no answer given, the server's own response for the lock-area path is used.
        if (answer != null) {
            server.getFiles().put(NetUrls.PATH_LOCK_AREA_AD, answer.getBytes(StandardCharsets.UTF_8));
        }
        BaseAdRequestConfig config = new BaseAdRequestConfig.Builder().setAdPage("game").build();
        MixAdLoader.getInstance().loadVideo(host, config, new AdCallBack<CAdVideoData>() {
            @Override
            public void onAdLoad(CAdVideoData data) {
                loaded.add(data);
            }

            @Override
            public void onAdFail(String msg) {
                events.add("fail:" + msg);
            }
        });
        // up to 30 s: longer than the app's client takes when it retries (3 tries 2 s apart on each host)
        for (int i = 0; i < 1500 && loaded.isEmpty() && events.isEmpty(); i++) {
            // The request runs off the main thread; each pass drains the main looper so the
            // callbacks posted to it arrive.
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // On failure this returns null, and events holds the 'fail:' message.
        if (loaded.isEmpty()) return null;
        LockRewardVideoAd ad = (LockRewardVideoAd) loaded.get(0);
        // Each callback appends a short name to events; the download callbacks are ignored.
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
        return ad;
    }

    private DiyLockAdVideoActivity openScreen(LockRewardVideoAd ad, String videoUrl) {
        // showAd starts the video activity, but Robolectric only records the intent, so the test
        // builds the activity from it.
        ad.showAd(host);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(videoUrl, started.getStringExtra("videoUrl"));
        ActivityController<DiyLockAdVideoActivity> screen = Robolectric.buildActivity(DiyLockAdVideoActivity.class, started).setup();
        return screen.get();
    }

    /** Loaded lock ad → video screen → 30 s after the video is ready the reward arrives; closing then only closes. */
    @Test
    public void watchedToTheEndRewards() throws Exception {
        // The stand-in computes the lock-area config for this app.
        LockRewardVideoAd ad = load(null);
        assertEquals(1, loaded.size());
        // posId is the low 16 bits of APP_ID's hash code, a number from 0 to 65535.
        assertEquals(String.valueOf(BuildConfig.APP_ID.hashCode() & 0xffff), ad.getConfig().getPosId());
        assertEquals(12.5, ad.getConfig().getOriginalEcpm(), 0.001);

        // The video URL points to the local server under /video/ and is named by the app id.
        DiyLockAdVideoActivity screen = openScreen(ad, server.getBaseUrl() + "/video/" + BuildConfig.APP_ID + ".mp4");
        assertEquals("[exposure]", events.toString());
        ShadowVideoView video = shadowOf((android.widget.VideoView) screen.findViewById(R.id.videoView));
        // Preparing the video by hand starts the countdown; 31 s of virtual time passes the 30 s
        // wait.
        video.getOnPreparedListener().onPrepared(new MediaPlayer());
        ShadowLooper.idleMainLooper(31, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("奖励已发放", ((TextView) screen.findViewById(R.id.tvTime)).getText().toString());
        // The label now shows the reward text, and closing reports complete and reward before
        // close.
        screen.findViewById(R.id.tvClose).performClick();
        assertEquals("[exposure, complete, reward, close]", events.toString());
    }

    /** Closing before the countdown ends is a skip, and feedback is taken once per screen. */
    @Test
    public void closedEarlyIsSkipAndFeedbackOnce() throws Exception {
        DiyLockAdVideoActivity screen = openScreen(load(ANSWER), "https://video.example/v.mp4");
        // Feedback opens a dialog, and choosing a reason shows a success toast; a second tap only
        // says feedback was already given.
        screen.findViewById(R.id.tvFeedback).performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.findViewById(R.id.tvReason2).performClick();
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.tvFeedback).performClick();
        assertEquals("您已反馈过", ShadowToast.getTextOfLatestToast());
        // Closing before the countdown ends reports skip in place of complete and reward.
        screen.findViewById(R.id.tvClose).performClick();
        assertEquals("[exposure, skip, close]", events.toString());
    }

    /** An answer without ads is a load error. */
    @Test
    public void emptyAdListFails() throws Exception {
        load("{\"status\":200,\"data\":{\"rewardVideoAds\":[]}}");
        assertTrue(loaded.isEmpty());
        // The failure message ends with the text about the empty rewardVideoAds list.
        assertTrue(events.get(0), events.get(0).endsWith("@msg-1http rewardVideoAds empty"));
    }
}
