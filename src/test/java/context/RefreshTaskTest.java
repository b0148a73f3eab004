/*
 * Checks that a refresh task fetches the app config over HTTP and applies it to the static
 * AppConfig fields, and leaves them alone when the fetch fails. Each test points the Refresher at
 * a local server that answers every path with a fixed status and body.
 */
package context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import content.AppConfig;

import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Test;

public class RefreshTaskTest {
    private HttpServer server;

    @After
    public void stop() {
        server.stop(0);
        Refresher.instance.url = AppConfig.url;
        AppConfig.config = AppConfig.defaultConfig;
        AppConfig.connection = AppConfig.connectionConfig;
        AppConfig.lastUpdateMillis = -1;
    }

    private void serve(int status, String body) throws Exception {
        // Port 0 lets the system pick a free port, which is read back from the server's address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // body.length() counts chars; the bodies here are ASCII, so it matches the number of
            // bytes written.
            exchange.sendResponseHeaders(status, body.length());
            exchange.getResponseBody().write(body.getBytes());
            exchange.close();
        });
        server.start();
        Refresher.instance.url = "http://127.0.0.1:" + server.getAddress().getPort() + "/sdk/app/config";
    }

    @Test
    public void refreshAppliesTheRemoteConfig() throws Exception {
        serve(200, "{\"enable\":true,\"timeout\":300,\"connection\":{\"enable\":true,\"host\":\"h\"}}");
        new RefreshTask().run();
        assertTrue(AppConfig.config.enabled);
        assertEquals(300, AppConfig.config.timeout);
        assertEquals("h", AppConfig.connection.host);
        // connection.timeout is absent from the answer, yet it reads 15.
        assertEquals(15, AppConfig.connection.timeout);
        assertTrue(AppConfig.lastUpdateMillis > 0);
    }

    @Test
    public void failedFetchKeepsTheDefaults() throws Exception {
        serve(500, "{\"enable\":true}");
        new RefreshTask().run();
        // A 500 status leaves config disabled and lastUpdateMillis at -1.
        assertFalse(AppConfig.config.enabled);
        assertEquals(-1, AppConfig.lastUpdateMillis);
    }
}
