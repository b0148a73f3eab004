/*
 * Checks what EventReporter and AdReporter hand to StatisticReporter, and how MemoryCache evicts
 * and removes entries. Each report lands in StatisticReporter.sent() as a pair of event key and
 * JSON payload, and last() reads the newest pair. Because a report can arrive after the reporting
 * call returns, one test polls sent() against a time limit instead of reading it once.
 */
package com.ixtavio.mobad.cmn.func.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.ixtavio.mobad.AdContext;
import com.ixtavio.mobad.core.data.model.data.AdItemData;
import com.ixtavio.mobad.core.data.model.data.MaterialData;
import com.ixtavio.mobad.core.data.model.entity.data.AdClickData;
import com.ixtavio.mobad.core.data.model.entity.data.AdCloseData;
import com.ixtavio.mobad.core.data.model.entity.data.AdProcessData;
import com.ixtavio.mobad.core.data.model.entity.data.AdRenderData;
import com.ixtavio.mobad.core.report.AdReporter;
import com.ixtavio.mobad.provider.statistic.StatisticReporter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReportTest {
    private final AdContext adContext = new AdContext(RuntimeEnvironment.getApplication(), new Bundle());

    /**
     * The event key is mob_ad_ followed by the material's specificationId, so 60 gives mob_ad_60;
     * the payload carries the click tag and the item's adId.
     */
    @Test
    public void clickReportCarriesTagItemAndTheMaterialsEvent() throws Exception {
        AdItemData item = new AdItemData();
        item.adId = "a1";
        MaterialData m = new MaterialData();
        m.specificationId = 60;
        EventReporter.reportAdClick2(adContext, new AdClickData(item, m));
        String[] last = last();
        assertEquals("mob_ad_60", last[0]);
        JSONObject payload = new JSONObject(last[1]);
        assertEquals("lm-click", payload.getString("eventTag"));
        assertEquals("a1", payload.getString("adId"));
    }

    @Test
    public void closeReportCarriesTheCloseTag() throws Exception {
        EventReporter.reportAdClose(adContext, new AdCloseData(new AdItemData(), new MaterialData()));
        assertEquals("lm-close", new JSONObject(last()[1]).getString("eventTag"));
    }

    @Test
    public void renderReportIsSkippedWithoutAPosition() throws Exception {
        // A render with no posId sends nothing, checked against the size before the call; after
        // setPosId the same render is sent as lm-show carrying its ret.
        int sent = StatisticReporter.sent().size();
        AdRenderData render = new AdRenderData();
        render.setRet("4");
        EventReporter.reportAdRender2(adContext, render);
        assertEquals(sent, StatisticReporter.sent().size());
        render.setPosId("p1");
        EventReporter.reportAdRender2(adContext, render);
        JSONObject payload = new JSONObject(last()[1]);
        assertEquals("lm-show", payload.getString("eventTag"));
        assertEquals("4", payload.getString("ret"));
    }

    @Test
    public void defaultDelegateSendsTheProcessReportAsync() throws Exception {
        // With null as the first argument the report is still sent, but it may arrive after
        // reportProcess returns, so the loop polls every 20 ms for up to 5 s. The expected key for
        // this report, built without material data, is plain mob_ad.
        AdReporter.reportProcess(null, adContext, null, new AdProcessData(new AdItemData(), null));
        long until = System.currentTimeMillis() + 5000;
        while (!last()[1].contains("lm-play") && System.currentTimeMillis() < until) {
            Thread.sleep(20);
        }
        assertEquals("mob_ad", last()[0]);
        assertTrue(last()[1].contains("\"eventTag\":\"lm-play\""));
    }

    @Test
    public void memoryCacheKeepsTheNewestHundredAndTakesOnce() {
        MemoryCache cache = MemoryCache.getInstance();
        CacheEntry second = new CacheEntry(null, null);
        cache.putEntry("pkg0", new CacheEntry(null, null));
        cache.putEntry("pkg1", second);
        for (int i = 2; i <= 100; i++) {
            cache.putEntry("pkg" + i, new CacheEntry(null, null));
        }
        assertNull(cache.takeEntry("pkg0"));
        assertSame(second, cache.takeEntry("pkg1"));
        assertNull(cache.takeEntry("pkg1"));
    }

    /**
     * Returns an empty pair instead of failing when nothing has been sent, so polling loops can
     * call contains on it before the first report arrives.
     */
    private static String[] last() {
        List<String[]> sent = StatisticReporter.sent();
        return sent.isEmpty() ? new String[]{"", ""} : sent.get(sent.size() - 1);
    }
}
