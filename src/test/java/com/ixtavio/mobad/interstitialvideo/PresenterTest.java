/*
 * Drives BasePresenter's mapping of interactions to click types and InterstitialVideoPresenter's
 * show flow. A fake VideoPlayer only captures the show callback and web listener, so the test can
 * replay player events by hand. Every listener records into one synchronized events list, and
 * tests poll with a 5 s limit for events and reports that may arrive later. Refused shows are
 * checked through ShowListener.onError and also through a render report found in
 * StatisticReporter.sent().
 */
package com.ixtavio.mobad.interstitialvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.ixtavio.mobad.AdContext;
import com.ixtavio.mobad.activity.webview.callback.WebViewListener;
import com.ixtavio.mobad.cmn.func.report.ClickType;
import com.ixtavio.mobad.cmn.func.video.VideoAd;
import com.ixtavio.mobad.core.data.model.callback.IAdShowCallback;
import com.ixtavio.mobad.core.data.model.data.AdItemData;
import com.ixtavio.mobad.core.data.model.data.MaterialData;
import com.ixtavio.mobad.core.data.model.data.MaterialFileData;
import com.ixtavio.mobad.core.data.model.entity.ext.OnClickExt;
import com.ixtavio.mobad.core.data.model.entity.ext.OnVideoPlayExt;
import com.ixtavio.mobad.core.data.model.utils.AdHelper;
import com.ixtavio.mobad.core.presenter.BasePresenter;
import com.ixtavio.mobad.provider.statistic.StatisticReporter;
import com.ixtavio.mobad.video.player.VideoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PresenterTest {
    private final AdContext adContext = new AdContext(RuntimeEnvironment.getApplication(), new Bundle());
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Set by the fake player when show runs, and null until then.
     */
    private IAdShowCallback showCallback;
    private WebViewListener webListener;

    /**
     * Shows nothing; it only keeps the callback and web listener so the test can call them.
     */
    private final VideoPlayer player = new VideoPlayer() {
        @Override
        public void show(Context context, AdHelper.AdHelperData data, boolean muted, int showStyle,
                         IAdShowCallback callback, WebViewListener web, int adType) {
            showCallback = callback;
            webListener = web;
        }
    };
    private final VideoAd.ShowListener showListener = new VideoAd.ShowListener() {
        @Override
        public void onError(int code, String msg) {
            events.add(code + ":" + msg);
        }

        @Override
        public void onClose() {
            events.add("close");
        }
    };
    private final InterstitialVideoPresenter.Listener listener = new InterstitialVideoPresenter.Listener() {
        @Override
        public void onClick() {
            events.add("click");
        }

        @Override
        public void onStart() {
            events.add("start");
        }

        @Override
        public void onComplete() {
            events.add("complete");
        }
    };

    /**
     * Each interaction is expected to become a click type: a shake gives SHAKE, motion interaction
     * 1 gives TILT and 7 gives NON_CLICK_BT, and the float layer button gives
     * FLOAT_LAYER_CLICK_BT.
     */
    @Test
    public void interactionsBecomeClickTypes() {
        final List<ClickType> types = new ArrayList<>();
        BasePresenter presenter = new BasePresenter() {
            @Override
            public boolean handleClick(View view, int[] params, ClickType clickType) {
                types.add(clickType);
                return true;
            }
        };
        presenter.onShake(null);
        presenter.onMotionInteract(1, null);
        presenter.onMotionInteract(7, null);
        presenter.onFloatLayerButtonClick(null, null);
        assertEquals(List.of(ClickType.SHAKE, ClickType.TILT, ClickType.NON_CLICK_BT, ClickType.FLOAT_LAYER_CLICK_BT), types);
    }

    @Test
    public void badAdsAreRefusedWithAnErrorAndARenderReport() throws Exception {
        // Three refusals, each with its code and message in order: null data gives 10402,
        // specificationId 61 gives 10409, and 60 with playMode 1 gives 10408 even though ad() set
        // a video file. The last refusal must also show up as a render report with rsCode 10408,
        // which may be sent later, hence waitFor.
        InterstitialVideoPresenter presenter = new InterstitialVideoPresenter(adContext, "pos1", null, player, listener);
        assertFalse(presenter.requestShow(null, 0, showListener, "r1"));
        AdHelper.AdHelperData data = ad(61, 2);
        assertFalse(presenter.requestShow(data, 0, showListener, "r1"));
        data.materialData.specificationId = 60;
        data.adItemData.playMode = 1;
        assertFalse(presenter.requestShow(data, 0, showListener, "r1"));
        assertEquals(List.of("10402:no ad data", "10409:illegal ad type", "10408:video not cached"), events);
        waitFor("\"rsCode\":\"10408\"");
    }

    @Test
    public void aShownAdRelaysThePlayersEventsUntilReleased() throws Exception {
        InterstitialVideoPresenter presenter = new InterstitialVideoPresenter(adContext, "pos1", null, player, listener);
        // A valid ad is accepted. Starting playback records start, and both the player's process
        // close and the web listener's close reach ShowListener.onClose, the only place close is
        // recorded. After release, a click from the player is expected not to reach onClick.
        assertTrue(presenter.requestShow(ad(60, 2), 0, showListener, "r1"));
        showCallback.onProcessStart(new OnVideoPlayExt(false));
        showCallback.onProcessClose(new OnVideoPlayExt(true));
        webListener.onClose();
        long until = System.currentTimeMillis() + 5000;
        // Waits until start and both closes are in, or 5 s pass, before releasing the presenter.
        while (events.size() < 3 && System.currentTimeMillis() < until) {
            Thread.sleep(20);
        }
        presenter.release();
        showCallback.onAdClick(new OnClickExt());
        assertEquals(List.of("start", "close", "close"), events);
    }

    private static AdHelper.AdHelperData ad(int specificationId, int playMode) {
        AdHelper.AdHelperData data = new AdHelper.AdHelperData();
        data.adItemData = new AdItemData();
        data.adItemData.playMode = playMode;
        // expTime is set a minute after the moment each ad is built.
        data.adItemData.expTime = System.currentTimeMillis() + 60_000;
        data.materialData = new MaterialData();
        data.materialData.specificationId = specificationId;
        data.materialFileData = new MaterialFileData("https://v/a.mp4", "abc");
        return data;
    }

    /**
     * Scans every sent report, not just the newest, since other reports may be sent after the
     * awaited one; it polls every 20 ms and fails after 5 s.
     */
    private static void waitFor(String text) throws InterruptedException {
        long until = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < until) {
            List<String[]> sent = StatisticReporter.sent();
            for (String[] event : sent) {
                if (event[1].contains(text)) {
                    return;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no report with " + text);
    }
}
