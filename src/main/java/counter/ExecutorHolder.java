/*
 * Supplies a shared thread pool, created lazily through a LazyHolder on its first get call.
 */
package counter;

import count.LazyHolder;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 线程池
 */
public abstract class ExecutorHolder {

    private final static AtomicBoolean initialized = new AtomicBoolean(false);

    public static final LazyHolder executor = new LazyHolder() {
        @Override
        public Object create(final Object[] args) {
            // The core size is half the processor count, truncated, so 1 CPU gives 0 core threads
            // and 4 give 2. The SynchronousQueue makes each task without an idle thread start a
            // new one, up to Integer.MAX_VALUE, and extra idle threads end after 30 seconds.
            // cpuCount is read only when create runs, after static setup.
            return new ThreadPoolExecutor((int) (cpuCount * 0.5), Integer.MAX_VALUE, 30L, TimeUnit.SECONDS, new SynchronousQueue<>());
        }
    };

    /**
     * 设备上可使用的处理器数量
     */
    public static final int cpuCount = Runtime.getRuntime().availableProcessors();

}
