/*
 * Immutable settings for one connection; Refresher builds a new instance, taking each field from
 * the fetched JSON or else from a base config, rather than editing one.
 */
package connection;

/**
 * 连接配置：开关、服务地址与路径、令牌、超时时间（秒）
 */
public final class ConnectionConfig {
    public final boolean enabled;
    public final String host;
    public final String path;
    public final String token;
    public final int timeout;

    public ConnectionConfig(boolean enabled, String host, String path, String token, int timeout) {
        this.enabled = enabled;
        this.host = host;
        this.path = path;
        this.token = token;
        this.timeout = timeout;
    }
}
