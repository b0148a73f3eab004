/*
 * Exercises the ad-handler parameter objects and handlers under Robolectric. It checks which item
 * and material fields make each parameter valid, and what the deeplink and home-page handlers do
 * against a faked package manager. Handler calls report through the shared listener, which appends
 * each result code to results in call order, so a test can assert the whole sequence at once.
 * resolve registers a fake activity for an intent, with or without the system-app flag. source
 * supplies a fixed item, material and click trace id "c1" that reappears in started intents and in
 * report payloads read from StatisticReporter.sent().
 */
package com.ixtavio.mobad.cmn.func.adhandler.params;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import com.ixtavio.cmn.msp.DeeplinkRouter;
import com.ixtavio.mobad.AdContext;
import com.ixtavio.mobad.cmn.func.adhandler.AdDataSource;
import com.ixtavio.mobad.cmn.func.adhandler.AdHandler;
import com.ixtavio.mobad.core.data.model.data.ActivatingData;
import com.ixtavio.mobad.core.data.model.data.AdItemData;
import com.ixtavio.mobad.core.data.model.data.AppDownloadData;
import com.ixtavio.mobad.core.data.model.data.MaterialData;
import com.ixtavio.mobad.provider.statistic.StatisticReporter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ParamsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AdContext adContext = new AdContext(app, new Bundle());
    /**
     * Collects codes from every handle2 call in one test, in arrival order; JUnit builds a new
     * test instance per method, so each test starts with an empty list.
     */
    private final List<Integer> results = new ArrayList<>();
    private final AdHandler.ResultListener listener = new AdHandler.ResultListener() {
        @Override
        public void onResult(AdHandler.Result result) {
            results.add(result.code);
        }
    };

    @Test
    public void actionParamsTakeTheirFieldsAndTellValidity() {
        AdItemData item = new AdItemData();
        MaterialData m = new MaterialData();
        // An item with no activatingData is invalid; setting both pkgName and target on it makes
        // ActivatingInfo valid.
        assertFalse(ActivatingInfo.create(item).isValid());
        item.activatingData = new ActivatingData();
        item.activatingData.pkgName = "com.app";
        item.activatingData.target = "t";
        assertTrue(ActivatingInfo.create(item).isValid());

        // For this download data the test expects no md5 to be kept and the resulting
        // AppDownloadInfo to be invalid.
        m.appDownloadData = new AppDownloadData("https://d/a.apk", "", "md5", "App");
        AppDownloadInfo appDownload = AppDownloadInfo.create(m, null);
        assertNull(appDownload.md5);
        assertFalse(appDownload.isValid());

        // Without a downloadUrl, DownloadInfo.create returns null rather than an object that
        // reports itself invalid.
        assertNull(DownloadInfo.create(m));
        // Query parameters on this URL feed DownloadTrackInfo: tk_ext becomes tkExt, style is kept
        // as the string "2", and atd=false turns atdEnabled off; downloadStyle 3 is expected to
        // give directDownload true.
        m.downloadUrl = "https://d/a.apk?tk_ext=x&style=2&atd=false";
        m.downloadStyle = 3;
        assertTrue(DownloadInfo.create(m).directDownload);
        DownloadTrackInfo track = DownloadTrackInfo.create(m, "c1");
        assertEquals("x", track.tkExt);
        assertEquals("2", track.style);
        // The URL carries no token parameter, and the test expects token to stay null.
        assertNull(track.token);
        assertFalse(track.atdEnabled);

        // surfingType picks the landing type: with 1, create gives 2 and createSurfing gives 12;
        // with 0 they give 3 and 13, so createSurfing is 10 above create in both cases.
        m.targetUrl = "https://landing";
        m.surfingType = 1;
        assertEquals(2, WebLandingInfo.create(item, m, null, null, null).getType());
        assertEquals(12, WebLandingInfo.createSurfing(item, m, null, null, null).getType());
        m.surfingType = 0;
        assertEquals(3, WebLandingInfo.create(item, m, null, null, null).getType());
        assertEquals(13, WebLandingInfo.createSurfing(item, m, null, null, null).getType());
        // WebShowInfo is still invalid here even though targetUrl is set.
        assertFalse(WebShowInfo.create(item, m, null).isValid());

        // ExtraUrlInfo is invalid while extraUrl is unset; once it is set, ExtraUrlOriginInfo
        // accepts the same item and material.
        assertFalse(ExtraUrlInfo.create(item, m).isValid());
        m.extraUrl = "https://extra";
        assertTrue(ExtraUrlOriginInfo.create(item, m).isValid());

        // MiniProgramInfo needs both the item's miniProgramAppId and the material's miniProgramId,
        // and WechatCanvasInfo needs the item's wechatExtInfo.
        item.miniProgramAppId = "wx1";
        assertFalse(MiniProgramInfo.create(item, m).isValid());
        m.miniProgramId = "gh_1";
        assertTrue(MiniProgramInfo.create(item, m).isValid());
        assertFalse(WechatCanvasInfo.create(item).isValid());
        item.wechatExtInfo = "ext";
        assertTrue(WechatCanvasInfo.create(item).isValid());
    }

    @Test
    public void deeplinkWithoutMspFallsBackToTheLauncher() {
        MaterialData m = new MaterialData();
        m.extraUrl = "demo://open";
        AdItemData item = new AdItemData();
        DeeplinkHandler.createLocalDeeplink(item, m, null).handle2(adContext, source(item, m), listener);
        // Flags 0 mean the registered handler is not a system app, and that is enough for the
        // local deeplink to succeed.
        resolve(new Intent(Intent.ACTION_VIEW, Uri.parse("demo://open")), 0);
        DeeplinkHandler.createLocalDeeplink(item, m, null).handle2(adContext, source(item, m), listener);
        DeeplinkHandler.createSdkDeeplink(item, m, Collections.singletonMap("productId", "none"))
                .handle2(adContext, source(item, m), listener);
        assertEquals(List.of(-3, 1, -1), results);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("demo://open", started.getDataString());
        assertEquals("c1", started.getStringExtra("clickTraceId"));
    }

    /**
     * With a system-flagged handler for ACTION_OPEN_TOKEN, the MSP deeplink succeeds, starts that
     * action and sends an lm-dp report describing the URL it opened.
     */
    @Test
    public void mspDeeplinkOpensTheConsumedUrlAndReportsIt() throws Exception {
        MaterialData m = new MaterialData();
        m.extraUrl = "hap://app/x";
        m.dpToken = "dt";
        m.tokenInfo = "ti";
        AdItemData item = new AdItemData();
        item.posId = "p1";
        resolve(new Intent(DeeplinkRouter.ACTION_OPEN_TOKEN), ApplicationInfo.FLAG_SYSTEM);
        DeeplinkHandler handler = DeeplinkHandler.createMspDeeplink(item, m, null);
        // Kept so the test can show that handle2 replaces dpRequestId rather than reusing the
        // value set when the handler was created.
        String generatedId = handler.dpRequestId;
        handler.handle2(adContext, source(item, m), listener);
        assertEquals(List.of(1), results);
        assertNotEquals(generatedId, handler.dpRequestId);
        JSONObject report = lastReport();
        assertEquals("lm-dp", report.getString("eventTag"));
        assertEquals("true", report.getString("dpResult"));
        assertEquals("hap://app/x?token=dt&source=sdk&clickTraceId=c1", report.getString("dpUrl"));
        assertEquals(DeeplinkRouter.ACTION_OPEN_TOKEN, shadowOf(app).getNextStartedActivity().getAction());
    }

    /**
     * Four attempts. A plain handler without tokenInfo returns false and sends nothing. The MSP
     * handler with a token but no home-page activity reports ret 2 and rsCode -2. With only a
     * non-system resolver it still fails and starts nothing. With a system resolver it succeeds,
     * reports ret 1 and passes downloadPkgName as appPackageName.
     */
    @Test
    public void homePageOpensOnlyWithATokenAndReportsTheOutcome() throws Exception {
        MaterialData m = new MaterialData();
        m.downloadPkgName = "com.app";
        AdItemData item = new AdItemData();
        // The size is taken before the call, so the check holds whatever earlier calls left in the
        // shared list.
        int sent = StatisticReporter.sent().size();
        assertFalse(HomePageHandler.create(m).executeHomePage(adContext, item, m, "c1"));
        assertEquals(sent, StatisticReporter.sent().size());
        m.tokenInfo = "ti";
        assertFalse(HomePageHandler.createMsp(m).executeHomePage(adContext, item, m, "c1"));
        assertEquals("2", lastReport().getString("ret"));
        assertEquals("-2", lastReport().getString("rsCode"));
        // A non-system resolver alone is registered first to show that it does not let the call
        // through.
        resolve(new Intent(DeeplinkRouter.ACTION_OPEN_HOME_PAGE), 0);
        assertFalse(HomePageHandler.createMsp(m).executeHomePage(adContext, item, m, "c1"));
        assertNull(shadowOf(app).getNextStartedActivity());
        // Added alongside the non-system resolver; with a system app among the resolvers the same
        // call now returns true.
        resolve(new Intent(DeeplinkRouter.ACTION_OPEN_HOME_PAGE), ApplicationInfo.FLAG_SYSTEM);
        assertTrue(HomePageHandler.createMsp(m).executeHomePage(adContext, item, m, "c1"));
        assertEquals("1", lastReport().getString("ret"));
        assertEquals("com.app", shadowOf(app).getNextStartedActivity().getStringExtra("appPackageName"));
    }

    /**
     * Each sent entry is a pair whose second element is the JSON payload, and the newest entry is
     * last; with nothing sent this throws instead of returning.
     */
    private static JSONObject lastReport() throws Exception {
        List<String[]> sent = StatisticReporter.sent();
        return new JSONObject(sent.get(sent.size() - 1)[1]);
    }

    /**
     * Adds a fake activity in package com.other that the shadow package manager returns for this
     * intent; appFlags is copied into its ApplicationInfo, so passing FLAG_SYSTEM marks it as a
     * system app.
     */
    private void resolve(Intent intent, int appFlags) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.flags = appFlags;
        info.activityInfo.packageName = "com.other";
        info.activityInfo.name = "com.other.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /**
     * Fixed data source returning the given item and material and the click trace id "c1", which
     * the tests expect in started intents and in dpUrl.
     */
    private static AdDataSource source(final AdItemData item, final MaterialData m) {
        return new AdDataSource() {
            @Override
            public AdItemData getAdItemData() {
                return item;
            }

            @Override
            public MaterialData getMaterialData() {
                return m;
            }

            @Override
            public String getClickTraceId() {
                return "c1";
            }
        };
    }
}
