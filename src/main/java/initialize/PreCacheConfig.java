/*
 * Holds pre-cache settings: an on/off switch, a directory path and directory and per-file size
 * limits. The nested builder supplies defaults that callers can overwrite before build. Every
 * constructed config also creates its own util.PreCacheManager, which toString leaves out.
 */
package initialize;

public class PreCacheConfig {

    public final boolean preCacheEnable;
    public final String preCacheDirPath;
    public final long maxCacheDirSize;
    public final long maxCacheFileSize;
    public final util.PreCacheManager cacheAdapter;

    public PreCacheConfig(boolean preCacheEnable,
                   String preCacheDirPath,
                   long maxCacheDirSize,
                   long maxCacheFileSize) {
        this.preCacheEnable = preCacheEnable;
        this.preCacheDirPath = preCacheDirPath;
        this.maxCacheDirSize = maxCacheDirSize;
        this.maxCacheFileSize = maxCacheFileSize;
        // A new manager per config, so two configs built from the same builder do not share one.
        cacheAdapter = new util.PreCacheManager();
    }

    @Override
    public String toString() {
        return "PreCacheConfig{"
                + "preCacheEnable="
                + preCacheEnable
                + ", preCacheDirPath="
                + preCacheDirPath
                + ", maxCacheDirSize="
                + maxCacheDirSize
                + ", maxCacheFileSize="
                + maxCacheFileSize
                + '}';
    }

    /**
     * Builder class for {@link PreCacheConfig}.
     */
    public static final class Builder {
        public boolean preCacheEnable;
        public String preCacheDirPath;
        public long maxCacheDirSize;
        public long maxCacheFileSize;

        public Builder() {
            preCacheEnable = false;
            preCacheDirPath = null;
            // Computed as int and widened to long: 1024*1024*100 = 104857600 for the directory and
            // 1024*1024*2 = 2097152 for a file, both well within int range.
            maxCacheDirSize = 1024 * 1024 * 100;
            maxCacheFileSize = 1024 * 1024 * 2;
        }



        /**
         * Creates a {@link PreCacheConfig} instance.
         */
        public PreCacheConfig build() {
            return new PreCacheConfig(
                    preCacheEnable,
                    preCacheDirPath,
                    maxCacheDirSize,
                    maxCacheFileSize);
        }
    }
}
