/*
 * Tests the OAID lookup in OaidHelper.getOaid under Robolectric. With no manufacturer set and no
 * provider registered, the listener gets an OaidException. With the manufacturer set to Meizu and
 * a content provider registered under the Flyme authority, the provider's id is delivered and
 * stored in the helper's cache with a count of 1. Each test first clears OaidHelper.manager so no
 * state leaks between tests. await registers a listener that writes either the id or the exception
 * into one shared slot, then idles the main looper until the slot fills or five seconds pass.
 */
package deploy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import copy.OaidRecord;

@RunWith(RobolectricTestRunner.class)
public class OaidHelperTest {
    /**
     * One-slot holder written from the anonymous listener, so the listener can report back without
     * capturing a local. It doubles as the completion flag: null means no answer yet.
     */
    private final Object[] answer = new Object[1];
    private final Context context = RuntimeEnvironment.getApplication();

    public static class MeizuIdProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] args, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"value"});
            // Answers "oaid-" plus the first selection argument, so the expected "oaid-oaid" shows
            // the helper passes "oaid" as that argument.
            cursor.addRow(new Object[]{"oaid-" + args[0]});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void reset() {
        // Dropping the static manager makes each lookup build a fresh one, so neither a cached id
        // nor an earlier result carries over.
        OaidHelper.manager = null;
    }

    private Object await() {
        OaidHelper.getOaid(context, new OaidListener() {
            @Override public void onOAIDGetComplete(String oaid) { answer[0] = oaid; }
            @Override public void onOAIDGetError(Exception e) { answer[0] = e; }
        });
        // Five-second deadline: if the listener never fires, the loop ends with null instead of
        // hanging, and the assertion fails.
        long end = System.currentTimeMillis() + 5000;
        while (answer[0] == null && System.currentTimeMillis() < end) {
            // Callbacks posted to the paused Robolectric main looper run only when it is idled, so
            // each pass drains what is queued.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answer[0];
    }

    @Test
    public void deviceWithoutProviderAnswersNotSupported() {
        assertTrue(await() instanceof OaidException);
    }

    @Test
    public void vendorProviderIdIsDeliveredAndCached() {
        // The Meizu manufacturer and the provider registered below under the Flyme authority are
        // both set up so the lookup can reach MeizuIdProvider.
        ShadowBuild.setManufacturer("Meizu");
        ProviderInfo info = new ProviderInfo();
        info.authority = "com.meizu.flyme.openidsdk";
        info.name = MeizuIdProvider.class.getName();
        info.packageName = context.getPackageName();
        // create(info) attaches a provider instance under that authority; addOrUpdateProvider also
        // makes the package manager report it, so a lookup by authority resolves.
        Robolectric.buildContentProvider(MeizuIdProvider.class).create(info);
        shadowOf(context.getPackageManager()).addOrUpdateProvider(info);
        assertEquals("oaid-oaid", await());
        // The lookup leaves its manager in the static field, and the cache's load returns the
        // stored record.
        OaidRecord cached = OaidHelper.manager.cache.load();
        assertEquals("oaid-oaid", cached.oaid);
        // count is an Integer, so the expected value is boxed for equals; one stored lookup gives
        // 1.
        assertEquals(Integer.valueOf(1), cached.count);
    }
}
