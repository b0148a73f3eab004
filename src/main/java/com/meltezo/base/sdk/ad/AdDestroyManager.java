/*
 * Destroys ad objects after a delay, always calling destroy() on the main thread. Callers on any
 * thread enqueue an ad with a reason. The entry goes into a priority queue ordered by expiry time
 * under queueLock, and the main thread is then asked to reschedule. Scheduling keeps one delayed
 * destroy task posted for the earliest expiry; when it fires, every due entry is removed and
 * destroyed, and the next check is scheduled. Nothing is queued while disabled, and disabling
 * drops all pending entries and timers.
 */
package com.meltezo.base.sdk.ad;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.Nullable;

import com.meltezo.base.sdk.ad.api.ICAdData;

import java.util.ArrayList;
import java.util.List;
import java.util.PriorityQueue;

import database.AdLog;

public final class AdDestroyManager {

    private static final String REASON_DISCARDED = "discarded";
    private static final String REASON_PLAYED_OR_FAILED = "played_or_failed";
    /**
     * Played or failed ads wait 10,000 ms before destroy, while discarded ads use a delay of 0 and
     * go at the next check.
     */
    private static final long PLAYED_OR_FAILED_TIMEOUT_MS = 10_000L;
    /**
     * Only a logging threshold: at 32 or more entries a backlog line is logged, but nothing is
     * dropped.
     */
    private static final int QUEUE_SIZE_WARNING = 32;

    private AdDestroyManager() {

    }

    public static AdDestroyManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Volatile so enqueue calls on other threads see the latest value written by changeEnable.
     */
    private volatile boolean enable = false;

    private final Object queueLock = new Object();
    private final PriorityQueue<PendingDestroy> pendingQueue = new PriorityQueue<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Kept as fields so removeCallbacks can match and cancel the exact instances posted earlier.
     */
    private final Runnable destroyExpiredTask = () -> destroyExpiredAdsOnMainThread();
    private final Runnable rescheduleTask = () -> scheduleNextCheckOnMainThread();

    /**
     * Turning off cancels posted tasks and clears the queue, so already queued ads are never
     * destroyed by this class; turning on again starts from an empty queue.
     */
    public void changeEnable(boolean enable) {
        this.enable = enable;
        if (!enable) {
            mainHandler.removeCallbacks(destroyExpiredTask);
            mainHandler.removeCallbacks(rescheduleTask);
            synchronized (queueLock) {
                pendingQueue.clear();
            }
        }
    }

    public void enqueueDiscarded(@Nullable ICAdData<?> adData) {
        enqueue(adData, 0L, REASON_DISCARDED);
    }

    public void enqueuePlayedOrFailed(@Nullable ICAdData<?> adData) {
        enqueue(adData, PLAYED_OR_FAILED_TIMEOUT_MS, REASON_PLAYED_OR_FAILED);
    }

    /**
     * Runs an expiry check at once: inline on the main thread, otherwise posted to it.
     */
    public void destroyExpiredAds() {
        runOnMainThread(destroyExpiredTask);
    }

    // An ad already queued is only re-queued when the new expiry is earlier.
    private void enqueue(@Nullable ICAdData<?> adData, long delayMs, String reason) {
        // Ads are matched by identity. Example: an ad queued as played_or_failed at t expires at
        // t+10000; a discard at t+500 gives t+500, so the entry is replaced and carries the
        // discarded reason. In the reverse order the earlier entry stays.
        if (adData == null || !enable) {
            return;
        }
        // elapsedRealtime keeps counting through deep sleep and ignores wall-clock changes;
        // negative delays are clamped to 0.
        long expireAtMs = SystemClock.elapsedRealtime() + Math.max(0L, delayMs);
        boolean changed = false;
        int queueSizeSnapshot;

        synchronized (queueLock) {
            PendingDestroy existed = null;
            for (PendingDestroy pending : pendingQueue) {
                if (PendingDestroy.getAdData(pending) == adData) {
                    existed = pending;
                    break;
                }
            }
            if (existed == null) {
                pendingQueue.offer(new PendingDestroy(adData, expireAtMs, reason));
                changed = true;
            } else if (expireAtMs < PendingDestroy.getExpireAtMs(existed)) {
                // A PriorityQueue does not reorder an element in place, and entries are immutable,
                // so the old one is removed and a new one offered.
                pendingQueue.remove(existed);
                pendingQueue.offer(new PendingDestroy(adData, expireAtMs, reason));
                changed = true;
            }
            queueSizeSnapshot = pendingQueue.size();
        }

        AdLog.info("AdDestroyManager enqueue reason=%s, ad=%s, expireInMs=%s, queueSize=%s, changed=%s",
                reason,
                System.identityHashCode(adData),
                Math.max(0L, expireAtMs - SystemClock.elapsedRealtime()),
                queueSizeSnapshot,
                changed);

        if (queueSizeSnapshot >= QUEUE_SIZE_WARNING) {
            AdLog.info("AdDestroyManager 待销毁队列积压, queueSize=%s", queueSizeSnapshot);
        }

        // Only a new or earlier entry can move the queue head, so the timer is rescheduled only
        // then.
        if (changed) {
            runOnMainThread(rescheduleTask);
        }
    }

    private void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    private void scheduleNextCheckOnMainThread() {
        // Re-posts itself when reached off the main thread, so Handler callbacks are only changed
        // from the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(rescheduleTask);
            return;
        }
        // Cancelling first keeps at most one delayed check pending, aimed at the current head;
        // with an empty queue none remains.
        mainHandler.removeCallbacks(destroyExpiredTask);
        long nextExpireAtMs;
        synchronized (queueLock) {
            PendingDestroy first = pendingQueue.peek();
            if (first == null) {
                return;
            }
            nextExpireAtMs = PendingDestroy.getExpireAtMs(first);
        }
        // Example: head expires at 5000 and now is 3200, so the check runs 1800 ms later; an
        // overdue head gives delay 0.
        long delay = Math.max(0L, nextExpireAtMs - SystemClock.elapsedRealtime());
        mainHandler.postDelayed(destroyExpiredTask, delay);
    }

    private void destroyExpiredAdsOnMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(destroyExpiredTask);
            return;
        }
        mainHandler.removeCallbacks(destroyExpiredTask);
        long now = SystemClock.elapsedRealtime();
        List<PendingDestroy> expired = new ArrayList<>();
        // Due entries are moved out under the lock and destroyed after it is released. The head is
        // always the earliest expiry, so polling stops at the first entry not yet due.
        synchronized (queueLock) {
            while (!pendingQueue.isEmpty()) {
                PendingDestroy first = pendingQueue.peek();
                if (first == null || PendingDestroy.getExpireAtMs(first) > now) {
                    break;
                }
                expired.add(pendingQueue.poll());
            }
        }

        for (PendingDestroy item : expired) {
            // Throwable is caught per ad so one failing destroy neither skips the rest nor stops
            // the rescheduling below.
            try {
                AdLog.info("AdDestroyManager destroy reason=%s, ad=%s",
                        PendingDestroy.getReason(item),
                        System.identityHashCode(PendingDestroy.getAdData(item)));
                PendingDestroy.getAdData(item).destroy();
            } catch (Throwable throwable) {
                AdLog.error(throwable, "AdDestroyManager destroy failed, reason=%s, ad=%s",
                        PendingDestroy.getReason(item),
                        System.identityHashCode(PendingDestroy.getAdData(item)));
            }
        }
        // Arms the timer for what remains, including entries added during the destroy calls.
        scheduleNextCheckOnMainThread();
    }

    /**
     * compareTo uses only expireAtMs, so entries with equal expiry have no defined order among
     * them.
     */
    public static final class PendingDestroy implements Comparable<PendingDestroy> {
        private final ICAdData<?> adData;
        private final long expireAtMs;
        private final String reason;

        private PendingDestroy(ICAdData<?> adData, long expireAtMs, String reason) {
            this.adData = adData;
            this.expireAtMs = expireAtMs;
            this.reason = reason;
        }

        @Override
        public int compareTo(PendingDestroy other) {
            return Long.compare(this.expireAtMs, other.expireAtMs);
        }

        private static ICAdData<?> getAdData(PendingDestroy destroy) {
            return destroy.adData;
        }

        private static long getExpireAtMs(PendingDestroy destroy) {
            return destroy.expireAtMs;
        }

        private static String getReason(PendingDestroy destroy) {
            return destroy.reason;
        }
    }

    /**
     * The single instance is created when this class is first loaded, on the first getInstance
     * call.
     */
    public static final class Holder {
        private static final AdDestroyManager INSTANCE = new AdDestroyManager();

        private Holder() {

        }
    }
}
