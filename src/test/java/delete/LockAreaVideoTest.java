package delete;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.TextView;

import com.google.gson.Gson;
import com.meltezo.adbase.R;
import com.meltezo.adbase.innerdiylock.InnerLockRewardVideoAd;
import com.meltezo.adbase.innerdiylock.model.InnerDiyLockAdConfig;
import com.meltezo.adbase.innerdiylock.player.DiyLockAdVideoActivity;
import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.callback.RewardVideoAdListener;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;
import com.meltezo.base.sdk.ad.model.AdInfoEntity;
import com.meltezo.base.sdk.ad.model.ApkEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LockAreaVideoTest {
    private static final String ANSWER = "{\"appId\":\"a1\",\"rewardVideoAds\":[{\"adType\":1301,\"posId\":77,\"adId\":5,\"videoUrl\":\"https://video.example/v.mp4\",\"ecpm\":12.5}]}";

    private final List<String> events = new ArrayList<>();
    private final List<CAdVideoData> loaded = new ArrayList<>();

    private LockRewardVideoAd load(String answer) {
        BaseAdRequestConfig config = new BaseAdRequestConfig.Builder().setAdPage("game").build();
        LockRewardVideoAd ad = new LockRewardVideoAd(config, new AdCallBack<CAdVideoData>() {
            @Override
            public void onAdLoad(CAdVideoData data) {
                loaded.add(data);
            }

            @Override
            public void onAdFail(String msg) {
                events.add("fail:" + msg);
            }
        });
        // the lock-area config answer, as the network loader hands it on
        ad.setNetRewardVideoAdListener((cfg, listener) -> {
            InnerDiyLockAdConfig parsed = new Gson().fromJson(answer, InnerDiyLockAdConfig.class);
            if (parsed.rewardVideoAds == null || parsed.rewardVideoAds.isEmpty()) {
                listener.onError(-1, "http rewardVideoAds empty");
                return;
            }
            LockAreaPicker.getInstance().addAdConfigs(parsed.rewardVideoAds);
            LockAreaPicker.getInstance().reshuffle();
            listener.onRewardVideoAdLoad(new InnerLockRewardVideoAd(LockAreaPicker.getInstance().adConfigs));
        });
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
        ad.loadAd((Activity) null);
        return ad;
    }

    private DiyLockAdVideoActivity openScreen(LockRewardVideoAd ad) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ad.showAd(host);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals("https://video.example/v.mp4", started.getStringExtra("videoUrl"));
        ActivityController<DiyLockAdVideoActivity> screen = Robolectric.buildActivity(DiyLockAdVideoActivity.class, started).setup();
        return screen.get();
    }

    /** Loaded lock ad → video screen → 30 s after the video is ready the reward arrives; closing then only closes. */
    @Test
    public void watchedToTheEndRewards() {
        LockRewardVideoAd ad = load(ANSWER);
        assertEquals(1, loaded.size());
        assertEquals("77", ad.getConfig().getPosId());
        assertEquals(12.5, ad.getConfig().getOriginalEcpm(), 0.001);

        DiyLockAdVideoActivity screen = openScreen(ad);
        assertEquals("[exposure]", events.toString());
        ShadowVideoView video = shadowOf((android.widget.VideoView) screen.findViewById(R.id.videoView));
        video.getOnPreparedListener().onPrepared(new MediaPlayer());
        ShadowLooper.idleMainLooper(31, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("奖励已发放", ((TextView) screen.findViewById(R.id.tvTime)).getText().toString());
        screen.findViewById(R.id.tvClose).performClick();
        assertEquals("[exposure, complete, reward, close]", events.toString());
    }

    /** Closing before the countdown ends is a skip, and feedback is taken once per screen. */
    @Test
    public void closedEarlyIsSkipAndFeedbackOnce() {
        DiyLockAdVideoActivity screen = openScreen(load(ANSWER));
        screen.findViewById(R.id.tvFeedback).performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.findViewById(R.id.tvReason2).performClick();
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.tvFeedback).performClick();
        assertEquals("您已反馈过", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.tvClose).performClick();
        assertEquals("[exposure, skip, close]", events.toString());
    }

    /** An answer without ads is a load error. */
    @Test
    public void emptyAdListFails() {
        load("{\"rewardVideoAds\":[]}");
        assertTrue(loaded.isEmpty());
        assertTrue(events.get(0), events.get(0).endsWith("@msg-1http rewardVideoAds empty"));
    }
}
