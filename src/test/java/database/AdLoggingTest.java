package database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.aliyun.sls.android.producer.Log;
import com.aliyun.sls.android.producer.LogProducerClient;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

import data.AdConfig;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdLoggingTest {

    @Before
    public void setUp() {
        LogProducerClient.SENT.clear();
        AdConfig.uid = null;
        AdConfig.did = "dev1";
        SlsReporter.getInstance().init(RuntimeEnvironment.getApplication());
    }

    private Map<String, String> last() {
        assertTrue(LogProducerClient.SENT.size() > 0);
        Log log = LogProducerClient.SENT.get(LogProducerClient.SENT.size() - 1);
        return log.getContent();
    }

    /** A lifecycle record carries the account read at init, and the user id once refreshed after login. */
    @Test
    public void lifecycleRecordCarriesAccountAfterRefresh() throws Exception {
        ApmReporter.reportLifecycle(7, "app", "onStart");
        Map<String, String> before = last();
        assertEquals("apm", before.get("module"));
        assertEquals("lifecycle", before.get("tag"));
        assertEquals("dev1", before.get("did"));
        assertEquals(null, before.get("uid"));
        assertEquals("onStart", new JSONObject(before.get("msg")).getString("content"));

        AdConfig.uid = "u42";
        SlsReporter.getInstance().refresh();
        ApmReporter.reportLifecycle(7, "app", "onStop");
        assertEquals("u42", last().get("uid"));
    }

    /** An ad step session is sent under module adv2 with its code, path and a session id built from the user. */
    @Test
    public void adSessionReportsPathAndCode() throws Exception {
        AdConfig.uid = "u7";
        new AdSession("cocosLoadVideo").appendPath("load").appendPath("show").setResult(3101, "onAdShow").report();
        Map<String, String> sent = last();
        assertEquals("adv2", sent.get("module"));
        assertEquals("cocosLoadVideo", sent.get("tag"));
        assertEquals("3101", sent.get("code"));
        JSONObject msg = new JSONObject(sent.get("msg"));
        assertEquals("load|show|", msg.getString("path"));
        assertTrue(msg.getString("sessionId").startsWith("uid_u7_"));
    }

    /** Off the main thread the reporter is not set up, so nothing is sent. */
    @Test
    public void initOffMainThreadSendsNothing() throws Exception {
        SlsReporter fresh = new SlsReporter();
        Thread t = new Thread(() -> fresh.init(RuntimeEnvironment.getApplication()));
        t.start();
        t.join();
        int before = LogProducerClient.SENT.size();
        fresh.addMessage("tag", "debug", "m");
        assertEquals(before, LogProducerClient.SENT.size());
    }
}
