/*
 * Value class holding an enabled flag and a timeout, with equality and hashing over both fields.
 */
package connection;

/**
 * 配置类：开关与超时时间
 *
 */
public final class Config {

    public boolean enabled;
    public long timeout;
    /**
     * 获取超时时间
     */
    public final long getTimeout() {
        return timeout;
    }

    public Config(boolean enabled, long timeout) {
        this.enabled = enabled;
        this.timeout = timeout;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof Config)) return false;
        Config config = (Config) obj;
        return enabled == config.enabled && timeout == config.timeout;
    }

    @Override
    public int hashCode() {
        // Example: enabled true, timeout 5 gives 1*31 = 31, then 5 ^ (5>>>32) = 5, so the hash is
        // 36; equal configs always hash equally because both methods use the same fields.
        int result = enabled ? 1 : 0;
        result = result * 31;

        // 将long的高32位与低32位异或后转为int
        long temp = timeout ^ timeout >>> 32;
        result = result + ((int) temp);
        return result;
    }

    @Override
    public String toString() {
        return "Config(enable=" + enabled + ", timeout=" + timeout + ')';
    }

}
