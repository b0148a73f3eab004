/*
 * Tracks ad requests and exposures in one process-wide instance and decides whether an ad type may
 * be shown again. checkFrequency compares each ad type's exposure count with the configured count
 * per fixed-length cycle. Cycles are counted in whole seconds from the time fixed by
 * initStartTime. incrementExpose feeds those per-type counts, while recordExpose separately
 * updates an overall total and a per-minute count. recordRequest and recordExpose notify an
 * optional listener on a background thread. Until initStartTime runs, every cycle index is 0, so
 * per-type and per-minute counts never reset over time.
 */
package com.ixtavio.cmn;

import android.os.SystemClock;

import com.ixtavio.cmn.an.log.LogUtils;
import com.ixtavio.cmn.an.thread.ThreadUtils;
import com.ixtavio.mobad.config.AdSwitch;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 广告频控管理器
 */
public class AdFrequencyController {
    private static final String TAG = "AdFrequencyController";
    
    private volatile FrequencyListener listener;
    
    // 初始化时间（elapsedRealtime），首次设置后固定不变
    private long startTimeMillis = -1;
    
    private volatile int interval = 0;
    private volatile int count = 0;
    
    /**
     * Atomic so that concurrent recordRequest calls never lose an increment. exposeCount gets the
     * same protection from this object's lock instead.
     */
    private final AtomicInteger requestCount = new AtomicInteger(0);
    private volatile int exposeCount = 0;
    
    // 分钟级曝光计数
    private volatile int minuteExposeCount = 0;
    /**
     * Starts at -1, which currentCycle never returns, so the first exposure always opens a fresh
     * minute window.
     */
    private volatile int minuteCycle = -1;
    
    // 按广告类型计数：adType -> count
    private final Map<Integer, Integer> exposeCounts = new ConcurrentHashMap<>();
    // 按广告类型追踪当前所在的周期：adType -> cycle
    private final Map<Integer, Integer> cycles = new ConcurrentHashMap<>();

    public interface FrequencyListener {
        void onRequestCountChanged();
        void onExposeCountChanged();
    }
    
    // Lazy Initialization Holder Class
    private static class Holder {
        static final AdFrequencyController INSTANCE = new AdFrequencyController();
    }

    public static AdFrequencyController getInstance() {
        return Holder.INSTANCE;
    }

    private AdFrequencyController() {
    }
    
    /**
     * 初始化起始时间（仅首次生效）
     */
    public void initStartTime() {
        if (this.startTimeMillis == -1) {
            this.startTimeMillis = SystemClock.elapsedRealtime();
            LogUtils.debug(TAG, "init time set", this.startTimeMillis);
        }
    }

    /**
     * 更新频控配置，配置变化时重置所有计数
     * @param interval 频控周期：单位s，<=0表示无频控限制
     * @param count 每个周期允许的曝光次数，<=0表示无频控限制
     */
    public synchronized void updateConfig(int interval, int count) {
        if (this.interval != interval || this.count != count) {
            this.interval = interval;
            this.count = count;
            // Only the per-type counts and cycles are reset. The request total, exposure total and
            // minute count keep their values.
            this.exposeCounts.clear();
            this.cycles.clear();
            LogUtils.debug(TAG, "updateConfig interval", interval, "count", count, "reset all counts");
        }
    }

    /**
     * 递增曝光计数
     */
    public void incrementExpose(int adType) {
        int newCount;
        // Locks on the exposeCounts map, the same monitor checkFrequency holds when it resets a
        // type for a new cycle, so a read-modify-write here cannot interleave with that reset.
        synchronized (exposeCounts) {
            Integer current = exposeCounts.get(adType);
            newCount = (current != null ? current : 0) + 1;
            exposeCounts.put(adType, newCount);
        }
        LogUtils.debug(TAG, "incrementExpose adType", adType, "newCount", newCount);
    }

    private int currentCycle(int interval) {
        if (interval <= 0) {
            return 0;
        }
        if (this.startTimeMillis == -1) {
            return 0;
        }
        
        long elapsed = SystemClock.elapsedRealtime() - this.startTimeMillis;
        // Integer division yields whole elapsed cycles. Example: start at 10,000 ms, now 75,500
        // ms, interval 30 gives elapsed 65,500 ms, which is 65 s, so cycle 2.
        return (int) (elapsed / 1000 / interval);
    }
    
    /**
     * 更新分钟级周期状态，并递增分钟级曝光计数
     */
    private void updateMinuteCycle() {
        // Minute windows are measured from the start time, not from clock minutes. Example: 150 s
        // after start is window 2.
        int minuteCycleVal = currentCycle(60);
        if (minuteCycleVal != minuteCycle) {
            minuteExposeCount = 0;
            minuteCycle = minuteCycleVal;
            LogUtils.debug(TAG, "new minute cycle, reset minute count", minuteCycleVal);
        }
        // Runs only from recordExpose while this object's lock is held.
        minuteExposeCount++;
    }
    
    public void setListener(FrequencyListener listener) {
        this.listener = listener;
    }

    /**
     * 广告是否可展示（基于频控周期计数）。
     * 无频控（interval <= 0 或 count <= 0）时始终可展示；
     * 按配置周期独立统计每种广告类型的展示次数，跨周期自动重置。
     * @return true-可以展示，false-超过频控
     */
    public boolean checkFrequency(int adType) {
        if (!AdSwitch.isEnabled()) {
            // When AdSwitch reports disabled, no limit is applied at all.
            return true;
        }

        int interval = this.interval;
        int count = this.count;
        if (interval <= 0 || count <= 0) {
            return true;
        }

        int cycle = currentCycle(interval);
        synchronized (exposeCounts) {
            Integer last = cycles.get(adType);
            // A type with no stored cycle is compared against -1, so its first check sets its
            // count to 0. Increments made in a new cycle before that cycle's first check are wiped
            // by this reset.
            if (cycle != (last != null ? last : -1)) {
                exposeCounts.put(adType, 0);
                cycles.put(adType, cycle);
                LogUtils.debug(TAG, "new cycle, reset count for adType", adType, "cycle", cycle);
            }
        }

        Integer current = exposeCounts.get(adType);
        // Example: interval 60, count 3. A type with 3 exposures in cycle 0 is refused; once cycle
        // 1 starts its count resets and it is allowed again.
        boolean result = (current != null ? current : 0) < count;
        LogUtils.debug(TAG, "checkFrequency adType", adType, "currentCount", current != null ? current : 0,
                "exposeCount", count, "allow", result);
        return result;
    }

    /**
     * 累加请求计数并通知监听器（异步回调）
     */
    public void recordRequest() {
        int count = requestCount.incrementAndGet();
        // Reads the listener once, so a concurrent setListener cannot switch or null the target
        // between the check and the callback.
        final FrequencyListener currentListener = listener;
        LogUtils.debug(TAG, "recordRequest count", count);
        if (currentListener != null) {
            ThreadUtils.executeAsync(new Runnable() {
                @Override
                public void run() {
                    try {
                        currentListener.onRequestCountChanged();
                    } catch (Exception e) {
                        LogUtils.error(TAG, "onRequestCountChanged error", e);
                    }
                }
            });
        }
    }

    /**
     * 累加曝光计数并通知监听器（异步回调）
     */
    public void recordExpose() {
        FrequencyListener listenerToNotify = null;
        synchronized (this) {
            this.exposeCount++;
            updateMinuteCycle();
            LogUtils.debug(TAG, "recordExpose exposeCount", this.exposeCount, "minuteExposeCount", minuteExposeCount);
            // The listener is captured under the lock, but the callback runs after the lock is
            // released, on an async thread.
            listenerToNotify = this.listener;
        }
        if (listenerToNotify != null) {
            final FrequencyListener finalListener = listenerToNotify;
            ThreadUtils.executeAsync(new Runnable() {
                @Override
                public void run() {
                    try {
                        finalListener.onExposeCountChanged();
                    } catch (Exception e) {
                        LogUtils.error(TAG, "onExposeCountChanged error", e);
                    }
                }
            });
        }
    }

    /**
     * 获取累计请求次数
     */
    public int getRequestCount() {
        return requestCount.get();
    }

    /**
     * 获取累计曝光次数
     */
    public int getExposeCount() {
        return exposeCount;
    }

    /**
     * 获取当前分钟周期内的曝光次数
     */
    public int getMinuteExposeCount() {
        return minuteExposeCount;
    }
}
