/*
 * Loads and caches decoded bitmaps keyed by path and scale, using a background HandlerThread for
 * prefetching and decoding. getBitmap clamps the requested level and finds or creates a
 * BitmapRecord. It then returns a cached bitmap, queues a file read or decode on RequestHandler,
 * or decodes on the calling thread. Decoded bitmaps are stored in their record and listeners are
 * told on the main thread. records, sizes and recordList are touched under this manager's lock,
 * and release tears everything down and sets released so that no further notifications are posted.
 */
package com.zk.adengine.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Bitmap加载管理器
 */
public class BitmapManager {

    /**
     * 默认线程
     */
    public HandlerThread thread;

    /**
     * 请求处理
     */
    public RequestHandler handler;

    /**
     * 图片缓存记录
     */
    public HashMap records;

    /**
     * 文件缓存
     */
    public FileCache fileCache;

    /**
     * 图片加载
     */
    public BitmapDecoder loader;

    /**
     * 主线程处理
     */
    public Handler mainHandler;

    /**
     * 快速显示临界值
     */
    public int warmupThreshold = 1;

    /**
     * 图片处理记录
     */
    public ArrayList recordList;

    /**
     * 所有的图片大小
     */
    public HashMap sizes;

    /**
     * Target size used when scale is -1; -1 until setTargetSize is called.
     */
    public int requestedWidth = -1;

    public int requestedHeight = -1;

    /**
     * Bounds that getBitmap clamps the level into, 0 to 4 by default.
     */
    public int maxLevel = 4;
    public int minLevel = 0;

    /**
     * While warmingUp, the first warmupThreshold requests after setMode are forced to level 4.
     * requestCount starts at -1 so that the first request counts as 0.
     */
    public boolean warmingUp = false;
    public int requestCount = -1;

    /**
     * Set by release. Afterwards no listener notification is posted or run.
     */
    public boolean released = false;

    /**
     * When false, enqueue drops requests, so levels 2 and 3 load nothing.
     */
    public boolean asyncEnabled = true;

    public com.zk.adengine.lk_interfaces.EngineCallback engineCallback;

    /**
     * 初始化
     */
    public BitmapManager() {
        records = new HashMap();
        fileCache = new FileCache();
        loader = new BitmapDecoder();
        mainHandler = new Handler(Looper.getMainLooper());

        recordList = new ArrayList();

        sizes = new HashMap();

        startThread();
    }

    /**
     * 根据地址获取图片
     *
     * @param path  图片地址
     * @param scale 缩放系数
     * @param level 缓存等级：0 不加载，2 预读文件，3 异步解码，4 同步解码
     */
    public Bitmap getBitmap(String path, float scale, int level) {
        // 控制加载的等级
        synchronized (this) {
            // Example with warmupThreshold 1 after setMode(1): the first call raises requestCount
            // from -1 to 0, and since 0 < 1 it decodes at level 4. The second call has count 1 and
            // keeps its clamped level.
            requestCount++;
            if (level > maxLevel) {
                level = maxLevel;
            } else if (level < minLevel) {
                level = minLevel;
            }
            if (warmingUp && requestCount < warmupThreshold) {
                level = 4;
            }
        }

        // Created on demand so a later decode or listener has a record to attach to. A cached
        // bitmap is returned at any level, including 0.
        BitmapRecord record = findRecord(path, scale, true);
        Bitmap bitmap = record.getBitmap();
        if (bitmap != null) {
            return bitmap;
        }
        // Level 0 only returns what is already cached.
        if (level == 0) {
            return null;
        }
        // If reading bounds fails, the record is left without a size but the request still goes on
        // to queue or decode.
        try {
            if (level != 4) {
                // For levels other than 4, the expected size is worked out once per record from
                // the file's bounds, without decoding pixels.
                if (!record.hasSize()) {
                    BitmapFactory.Options options = readBounds(path);

                    int width = 0, height = 0;
                    // Scale -1 takes the target size from setTargetSize. Otherwise the scaled
                    // bounds are rounded: 101 px at scale 0.5 gives (int)(50.5 + 0.5) = 51.
                    if (scale == -1) {
                        synchronized (this) {
                            width = requestedWidth;
                            height = requestedHeight;
                        }
                    } else {
                        width = (int) (options.outWidth * scale + 0.5f);
                        height = (int) (options.outHeight * scale + 0.5f);
                    }
                    record.setSize(width, height);
                    // Each record enters sizes and recordList only once; recycleAll later walks
                    // recordList.
                    int estimatedSize = record.getWidth() * record.getHeight();
                    synchronized (this) {
                        if (!sizes.containsKey(record)) {
                            // 4 bytes per pixel (ARGB)
                            sizes.put(record, ((long) estimatedSize) * 4);
                            recordList.add(record);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }

        try {
            // Level 2 queues a file read only (what 0) and level 3 queues a full decode (what 1).
            // Other levels queue nothing.
            if (level == 2) {
                enqueue(record, true);
            } else if (level == 3) {
                enqueue(record, false);
            }
        } catch (Exception e) {
        }

        if (level == 4) {
            // Level 4 decodes on the calling thread. setBitmap then replaces any estimated size
            // with the bitmap's real size.
            bitmap = loadAsync(path, scale);
            if (bitmap != null) {
                record.setBitmap(bitmap);
                int estimatedSize = record.getWidth() * record.getHeight();
                synchronized (this) {
                    if (!sizes.containsKey(record)) {
                        // 4 bytes per pixel (ARGB)
                        sizes.put(record, ((long) estimatedSize) * 4);
                        recordList.add(record);
                    }
                }
                // Listeners are told through the main thread even though this caller also gets the
                // bitmap back.
                notifyOnMainThread(path, scale, true);
            }
        }

        // For levels 2 and 3 this may still be null because the queued work runs later; listeners
        // learn the result.
        return record.getBitmap();

    }

    /**
     * 添加一个监听器
     *
     * @param path     图片唯一标识
     * @param scale    缩放系数
     * @param listener 监听
     */
    public void addListener(String path, float scale, BitmapListener listener) {
        // Creates the record if needed, so a listener can wait for a bitmap that has not been
        // requested yet.
        BitmapRecord record = findRecord(path, scale, true);
        record.addListener(listener);
    }

    /**
     * 获取图片大小
     */
    public final BitmapFactory.Options readBounds(String path) {
        // inJustDecodeBounds fills only the size fields and allocates no pixel memory.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }

    public final synchronized void awaitRecords() {

    }

    public final synchronized void awaitBinary() {

    }

    public final synchronized void awaitIdle() {

    }


    /**
     * Runs queued requests on the worker thread. It can hold the next request for a set time and
     * can be cancelled, after which queued and finishing work is dropped.
     */
    public class RequestHandler extends Handler {
        public volatile boolean cancelled = false;

        public volatile boolean waiting = false;

        public volatile long timeout = 0;

        public RequestHandler(Looper looper) {
            super(looper);
        }

        /**
         * Clears the pause and wakes a handleMessage blocked in wait, so the held request runs at
         * once.
         */
        public synchronized void wakeUp() {
            waiting = false;
            this.notify();
        }

        /**
         * Only arms the pause. The wait itself happens in the next handleMessage, which blocks up
         * to timeout ms; a timeout of 0 blocks until wakeUp, as Object.wait does.
         */
        public synchronized void waitFor(long timeout) {
            this.waiting = true;
            this.timeout = timeout;
        }

        /**
         * Wakes any waiting request so it sees the flag and returns, then removes queued what-0
         * messages.
         */
        public synchronized void setCancelled(boolean cancel) {
            cancelled = cancel;
            wakeUp();
            removeMessages(0);
        }

        @Override
        public void handleMessage(Message msg) {
            // Checked before and after the pause, because cancellation can arrive while waiting.
            if (cancelled) return;

            synchronized (this) {
                if (waiting) {
                    try {
                        wait(timeout);
                    } catch (InterruptedException e) {
                    }
                    waiting = false;
                }
            }

            if (cancelled) return;

            BitmapRecord record = (BitmapRecord) msg.obj;

            // Skips records already decoded, for example by a level-4 call that ran first.
            if (record.getBitmap() != null)
                return;

            // 0：只预读文件数据，1：解码图片
            if (msg.what == 0) {
                fileCache.getBytes(record.key);
            } else {
                Bitmap bmap = loadAsync(record.key, record.scale);
                if (bmap != null) {
                    // Check if the thread has been cancelled while the bitmap was being created.
                    synchronized (BitmapManager.this) {
                        // Holding the manager lock orders this against release. Either release's
                        // recycleAll sees the bitmap afterwards, or this sees cancelled and
                        // recycles the bitmap itself.
                        if (cancelled) {
                            bmap.recycle();
                            return;
                        }
                        record.setBitmap(bmap);
                    }
                    notifyOnMainThread(record.key, record.scale, true);
                }
            }
        }
    }


    /**
     * The handler is created lazily on the worker looper, so the thread must already be started.
     * hasMessages with the record as object skips a duplicate request of the same kind for the
     * same record.
     */
    public final synchronized void enqueue(BitmapRecord record, boolean binary) {
        if (handler == null) {
            handler = new RequestHandler(thread.getLooper());
        }
        final Handler h = handler;

        if (!asyncEnabled) return;
        int what = binary ? 0 : 1;
        if (h.hasMessages(what, record)) return;

        Message msg = h.obtainMessage(what, record);
        h.sendMessage(msg);
    }

    /**
     * 找到BitmapRecord
     *
     * @param key    图片唯一标识
     * @param scale  缩放因子
     * @param create 是否需要时创建
     */
    public final synchronized BitmapRecord findRecord(String key, float scale, boolean create) {
        // Records are keyed by path and scale together, so one file at two scales gets two
        // records.
        String recordKey = keyOf(key, scale);
        BitmapRecord record = (BitmapRecord) records.get(recordKey);
        if (create && record == null) {
            record = new BitmapRecord(key, scale);
            records.put(recordKey, record);
        }
        return record;
    }

    /**
     * 开启线程，作为处理器的线程
     */
    public final void startThread() {
        // Started from the constructor, because enqueue and setTimeout ask this thread for its
        // looper.
        thread = new HandlerThread("BitmapManager", -1);
        thread.start();
    }

    /**
     * Decodes on the calling thread, reusing bytes already in FileCache. Any Throwable, or a null
     * loader after release, gives null.
     */
    public final Bitmap loadAsync(String key, float scale) {
        Bitmap bitmap = null;

        int width = 0, height = 0;
        // Scale -1 passes the target size; otherwise width and height stay 0.
        if (scale == -1) {
            synchronized (this) {
                width = requestedWidth;
                height = requestedHeight;
            }
        }

        try {
            if (loader != null) {
                bitmap = loader.decode(key, scale, width, height, fileCache.getBytes(key));
            }
        } catch (Throwable t) {
        }

        return bitmap;
    }

    public synchronized void wakeUpHandler() {
        if (handler == null) return;
        handler.wakeUp();
    }

    public final void notifyOnMainThread(final String key, final float scale, final boolean completed) {
        // Checked here and again in notifyListeners, because release may happen between posting
        // and running.
        if (released) return;

        final Handler h = mainHandler;

        h.post(new Runnable() {
            public void run() {
                notifyListeners(key, scale, completed);
            }
        });
    }

    public final void notifyListeners(String key, float scale, boolean complete) {
        if (released) return;

        BitmapRecord record = findRecord(key, scale, false);
        if (record == null) return;

        // purgeListeners drops cleared weak references; with none left there is nothing to notify.
        if (record.purgeListeners() == 0) return;

        record.notifyListeners(complete);
    }

    /**
     * 根据地址获得对应的记录
     *
     * @param path  图片地址
     * @param scale 缩放系数
     */
    public synchronized BitmapRecord getRecord(String path, float scale) {
        String key = keyOf(path, scale);
        return (BitmapRecord) records.get(key);
    }

    /**
     * released is set first so that notifications from recycleAll and from the worker are
     * suppressed. The handler is cancelled before recycling, so a decode finishing now recycles
     * its own bitmap instead of storing it.
     */
    public synchronized void release() {
        released = true;

        stopHandler();
        recycleAll();
        clearCaches();
        thread.quit();
        awaitIdle();
        records.clear();
        fileCache.clear();
        loader = null;
        recordList.clear();
        sizes.clear();
    }

    /**
     * For example, path "a.png" at scale 0.5 gives "a.png_0.5".
     */
    public String keyOf(String path, float scale) {
        return path + "_" + scale;
    }

    /**
     * 清空缓存
     */
    public synchronized void clearCaches() {
        awaitRecords();
        fileCache.clear();
    }

    public synchronized void recycleAll() {
        awaitBinary();

        // Only records in recordList are recycled: those whose size was estimated here or that
        // were decoded at level 4.
        for (int i = 0; i < recordList.size(); i++) {
            BitmapRecord record = (BitmapRecord) recordList.get(i);
            record.recycle();
            notifyOnMainThread(record.key, record.scale, false);
        }
    }

    public synchronized void stopHandler() {
        if (handler != null) {
            handler.setCancelled(true);
            handler = null;
        }
    }

    public synchronized void setWarmupThreshold(int warmupThreshold) {
        this.warmupThreshold = warmupThreshold;
    }


    /**
     * Mode 0 loads at the requested levels; any other mode warms up, decoding the first
     * warmupThreshold requests synchronously.
     */
    public synchronized void setMode(int mode) {
        warmingUp = mode != 0;
        // Resetting to -1 restarts the warm-up count.
        requestCount = -1;
    }

    public synchronized void setEngineCallback(com.zk.adengine.lk_interfaces.EngineCallback callback) {
        engineCallback = callback;
    }

    /**
     * A back transition holds the next queued request for up to delayMs.
     */
    public void handleBack(long delayMs) {
        setTimeout(delayMs);
    }

    /**
     * Starts loading at the given level and returns the record, which holds the bitmap once it is
     * decoded.
     */
    public com.zk.adengine.lk_interfaces.BitmapResource loadBitmap(String path, float scale, int level) {
        getBitmap(path, scale, level);
        return findRecord(path, scale, true);
    }

    /**
     * A blank bitmap of the given size, not cached.
     */
    public com.zk.adengine.lk_interfaces.BitmapResource createBitmap(int width, int height, Bitmap.Config config) {
        // The null key keeps this record out of records and recordList, so recycleAll and release
        // never recycle its bitmap.
        BitmapRecord record = new BitmapRecord(null, 1f);
        record.setBitmap(Bitmap.createBitmap(width, height, config));
        return record;
    }

    public synchronized void setTargetSize(int width, int height) {
        // A 480 by 853 target is stored as 480 by 854; any other size is kept as given.
        if (width == 480 && height == 853) {
            height = 854;
        }
        this.requestedWidth = width;
        this.requestedHeight = height;
    }

    /**
     * 设置请求的超时
     *
     * @param timeout 超时时间
     */
    public synchronized void setTimeout(long timeout) {
        // Creates the handler if needed, so the pause applies even before any request was queued.
        if (handler == null) {
            handler = new RequestHandler(thread.getLooper());
        }
        handler.waitFor(timeout);
    }

}
