/*
 * Checks two helpers under Robolectric: Gson mapping of JSON with snake_case keys into a model
 * read through its getters, and VPN detection from the active network's capabilities.
 */
package date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.google.gson.JsonParseException;
import com.velvidex.base.business.net.bean.LockV2Raw;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

@RunWith(RobolectricTestRunner.class)
public class DateTest {

    @Test
    public void toModelFillsKotlinValPropertiesAndRejectsBadJson() {
        // The keys sf_req_fir and sf_req_sec map to getSfReqFir and getSfReqSec.
        LockV2Raw raw = JsonUtils.toModel("{\"sf_req_fir\":\"a\",\"sf_req_sec\":\"b\"}", LockV2Raw.class);
        assertEquals("a", raw.getSfReqFir());
        assertEquals("b", raw.getSfReqSec());
        try {
            // Truncated JSON must throw JsonParseException rather than return a model.
            JsonUtils.toModel("{sfReqFir", LockV2Raw.class);
            throw new AssertionError("bad JSON parsed");
        } catch (JsonParseException expected) {
        }
    }

    @Test
    public void vpnIsSeenOnlyOnAnActiveVpnNetworkWithInternet() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // Internet alone does not count as a VPN. The capabilities are set on the active network
        // again after each change.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        assertFalse(NetworkUtils.isVpnConnected(context));
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        // Adding the VPN transport to the same capabilities turns the check true.
        assertTrue(NetworkUtils.isVpnConnected(context));
    }
}
