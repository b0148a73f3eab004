package com.velvidex.b.base.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.meltezo.gromore.RewardAdShowState;
import com.velvidex.b.base.ad.base.G5AdVideo;
import com.velvidex.b.base.AppActivity;
import com.velvidex.b.base.js.call.JsCallNative;
import com.velvidex.base.business.base.BaseApp;
import com.velvidex.base.business.cache.AppCache;
import com.velvidex.base.library.net.interceptor.LocalServerInterceptor;
import com.velvidex.base.library.tool.MStore;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.AppBackendServer;
import cocos.standin.GameEngineView;

@RunWith(RobolectricTestRunner.class)
public class AdFlowTest {
    private final AppBackendServer server = new AppBackendServer();
    /** The game page, whose engine stand-in keeps what the app sends to the game script. */
    private AppActivity game;

    @Before
    public void setUp() throws Exception {
        // the double-tap guard is process-wide; each test is a fresh tap
        java.lang.reflect.Field lastClick = com.velvidex.base.library.tool.DoubleClick.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L);
        MStore.INSTANCE.clearAll();
        server.start();
        MStore.INSTANCE.putString(LocalServerInterceptor.KEY_LOCAL_SERVER, server.getBaseUrl(), 0);
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
        MixAdManager.INSTANCE.initAdSdk();
        ShadowLooper.idleMainLooper();
        G5AdVideo.Companion.setOnVideo(false);
        G5AdVideo.Companion.setLastCompleteMills(0);
        com.velvidex.b.base.ad.base.G5AdVideoWithInsert.Companion.setOnVideo(false);
        com.velvidex.b.base.ad.base.G5AdVideoWithInsert.Companion.setLastCompleteMills(0);
        com.velvidex.b.base.ad.base.G1710AdVideo.Companion.setLastCompleteMills(0);
        com.velvidex.b.base.ad.base.G1710AdVideoWithInsert.Companion.setLastCompleteMills(0);
        AppCache.Lock.INSTANCE.setLock(false);
        AppCache.Lock.INSTANCE.setLockOne(false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Each call the app made into the game script: "function args". */
    private List<String> js() {
        List<String> calls = new ArrayList<>();
        for (GameEngineView.JsCall call : game.getEngine().getCalls()) calls.add(call.getFunction() + " " + call.getArgs());
        return calls;
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        // up to 30 s: longer than the app's client takes when it retries (3 tries 2 s apart on each host)
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue("timed out; js=" + js(), done.getAsBoolean());
    }

    private String lastCallback() throws Exception {
        for (int i = js().size() - 1; i >= 0; i--) {
            if (js().get(i).startsWith("nativeCallbackJs ")) return js().get(i).substring("nativeCallbackJs ".length());
        }
        return null;
    }

    /** The user is registered with the server stand-in, as the start steps leave it. */
    private void register() throws Exception {
        okhttp3.Request request = new okhttp3.Request.Builder().url(server.getBaseUrl() + "/bp/user/register")
                .header("deviceId", "ad-test-device").post(okhttp3.RequestBody.create(new byte[0])).build();
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(request).execute()) {
            String key = new JSONObject(response.body().string()).getJSONObject("data").getString("accessKey");
            AppCache.User.INSTANCE.saveAccesskey(key);
        }
    }

    /** JS (G5) asks for a video: the ad SDK loads and plays it to its reward, the view is reported and JS gets the reward. */
    @Test
    public void g5VideoIsRewardedAndReported() throws Exception {
        register();
        int shownBefore = RewardAdShowState.getInstance().getTodayShowCount();
        JsCallNative.G5.INSTANCE.handleJsCall("callNativeVideo", new JSONObject("{\"origin\":\"金币\",\"position\":50}"));
        await(() -> js().stream().anyMatch(s -> s.contains("callNativeVideo")));
        JSONObject answer = new JSONObject(lastCallback());
        assertEquals("callNativeVideo", answer.getString("function"));
        assertEquals("success", answer.getJSONObject("params").getString("result"));
        assertEquals(1, server.getReports().get("/look/ad/video").get());
        assertEquals(shownBefore + 1, RewardAdShowState.getInstance().getTodayShowCount());
    }

    /** JS (G5) asks for a video with its toast as plain strings, as JsCallNative documents it: the tip shows. */
    @Test
    public void g5VideoShowsPlainTextTip() throws Exception {
        register();
        JsCallNative.G5.INSTANCE.handleJsCall("callNativeVideo", new JSONObject("{\"origin\":\"金币\",\"position\":50,\"toast\":\"[\\\"恭喜你获得奖励50金币\\\"]\"}"));
        await(() -> js().stream().anyMatch(s -> s.contains("callNativeVideo")));
        assertEquals("恭喜你获得奖励50金币", ((android.widget.TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }

    /** JS (G7) asks for a video: it is shown (exposure) and completed (success with the SDK version). */
    @Test
    public void g7VideoAnswersExposureThenSuccess() throws Exception {
        JsCallNative.G1710.INSTANCE.showVideoAD("{\"posName\":\"home\"}");
        await(() -> js().stream().anyMatch(s -> s.startsWith("showVideoAdCallback") && s.contains("success")));
        assertTrue(js().get(0), js().get(0).startsWith("showVideoAdCallback") && js().get(0).contains("exposure"));
        assertTrue(js().get(1).contains("\"sdkVersion\":\"" + BaseApp.appInfo.adSdkVersion() + "\""));
    }

    /** JS (G7) asks for an insert ad: GroMore has none, so JS hears an error. */
    @Test
    public void g7InsertErrorReachesJs() throws Exception {
        JsCallNative.G1710.INSTANCE.showScreenAds("{\"posName\":\"home\"}");
        await(() -> !js().isEmpty());
        assertTrue(js().get(0), js().get(0).startsWith("screenAdsCallBack") && js().get(0).contains("\"result\":\"error\""));
    }

    /** JS asks for a self-render task ad: the dialog shows the ad, tapping its button completes the download task. */
    @Test
    public void renderTaskRewardsOnClick() throws Exception {
        JsCallNative.G5.INSTANCE.callNative("ad#load_ylh_render", null);
        await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.velvidex.b.core.ad.R.id.render_cl).getVisibility() == android.view.View.VISIBLE);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.findViewById(com.velvidex.b.core.ad.R.id.render_btn).performClick();
        ShadowLooper.idleMainLooper();
        JSONObject answer = new JSONObject(lastCallback());
        assertEquals("ad#load_ylh_render#callback", answer.getString("function"));
        assertEquals("success", answer.getJSONObject("params").getString("message"));
        assertTrue(!dialog.isShowing());
    }

    /** Once today's views reach the configured maximum, no video loads. */
    @Test
    public void exposureLimitStopsTheVideo() {
        int max = AppCache.Group.INSTANCE.getData().getMaxAdTimes();
        for (int i = RewardAdShowState.getInstance().getTodayShowCount(); i < max; i++) RewardAdShowState.onAdShow();
        assertTrue(!MixAdManager.INSTANCE.isCanExposure());
        G5AdVideo.Companion.with(game, "home", 1, 2, null, null).load();
        assertEquals("今日观看视频数已达上限，请明日再来~", ShadowToast.getTextOfLatestToast());
    }

    /** A second video while one is in flight is refused until the first answers. */
    @Test
    public void secondVideoWhileOneIsInFlightIsRefused() {
        G5AdVideo.Companion.with(game, "home", 1, 2, null, null).load();
        G5AdVideo.Companion.with(game, "home", 1, 2, null, null).load();
        assertEquals("广告加载中请稍后再试~", ShadowToast.getTextOfLatestToast());
    }

    private static final String LOCK_AREA_ANSWER = "{\"status\":200,\"message\":\"\",\"data\":{\"appId\":\"a1\",\"rewardVideoAds\":"
            + "[{\"adType\":1301,\"posId\":77,\"adId\":5,\"videoUrl\":\"https://video.example/v.mp4\",\"ecpm\":12.5}]}}";

    private void lockArea(String answer) {
        AppCache.Lock.INSTANCE.setLock(true);
        AppCache.Lock.INSTANCE.setLockOne(true);
        server.getFiles().put(default_.NetUrls.PATH_LOCK_AREA_AD, answer.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** Locked market build: a JS video call plays the lock-area video to its reward, and JS hears success. */
    @Test
    public void lockedMarketVideoPlaysLockAreaAd() throws Exception {
        lockArea(LOCK_AREA_ANSWER);
        JsCallNative.G1710.INSTANCE.showVideoAD("{\"posName\":\"home\"}");
        await(() -> shadowOf(game).peekNextStartedActivity() != null);
        android.content.Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals("https://video.example/v.mp4", started.getStringExtra("videoUrl"));
        com.meltezo.adbase.innerdiylock.player.DiyLockAdVideoActivity screen =
                Robolectric.buildActivity(com.meltezo.adbase.innerdiylock.player.DiyLockAdVideoActivity.class, started).setup().get();
        shadowOf((android.widget.VideoView) screen.findViewById(com.meltezo.adbase.R.id.videoView))
                .getOnPreparedListener().onPrepared(new android.media.MediaPlayer());
        ShadowLooper.idleMainLooper(31, java.util.concurrent.TimeUnit.SECONDS);
        screen.findViewById(com.meltezo.adbase.R.id.tvClose).performClick();
        await(() -> js().stream().anyMatch(s -> s.contains("success")));
        assertTrue(js().get(0), js().get(0).contains("exposure"));
    }

    /** A lock-area config answer whose data does not parse fails the load at once: JS hears one error, and no timeout follows. */
    @Test
    public void unparsableLockAreaAnswerErrsAtOnce() throws Exception {
        lockArea("{\"status\":200,\"data\":\"[oops\"}");
        JsCallNative.G1710.INSTANCE.showVideoAD("{\"posName\":\"home\"}");
        await(() -> !js().isEmpty());
        ShadowLooper.idleMainLooper(AppCache.Group.INSTANCE.getData().getAdTimeout() + 1, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(js().toString(), js().size() == 1 && js().get(0).startsWith("showVideoAdCallback") && js().get(0).contains("\"result\":\"error\""));
    }

    /** A lock-area answer that is not JSON at all (an HTML error page) fails the load at once, and JS hears an error. */
    @Test
    public void nonJsonLockAreaAnswerErrsAtOnce() throws Exception {
        lockArea("<html><body>502 Bad Gateway</body></html>");
        JsCallNative.G1710.INSTANCE.showVideoAD("{\"posName\":\"home\"}");
        await(() -> !js().isEmpty());
        assertTrue(js().toString(), js().get(0).startsWith("showVideoAdCallback") && js().get(0).contains("\"result\":\"error\""));
    }
}
