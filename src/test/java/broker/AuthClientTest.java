/*
 * Checks AuthClient.request against a local HTTP server that gives one fixed status to every
 * request. A 200 answer reaches the callback as prepare, result, finish. A failing status is
 * retried once and then reported as error -201. With no SDK context set, the request ends at once
 * with error -206. The helper counts server hits and pumps the Robolectric main looper until the
 * expected events arrive.
 */
package broker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.oauth.sdkbqt.auth.AuthManager;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AuthClientTest {
    /**
     * Written by the server's handler thread and read by the test, hence atomic. JUnit creates a
     * fresh test instance per method, so each test starts at zero.
     */
    private final AtomicInteger hits = new AtomicInteger();
    private HttpServer server;

    @After
    public void stop() {
        if (server != null) server.stop(0);
        // Clears the static SDK context that call() set, so it does not carry over into the next
        // test.
        AuthManager.getAuthInfo().context = null;
    }

    /** Serves one status for every request, then runs one request and returns its events. */
    private List<String> call(int status) throws Exception {
        // Port 0 lets the system choose a free port, and the real port is read back to build the
        // URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            byte[] body = "answer".getBytes();
            // The same "answer" body and length go out whatever the status, so a 500 also carries
            // a body.
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        AuthManager.getAuthInfo().context = RuntimeEnvironment.getApplication();
        final List<String> events = new ArrayList<>();
        new AuthClient().request("http://127.0.0.1:" + server.getAddress().getPort() + "/token", new ApiAction(), new Callback(true) {
            @Override public void onPrepare() { events.add("prepare"); }
            @Override public void onResult(int code, String body) { events.add(code + " " + body); }
            @Override public void onError(Throwable e, int code, String msg) { events.add("error " + code); }
            @Override public void onFinish() { events.add("finish"); }
        });
        // A five-second deadline stops the loop from spinning forever if the callbacks never
        // arrive.
        long end = System.currentTimeMillis() + 5000;
        // the worker posts the result and then its finish: wait for both
        while ((!events.contains("error -201") && !events.contains("200 answer") || !events.get(events.size() - 1).equals("finish"))
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A short sleep and one more idle pick up anything posted after finish, so an extra event
        // would fail the assertions.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        return events;
    }

    @Test
    public void answerReachesTheCallback() throws Exception {
        assertEquals("[prepare, 200 answer, finish]", call(200).toString());
        assertEquals(1, hits.get());
    }

    @Test
    public void failureIsRetriedOnceThenReported() throws Exception {
        List<String> events = call(500);
        // Two hits: the first 500 and its single retry.
        assertEquals(2, hits.get());
        // Checked second to last, because finish comes last.
        assertEquals("error -201", events.get(events.size() - 2));
    }

    @Test
    public void withoutSdkContextNothingIsSent() {
        final List<String> events = new ArrayList<>();
        // Nothing listens on port 1, and the test expects the request to end before any connection
        // because no SDK context is set here.
        new AuthClient().request("http://127.0.0.1:1/", new ApiAction(), new Callback(true) {
            @Override public void onResult(int code, String body) { events.add("result"); }
            @Override public void onError(Throwable e, int code, String msg) { events.add("error " + code); }
            @Override public void onFinish() { events.add("finish"); }
        });
        // The callbacks ran synchronously inside request, with no looper idling. There is no
        // "prepare" only because onPrepare is not overridden.
        assertEquals("[error -206, finish]", events.toString());
    }
}
