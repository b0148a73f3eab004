/*
 * Tests the ad SDK's two startup modes, the built-in SDK and a downloaded plug-in, under
 * Robolectric. servePlugin writes a plug-in file and an update answer JSON into a temp folder and
 * points the update query at that answer through a system property. prepareDownloader or
 * PluginLoader.updateCheckTime then fetch the answer and download the plug-in, checking its md5.
 * init runs the SDK directly or inside a ready plug-in, and falls back to direct init when the
 * plug-in fails. Each path leaves maps in PluginInterfaceImpl.reports tagged by "cfrom" (242 with
 * download status, 244 with load status), which the tests inspect. The @Before method resets the
 * singletons and statics the tests touch, since those persist between tests.
 */
package local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.galbetec.PluginDownloader;
import com.galbetec.PluginLoader;
import com.galbetec.PluginReporter;
import com.vivo.adloadsdk.LightApp;
import com.vivo.adloadsdk.manager.check.PluginDownloadCallback;
import com.vivo.adloadsdk.manager.check.PluginUpdateCallback;
import com.vivo.adloadsdk.manager.entity.PluginInfo;
import com.vivo.mobilead.adinterface.PluginInterfaceImpl;
import com.vivo.mobilead.manager.GalbeTecManagerPlugin;
import com.vivo.mobilead.manager.VInitCallback;
import com.vivo.mobilead.model.VAdConfig;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdPlugin;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAdPlugin;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdSdkPluginTest {
    /**
     * Each test gets a fresh root, so one test's plug-in and update files never feed the next.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Carries a media id; a config built without one is rejected with code 402101.
     */
    private final VAdConfig config = new VAdConfig.Builder().setMediaId("media1").build();
    /**
     * Gets "ok" for each success and "failed <code>" for each failure, in order, so a test can
     * assert the whole sequence as one string.
     */
    private final List<String> results = new ArrayList<>();
    private final VInitCallback callback = new VInitCallback() {
        @Override
        public void suceess() {
            results.add("ok");
        }

        @Override
        public void failed(VivoAdError error) {
            results.add("failed " + error.getCode());
        }
    };

    @Before
    public void resetSdk() {
        // Clearing initialized and pluginDownloader lets init and prepareDownloader start over.
        // Clearing readyPlugin and re-enabling the loader drops a plug-in that a previous test
        // installed or disabled.
        AdSdkInitializer.getInstance().initialized = false;
        AdSdkInitializer.getInstance().pluginDownloader = null;
        LightApp.getInstance().readyPlugin = null;
        PluginLoader.setEnabled(true);
        // Set back to -1 so the first updateCheckTime call in a test runs a check; a second call
        // right after it does not.
        PluginLoader.lastCheckTime = -1;
        PluginReporter.getInstance().pendingReports.clear();
        PluginInterfaceImpl.reports.clear();
        // Without this property the update query fails, which the last update test relies on.
        System.clearProperty(PluginInterfaceImpl.UPDATE_URL_PROPERTY);
    }

    /** Serves one plug-in version through the update query stand-in. */
    private File servePlugin(int version, long updateTime, String md5) throws Exception {
        // The content differs per version, so each version's md5 differs too.
        File source = tmp.newFile("plugin-v" + version + ".apk");
        Files.write(source.toPath(), ("plugin " + version).getBytes(StandardCharsets.UTF_8));
        File target = new File(tmp.getRoot(), "installed-v" + version + ".apk");
        // The md5 is computed from the served file unless one is passed; passing a fixed value
        // forces a mismatch. The strategyId "s7" later shows up in the load report.
        String json = "{\"id\":\"ad\",\"downloadUrl\":\"" + source.toURI() + "\",\"filePath\":\"" + target.getPath()
                + "\",\"fileMd5\":\"" + (md5 != null ? md5 : PluginInterfaceImpl.md5Of(source)) + "\",\"version\":" + version
                + ",\"versionName\":\"1." + version + "\",\"apiVersion\":3,\"strategyId\":\"s7\",\"updateTime\":" + updateTime + "}";
        File answer = tmp.newFile("update-v" + version + ".json");
        Files.write(answer.toPath(), json.getBytes(StandardCharsets.UTF_8));
        // Points the update query at the answer file's URI.
        System.setProperty(PluginInterfaceImpl.UPDATE_URL_PROPERTY, answer.toURI().toString());
        return target;
    }

    /**
     * Returns the last matching map, not the first, because reports accumulate over a test;
     * returns null when none matches.
     */
    private Map<String, Object> lastReport(String cfrom) {
        Map<String, Object> found = null;
        for (Map<String, Object> r : PluginInterfaceImpl.reports) {
            if (cfrom.equals(r.get("cfrom"))) found = r;
        }
        return found;
    }

    @Test
    public void directInitQueuesEventUntilSuccessThenReportsAtOnce() {
        final HashMap<String, String> event = new HashMap<>();
        event.put("k", "v");
        // No plug-in is ready, so init takes the direct path and calls suceess before it returns.
        AdSdkInitializer.getInstance().init(app, config, null, true, new VInitCallback() {
            @Override
            public void suceess() {
                // Still initializing here: the loader's event waits in the queue.
                LightApp.getInstance().reporter.a("243", event);
                // Nothing is reported under 243 yet; the event is held while init is still
                // running.
                assertNull(lastReport("243"));
            }

            @Override
            public void failed(VivoAdError error) {
                results.add("failed");
            }
        });
        // Once init has returned, the flag is set and the held event has been reported with its
        // k=v entry.
        assertTrue(AdSdkInitializer.getInstance().initialized);
        assertEquals("v", lastReport("243").get("k"));
        LightApp.getInstance().reporter.a("243", new HashMap<>());
        LightApp.getInstance().reporter.a("100", new HashMap<>());
        assertEquals(2, PluginInterfaceImpl.reports.size());
        // This test's success callback only asserts, so results stays empty unless init failed.
        assertTrue(results.isEmpty());

        AdSdkInitializer.getInstance().initialized = false;
        AdSdkInitializer.getInstance().init(app, new VAdConfig.Builder().build(), null, true, callback);
        // The failure arrives through the callback before init returns, so the string can be
        // checked right away.
        assertEquals("[failed 402101]", results.toString());
    }

    @Test
    public void updateDownloadsPluginAndInitRunsInsideIt() throws Exception {
        servePlugin(5, 1234L, null);
        // Runs before any plug-in is ready, so this is a direct init and gives the first "ok".
        AdSdkInitializer.getInstance().init(app, config, null, true, callback);
        AdSdkInitializer.getInstance().prepareDownloader();
        // Matches the updateTime 1234 written into the update answer.
        assertEquals(1234L, AdSdkInitializer.getInstance().getPluginUpdateTime());
        Map<String, Object> download = lastReport("242");
        assertEquals("1", download.get("pluginDlStatus"));
        assertEquals("0", download.get("isBreakpointDl"));
        assertTrue(PluginLoader.isPluginEnabled());

        // Next start: the downloaded plug-in runs the SDK.
        AdSdkInitializer.getInstance().initialized = false;
        // The third argument reaches the plug-in as testServer; the plug-in init gives the second
        // "ok".
        AdSdkInitializer.getInstance().init(app, config, "http://127.0.0.1:1", true, callback);
        assertEquals("[ok, ok]", results.toString());
        assertEquals("http://127.0.0.1:1", GalbeTecManagerPlugin.getInstance().testServer);
        Map<String, Object> load = lastReport("244");
        assertEquals("1", load.get("pluginLoadStatus"));
        // pluginSv is the served version 5 as a string, and strategyId is the one from the update
        // answer.
        assertEquals("5", load.get("pluginSv"));
        assertEquals("s7", load.get("strategyId"));
    }

    @Test
    public void pluginInitFailureFallsBackToDirectInit() throws Exception {
        servePlugin(2, 0L, null);
        AdSdkInitializer.getInstance().prepareDownloader();
        assertTrue(PluginLoader.isPluginEnabled());
        // The plug-in refuses to start without privacy consent; the built-in SDK still comes up.
        AdSdkInitializer.getInstance().init(app, config, null, false, callback);
        // There is only one "ok": the plug-in's failure is not passed to the callback, and the
        // direct init that follows succeeds.
        assertEquals("[ok]", results.toString());
        assertTrue(AdSdkInitializer.getInstance().initialized);
        // A failed plug-in init disables the loader.
        assertFalse(PluginLoader.isPluginEnabled());
        Map<String, Object> load = lastReport("244");
        assertEquals("-1", load.get("pluginLoadStatus"));
        assertEquals("init plugin error", load.get("reason"));
    }

    @Test
    public void failingReflectiveCallFallsBackWithItsMessage() throws Exception {
        servePlugin(4, 0L, null);
        AdSdkInitializer.getInstance().prepareDownloader();
        // The plug-in rejects "ftp:x", so init falls back to direct, and the 244 report carries
        // the plug-in's error message as its reason.
        AdSdkInitializer.getInstance().init(app, config, "ftp:x", true, callback);
        assertEquals("[ok]", results.toString());
        assertEquals("bad test server: ftp:x", lastReport("244").get("reason"));
    }

    @Test
    public void updateCheckDueOnceAndDownloadErrorsAreReported() throws Exception {
        // "0123" cannot match the served file's md5, so the download fails and no plug-in becomes
        // ready.
        servePlugin(3, 0L, "0123");
        PluginLoader.updateCheckTime();
        Map<String, Object> download = lastReport("242");
        assertEquals("0", download.get("pluginDlStatus"));
        assertEquals("md5 mismatch", download.get("reason"));
        assertNull(LightApp.getInstance().getReadyPlugin());
        int sent = PluginInterfaceImpl.reports.size();
        // Calling again at once adds no report, because the check is not due again yet.
        PluginLoader.updateCheckTime();
        assertEquals(sent, PluginInterfaceImpl.reports.size());

        System.clearProperty(PluginInterfaceImpl.UPDATE_URL_PROPERTY);
        final List<String> failures = new ArrayList<>();
        // With the update property cleared, queryUpdate reports exactly one failure through
        // onFailure.
        new PluginDownloader(app).queryUpdate(1, new PluginUpdateCallback() {
            @Override
            public void onFailure(String msg, int code) {
                failures.add(msg);
            }

            @Override
            public void onSuccess(PluginInfo info) {
            }
        });
        assertEquals(1, failures.size());
        PluginInfo info = new PluginInfo();
        // An empty PluginInfo with a null callback makes downloadPlugin return null.
        assertNull(new PluginDownloader(app).downloadPlugin(app, info, (PluginDownloadCallback) null));
    }

    @Test
    public void wrappersLoadAndShowInBothModes() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        AdParams params = new AdParams.Builder("pos1").build();
        final List<String> calls = new ArrayList<>();
        // One dynamic proxy implements every listener interface the wrappers accept and records
        // each callback name in call order.
        Object listener = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{
                com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener.class,
                com.vivo.mobilead.unified.banner.UnifiedVivoBannerAdListener.class,
                com.vivo.mobilead.unified.icon.UnifiedVivoFloatIconAdListener.class,
                com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener.class,
                com.vivo.mobilead.unified.vnative.ProVivoNativeAdListener.class,
                com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAdListener.class,
                com.vivo.mobilead.unified.splash.pro.ProVivoSplashAdListener.class,
                com.vivo.mobilead.unified.splash.UnifiedVivoSplashAdListener.class,
                com.vivo.ad.nativead.NativeAdListener.class}, (proxy, m, args) -> {
            calls.add(m.getName());
            return null;
        });

        // No plug-in is ready, so these wrappers drive the built-in ads. Their callbacks arrive
        // before each call returns.
        BannerAdWrapper banner = new BannerAdWrapper(activity, params, (com.vivo.mobilead.unified.banner.UnifiedVivoBannerAdListener) listener);
        banner.loadBannerAd();
        FloatIconAdWrapper icon = new FloatIconAdWrapper(activity, params, (com.vivo.mobilead.unified.icon.UnifiedVivoFloatIconAdListener) listener);
        icon.loadFloatIconAd();
        icon.showFloatIconAd(activity, 10, 1);
        InterstitialAdWrapper interstitial = new InterstitialAdWrapper(activity, params, (com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener) listener);
        interstitial.loadAd();
        interstitial.showAd();
        new NativeAdWrapper(activity, params, (com.vivo.mobilead.unified.vnative.ProVivoNativeAdListener) listener).loadNativeAd();
        new NativeExpressAdWrapper(activity, params, (com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAdListener) listener).loadAd();
        new VivoNativeAdWrapper(activity, new com.vivo.mobilead.nativead.NativeAdParams.Builder("pos1").build(), (com.vivo.ad.nativead.NativeAdListener) listener).loadAd();
        SplashAdWrapper splash = new SplashAdWrapper();
        // The empty position id makes this splash load the one that yields onAdFailed.
        splash.createPlugin(activity, (com.vivo.mobilead.unified.splash.pro.ProVivoSplashAdListener) listener, new AdParams.Builder("").build());
        splash.loadSplashAd();
        RewardVideoAdWrapper reward = new RewardVideoAdWrapper(activity, params, (com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener) listener);
        reward.loadAd();
        reward.showAd(activity);
        assertNotNull(reward.plugin);
        // In order: banner onAdReady; icon and interstitial each onAdReady and onAdShow; native,
        // express and vivo native onAdReady each; splash onAdFailed; reward onAdReady, onAdShow,
        // onRewardVerify and onAdClose.
        assertEquals("[onAdReady, onAdReady, onAdShow, onAdReady, onAdShow, onAdReady, onAdReady, onAdReady, onAdFailed, "
                + "onAdReady, onAdShow, onRewardVerify, onAdClose]", calls.toString());

        // Plug-in mode: the same ads are built and driven by reflection.
        servePlugin(1, 0L, null);
        // From here a plug-in is ready, so newly built wrappers create and drive the ads through
        // pluginInstance instead of plugin.
        AdSdkInitializer.getInstance().prepareDownloader();
        calls.clear();
        RewardVideoAdWrapper pluginReward = new RewardVideoAdWrapper(activity, params, (com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener) listener);
        assertNull(pluginReward.plugin);
        pluginReward.loadAd();
        assertEquals(0, pluginReward.getPrice());
        pluginReward.sendLoss(30, 2, 1, "other");
        // sendLoss's second argument, 2, is the loss reason and lands on the plug-in's reward
        // object.
        assertEquals(2, ((UnifiedVivoRewardVideoAdPlugin) pluginReward.pluginInstance).lossReason);
        pluginReward.showAd(activity);
        UnifiedSplashAdWrapper unifiedSplash = new UnifiedSplashAdWrapper(activity, (com.vivo.mobilead.unified.splash.UnifiedVivoSplashAdListener) listener, params);
        unifiedSplash.loadAd();
        unifiedSplash.sendWin(88);
        // The sendWin price lands on the plug-in splash object's winPrice.
        assertEquals(88, ((UnifiedVivoSplashAdPlugin) unifiedSplash.pluginInstance).winPrice);
        unifiedSplash.destroy();
        // Reward load and show give onAdReady, onAdShow, onRewardVerify and onAdClose, and the
        // unified splash load adds the last onAdReady. Price, loss, win and destroy add no
        // callbacks.
        assertEquals("[onAdReady, onAdShow, onRewardVerify, onAdClose, onAdReady]", calls.toString());
    }
}
