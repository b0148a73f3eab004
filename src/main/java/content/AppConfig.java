/*
 * Holds process-wide analytics settings in static fields. The static initializer builds the fixed
 * defaults once. The mutable fields config and connection start out pointing at those same default
 * objects, so they stay equal to the defaults until some code reassigns them. lastUpdateMillis is
 * volatile, so a write from one thread is visible to readers on other threads; it starts at -1.
 * SwitchConfig is an immutable pair of a flag and a timeout, and its equality is based on those
 * two values.
 */
package content;

import connection.ConnectionConfig;

public final class AppConfig {

    public final static AppConfig instance;

    public final static SwitchConfig defaultConfig;
    public final static ConnectionConfig connectionConfig;

    public final static String url;

    public static SwitchConfig config;
    public static ConnectionConfig connection;
    public static long intervalMillis;

    public volatile static long lastUpdateMillis;

    static {
        instance = new AppConfig();
        defaultConfig = new SwitchConfig(false, 200L);
        connectionConfig = new ConnectionConfig(false, null, null, null, 15);
        url = "https://analytics.oceanengine.com/sdk/app/config";

        config = AppConfig.defaultConfig;
        connection = AppConfig.connectionConfig;
        // Sixty seconds expressed in milliseconds.
        intervalMillis = 60 * 1000L;
        lastUpdateMillis = -1;
    }

    public static final class SwitchConfig {
        public final boolean enabled;
        public final long timeout;

        public SwitchConfig(boolean enable, long timeout) {
            this.enabled = enable;
            this.timeout = timeout;
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                boolean sameType = other instanceof SwitchConfig;
                if (!sameType) {
                    return false;
                } else {
                    SwitchConfig that = (SwitchConfig)other;
                    if (this.enabled != that.enabled) {
                        return false;
                    } else if (this.timeout != that.timeout) {
                        return false;
                    } else {
                        return true;
                    }
                }
            } else {
                return true;
            }
        }

        @Override
        public int hashCode() {
            // Both fields feed the hash, matching equals: the flag becomes 1 or 0 and is
            // multiplied by 31, and the long timeout is folded by XORing its high 32 bits into its
            // low 32 bits. Example: enabled true with timeout 200 gives 31 + 200 = 231.
            byte enabledBit = this.enabled ? (byte)1 : (byte)0;
            int result = 31 * enabledBit;
            long timeout = this.timeout;
            int timeoutHash = (int)(timeout ^ timeout >>> 32);
            return result + timeoutHash;
        }

        @Override
        public String toString() {
            return "INodeConfig(enable=" + this.enabled + ", timeout=" + this.timeout + ")";
        }
    }
}
