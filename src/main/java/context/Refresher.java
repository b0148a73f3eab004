/*
 * Downloads a JSON config over HTTP using the current connection timeout, then replaces
 * AppConfig's switch config and connection config and stamps the update time. Nothing in AppConfig
 * is touched unless the response is 200 and the body parses.
 */
package context;

import connection.ConnectionConfig;
import content.AppConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Fetches the remote config and updates AppConfig. Answer:
 * {"enable":bool,"timeout":ms,"connection":{"enable":bool,"host":..,"path":..,"token":..,"timeout":s}};
 * a missing part keeps its default, a failed fetch changes nothing.
 */
public final class Refresher {
    public static final Refresher instance = new Refresher();

    /** Where the config is fetched; AppConfig.url unless pointed elsewhere. */
    public String url = AppConfig.url;

    public void refresh() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // The configured timeout is in seconds; for example, 10 becomes 10000 ms for both
            // connect and read.
            connection.setConnectTimeout(AppConfig.connection.timeout * 1000);
            connection.setReadTimeout(AppConfig.connection.timeout * 1000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                connection.disconnect();
                return;
            }
            JSONObject json;
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                // The whole body is read and parsed before any assignment, so a parse error leaves
                // all of AppConfig as it was.
                json = new JSONObject(out.toString("UTF-8"));
            } finally {
                connection.disconnect();
            }
            AppConfig.config = new AppConfig.SwitchConfig(json.optBoolean("enable", AppConfig.defaultConfig.enabled),
                    json.optLong("timeout", AppConfig.defaultConfig.timeout));
            JSONObject c = json.optJSONObject("connection");
            ConnectionConfig d = AppConfig.connectionConfig;
            // A missing or non-object connection part brings back the default connectionConfig,
            // not the current one, and each absent field inside it also comes from that default.
            AppConfig.connection = c == null ? d : new ConnectionConfig(c.optBoolean("enable", d.enabled),
                    c.optString("host", d.host), c.optString("path", d.path), c.optString("token", d.token),
                    c.optInt("timeout", d.timeout));
            AppConfig.lastUpdateMillis = System.currentTimeMillis();
        } catch (Exception e) {
            // Any failure, whether network or JSON, is only printed.
            e.printStackTrace();
        }
    }
}
