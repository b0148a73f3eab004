/*
 * Gathers download settings (retry counts and delay, feature flags, timeouts, buffer and size
 * limits, check interval) into final fields. A config is only created from a Builder, whose public
 * fields callers set before calling build. The constructor copies each builder field, so later
 * changes to the builder leave existing configs unchanged. DEFAULT is one shared config built from
 * untouched builder defaults.
 */
package initialize;

public class DownloadConfig {

    /**
     * Built during class initialization from a fresh Builder, so it always carries exactly the
     * defaults set in the Builder constructor.
     */
    public static final DownloadConfig DEFAULT = new Builder().build();

    public final int minRetryCount;
    public final int maxRetryCount;
    public final boolean cacheEnabled;
    public final boolean logEnabled;
    public final boolean debugEnabled;
    public final int retryDelayMs;
    public final boolean pauseEnabled;
    public final boolean prefetchEnabled;
    public final boolean seekEnabled;
    public final boolean metricsEnabled;

    public final int connectTimeoutMs;
    public final int readTimeoutMs;
    public final int writeTimeoutMs;


    public final boolean keepAliveEnabled;


    public final int bufferSizeKb;
    public final int maxSizeKb;

    public final boolean resumeEnabled;
    public final long checkIntervalMs;

    /**
     * Copies every builder field one by one; a field added to both classes but not assigned here
     * keeps Java's zero or false default in the config.
     */
    public DownloadConfig(Builder builder) {
        minRetryCount = builder.minRetryCount;
        maxRetryCount = builder.maxRetryCount;
        cacheEnabled = builder.cacheEnabled;
        logEnabled = builder.logEnabled;
        debugEnabled = builder.debugEnabled;
        retryDelayMs = builder.retryDelayMs;
        pauseEnabled = builder.pauseEnabled;
        prefetchEnabled = builder.prefetchEnabled;
        seekEnabled = builder.seekEnabled;
        metricsEnabled = builder.metricsEnabled;

        connectTimeoutMs = builder.connectTimeoutMs;
        readTimeoutMs = builder.readTimeoutMs;
        writeTimeoutMs = builder.writeTimeoutMs;
        bufferSizeKb = builder.bufferSizeKb;
        resumeEnabled = builder.resumeEnabled;
        keepAliveEnabled = builder.keepAliveEnabled;

        checkIntervalMs = builder.checkIntervalMs;
        maxSizeKb = builder.maxSizeKb;
    }

    public static final class Builder {
        public int minRetryCount;
        public int maxRetryCount;
        public boolean cacheEnabled;
        public boolean logEnabled;
        public boolean debugEnabled;
        public int retryDelayMs;
        public boolean pauseEnabled;
        public boolean prefetchEnabled;
        public boolean seekEnabled;
        public boolean metricsEnabled;

        /**
         * @see DownloadConfig#connectTimeoutMs
         */
        public int connectTimeoutMs;
        /**
         * @see DownloadConfig#readTimeoutMs
         */
        public int readTimeoutMs;
        /**
         * @see DownloadConfig#writeTimeoutMs
         */
        public int writeTimeoutMs;

        /**
         * @see DownloadConfig#bufferSizeKb
         */

        public int bufferSizeKb;


        /**
         * @see DownloadConfig#maxSizeKb
         */
        public int maxSizeKb;

        /**
         * @see DownloadConfig#resumeEnabled
         */
        public boolean resumeEnabled;

        /**
         * @see DownloadConfig#keepAliveEnabled
         */
        public boolean keepAliveEnabled;

        /**
         * @see DownloadConfig#checkIntervalMs
         */
        public long checkIntervalMs;

        /**
         * Every retry value is 0 and every feature flag false, so a default config neither retries
         * nor turns on any optional behaviour.
         */
        public Builder() {
            minRetryCount = 0;
            maxRetryCount = 0;
            retryDelayMs = 0;
            cacheEnabled = false;
            logEnabled = false;
            debugEnabled = false;
            pauseEnabled = false;
            prefetchEnabled = false;
            seekEnabled = false;
            metricsEnabled = false;


            // Defaults: connect and read timeouts 50000, write timeout 500, buffer 5000 and max
            // size 451200 (both KB by name), and a check interval of 2000 as a long.
            connectTimeoutMs = 50000;
            readTimeoutMs = 50000;
            writeTimeoutMs = 500;
            bufferSizeKb = 5000;
            maxSizeKb = 451200;
            resumeEnabled = false;
            keepAliveEnabled = false;
            checkIntervalMs = 2000L;
        }

        /**
         * Values are copied unchecked, so, for example, a minRetryCount larger than maxRetryCount
         * passes through as set.
         */
        public DownloadConfig build() {
            return new DownloadConfig(this);
        }

    }


}
