/*
 * Tests RequestBuilder's request against a fake instant platform, a ContentProvider set up under
 * the authority "com.oplus.instant.platform". When the platform is present, Platform.call keeps
 * the url argument and notifies the "result_uri" passed in the extras. The result is then read
 * through query, and the callback gets the sent params and a result map with code 0 and the url.
 * When no platform is set up, the callback result carries code -1. send blocks on a latch for up
 * to five seconds while it waits for the callback.
 */
package execute;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InstantRequestTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Slot 0 gets the request params map and slot 1 the result map, both written from the callback
     * lambda.
     */
    private final Map[] answer = new Map[2];
    /**
     * A count of one, because each test sends once and send waits for that single callback.
     */
    private final CountDownLatch done = new CountDownLatch(1);

    /** Plays the instant platform: answers each request under its result uri. */
    public static class Platform extends ContentProvider {
        /**
         * Keeps the arg of the last call so query can echo it in the url column. call and query
         * share it on the same provider instance.
         */
        String lastUrl;

        @Override public Bundle call(String method, String arg, Bundle extras) {
            lastUrl = arg;
            // The test relies on this notification of the requester's result uri to let the
            // request read its result through query.
            getContext().getContentResolver().notifyChange(Uri.parse(extras.getString("result_uri")), null);
            return new Bundle();
        }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"code", "url"});
            cursor.addRow(new Object[]{0, lastUrl});
            return cursor;
        }
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private void send() throws Exception {
        new RequestBuilder().setUrl("hap://game/play?id=1").setParams(Collections.singletonMap("from", "app"))
                .setCallback((request, result) -> {
                    answer[0] = request;
                    answer[1] = result;
                    done.countDown();
                }).build().request(context);
        // If the callback never comes, await returns after five seconds with the slots still null,
        // and the assertions then fail.
        done.await(5, TimeUnit.SECONDS);
    }

    @Test
    public void platformAnswerReachesTheCallback() throws Exception {
        Robolectric.setupContentProvider(Platform.class, "com.oplus.instant.platform");
        send();
        assertEquals("app", answer[0].get("from"));
        // Expected as 0L: the code column is read back into the result map as a long.
        assertEquals(0L, answer[1].get("code"));
        assertEquals("hap://game/play?", String.valueOf(answer[1].get("url")).substring(0, 16));
    }

    @Test
    public void withoutPlatformTheCallbackGetsAnError() throws Exception {
        send();
        // Compared as the int -1, unlike 0L above, so the error result stores its code as an
        // Integer.
        assertEquals(-1, answer[1].get("code"));
    }
}
