package database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.aliyun.sls.android.producer.Log;
import com.aliyun.sls.android.producer.LogProducerClient;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import data.AdConfig;

@RunWith(RobolectricTestRunner.class)
public class AdLoggingTest {

    @Before
    public void setUp() {
        LogProducerClient.SENT.clear();
    }

    private Map<String, String> lastOf(String tag) {
        for (int i = LogProducerClient.SENT.size() - 1; i >= 0; i--) {
            Log log = LogProducerClient.SENT.get(i);
            if (tag.equals(log.getContent().get("tag"))) return log.getContent();
        }
        throw new AssertionError("no log tagged " + tag + " in " + LogProducerClient.SENT.size());
    }

    /** An activity's lifecycle lands in the log with the app's account, and with the user id once login refreshed it. */
    @Test
    public void lifecycleRecordCarriesAccountAfterLogin() throws Exception {
        Robolectric.buildActivity(Activity.class).setup();
        Map<String, String> before = lastOf("lifecycle");
        assertEquals("apm", before.get("module"));
        assertEquals(AdConfig.appProduct, before.get("app_product"));
        assertEquals("", before.get("uid"));
        assertTrue(new JSONObject(before.get("msg")).getString("content").length() > 0);

        // what the WeChat bind step does once it has the user's key
        AdConfig.uid = "u42";
        SlsReporter.getInstance().refresh();
        Robolectric.buildActivity(Activity.class).setup();
        assertEquals("u42", lastOf("lifecycle").get("uid"));
    }

    /** An ad step session is sent under module adv2 with its code, path and a session id built from the user. */
    @Test
    public void adSessionReportsPathAndCode() throws Exception {
        AdConfig.uid = "u7";
        new AdSession("cocosLoadVideo").appendPath("load").appendPath("show").setResult(3101, "onAdShow").report();
        Map<String, String> sent = lastOf("cocosLoadVideo");
        assertEquals("adv2", sent.get("module"));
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
        fresh.addMessage("tag", "debug", "m");
        assertTrue(LogProducerClient.SENT.isEmpty());
    }
}
