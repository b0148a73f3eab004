/*
 * Checks AdFrequencyController, whose getInstance returns shared state. The tests cover its
 * per-type exposure cap, which resets with a time cycle, and its request and exposure tallies,
 * whose listener is called off the calling thread. They also check WxInfoManager, which has no
 * value until init finds the com.tencent.mm package and reads that package's metadata.
 */
package com.ixtavio.cmn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CmnTest {

    @Test
    public void capHoldsPerTypeUntilConfigChangesOrCycleEnds() {
        AdFrequencyController c = AdFrequencyController.getInstance();
        c.initStartTime();
        // A 60-second cycle with a cap of 2. Two exposes of type 1 then block type 1 while type 2
        // stays allowed.
        c.updateConfig(60, 2);
        assertTrue(c.checkFrequency(1));
        c.incrementExpose(1);
        c.incrementExpose(1);
        assertFalse(c.checkFrequency(1));
        assertTrue(c.checkFrequency(2));
        // With the cap raised to 3, type 1 is allowed again, and three more exposes block it.
        c.updateConfig(60, 3);
        assertTrue(c.checkFrequency(1));
        c.incrementExpose(1);
        c.incrementExpose(1);
        c.incrementExpose(1);
        assertFalse(c.checkFrequency(1));
        // Advancing the main looper's clock by the full 60-second cycle lets type 1 through again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(c.checkFrequency(1));
        // An interval of 0 is accepted and type 1 stays allowed.
        c.updateConfig(0, 3);
        assertTrue(c.checkFrequency(1));
    }

    @Test
    public void talliesCountAndNotifyOnAWorkerThread() throws Exception {
        AdFrequencyController c = AdFrequencyController.getInstance();
        // Baselines are read first, because the shared instance may keep counts from earlier
        // tests.
        int requests = c.getRequestCount();
        int exposes = c.getExposeCount();
        final Thread[] threads = new Thread[2];
        // Counts one call of each listener method; await fails the test after 5 seconds instead of
        // hanging.
        final CountDownLatch latch = new CountDownLatch(2);
        c.setListener(new AdFrequencyController.FrequencyListener() {
            @Override
            public void onRequestCountChanged() {
                threads[0] = Thread.currentThread();
                latch.countDown();
            }

            @Override
            public void onExposeCountChanged() {
                threads[1] = Thread.currentThread();
                latch.countDown();
            }
        });
        c.recordRequest();
        c.recordExpose();
        assertTrue(latch.await(5, TimeUnit.SECONDS));
        // The listener is removed so that later uses of the shared instance do not call into this
        // test.
        c.setListener(null);
        assertEquals(requests + 1, c.getRequestCount());
        assertEquals(exposes + 1, c.getExposeCount());
        // At least 1, since exposes from earlier in the same minute may also be counted.
        assertTrue(c.getMinuteExposeCount() >= 1);
        // Both callbacks must have run on a thread other than the test's.
        assertNotSame(Thread.currentThread(), threads[0]);
        assertNotSame(Thread.currentThread(), threads[1]);
    }

    @Test
    public void wxInfoIsReadFromTheWeChatAppOnceLoaded() {
        Context context = RuntimeEnvironment.getApplication();
        WxInfoManager manager = WxInfoManager.getInstance();
        // Nothing is loaded before init, so the lookup returns null.
        assertNull(manager.getWxInfo(context, false));
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.tencent.mm";
        info.applicationInfo.metaData = new Bundle();
        // Stored as int metadata under the OPEN_SDK_VERSION key; after init, getWxInfo must return
        // the same value.
        info.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x28000000);
        // Robolectric's package manager then reports this package as installed.
        shadowOf(context.getPackageManager()).installPackage(info);
        manager.init(context);
        assertEquals(Integer.valueOf(0x28000000), manager.getWxInfo(context, false));
    }
}
