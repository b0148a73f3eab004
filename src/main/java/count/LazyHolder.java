/*
 * Lazily creates one value through the subclass's create method and hands the same object back on
 * every later call. get checks the volatile instance without locking, then locks on the holder and
 * checks again, so create normally runs at most once per holder.
 */
package count;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 线程安全的单例模式
 */
public abstract class LazyHolder {

    public volatile Object instance;
    public final AtomicBoolean created = new AtomicBoolean(false);

    public final Object get(final Object... args) {

        if (created.get() || instance != null) {
            return instance;
        }

        // Rechecking inside the lock stops a second thread that passed the first check from
        // calling create again.
        synchronized (this) {
            if (!created.get() && instance == null) {
                instance = create(args);
                created.set(true);
            }
        }

        return instance;
    }

    public abstract Object create(Object... args);
}
