/*
 * Checks that PlayerConfig.Builder leaves accountConfig.okhttpCallFactory null by default. It also
 * checks that enabling OkHttp with preferRedirectAddress set on the account builder yields an
 * OkHttpClient whose plain and TLS socket factories are the delegating ones, with pre-cache left
 * off.
 */
package initialize;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import item.DelegatingSSLSocketFactory;
import item.DelegatingSocketFactory;
import okhttp3.OkHttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlayerConfigTest {

    @Test
    public void okhttpWithRedirectPreferenceGetsDelegatingSocketFactories() {
        PlayerConfig.Builder builder = new PlayerConfig.Builder(RuntimeEnvironment.getApplication());
        assertNull(builder.build().accountConfig.okhttpCallFactory);

        // The same builder is reused, so the second build sees both settings; setOkhttpEnable
        // returns the builder, which lets accountBuilder be reached in one statement.
        builder.setOkhttpEnable(true).accountBuilder.preferRedirectAddress = true;
        PlayerConfig config = builder.build();
        OkHttpClient client = (OkHttpClient) config.accountConfig.okhttpCallFactory;
        assertTrue(client.socketFactory() instanceof DelegatingSocketFactory);
        assertTrue(client.sslSocketFactory() instanceof DelegatingSSLSocketFactory);
        assertFalse(config.preCache.preCacheEnable);
    }
}
