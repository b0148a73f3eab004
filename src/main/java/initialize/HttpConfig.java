/*
 * Holds HTTP settings for the player: a user agent, whether OkHttp is used, the OkHttp call
 * factory and cache control, and two preference flags. The Builder collects these values and build
 * resolves them: with OkHttp on it makes a call factory and, when redirect address is preferred,
 * passes it through applySocketFactories. That method rebuilds an OkHttpClient with delegating
 * socket factories wrapped around its existing ones. With OkHttp off, every OkHttp-related field
 * and both flags come out null or false.
 */
package initialize;

import javax.net.SocketFactory;
import javax.net.ssl.SSLSocketFactory;

import item.DelegatingSSLSocketFactory;
import item.DelegatingSocketFactory;
import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.internal.platform.Platform;

public class HttpConfig {

    public final String userAgent;
    public final boolean okhttpEnable;
    public final Call.Factory okhttpCallFactory;
    public final CacheControl okhttpCacheControl;
    public final boolean preferRedirectAddress;
    public final boolean preferSubrangeRequest;

    public HttpConfig(String userAgent,
            boolean okhttpEnable,
            Call.Factory okhttpCallFactory,
            CacheControl okhttpCacheControl,
            boolean preferRedirectAddress,
            boolean preferSubrangeRequest) {
        this.userAgent = userAgent;
        this.okhttpEnable = okhttpEnable;
        this.okhttpCallFactory = okhttpCallFactory;
        this.okhttpCacheControl = okhttpCacheControl;
        this.preferRedirectAddress = preferRedirectAddress;
        this.preferSubrangeRequest = preferSubrangeRequest;
    }



    /**
     * Only forwards to applySocketFactories.
     */
    public static Call.Factory wrapCallFactory(Call.Factory callFactory) {
        return applySocketFactories(callFactory);
    }

    /**
     * Any factory that is not an OkHttpClient comes back unchanged. For a client, newBuilder
     * copies its settings, the current plain and SSL socket factories are wrapped in delegating
     * ones, and a new client is returned; the passed client is left as it was.
     */
    public static Call.Factory applySocketFactories(Call.Factory callFactory) {
        if (!(callFactory instanceof OkHttpClient)) {
            return callFactory;
        }

        OkHttpClient okhttpClient = (OkHttpClient) callFactory;
        OkHttpClient.Builder okhttpClientBuilder = okhttpClient.newBuilder();
        SocketFactory socketFactory = okhttpClient.socketFactory();
        SSLSocketFactory sslSocketFactory = okhttpClient.sslSocketFactory();
        okhttpClientBuilder.socketFactory(new DelegatingSocketFactory(socketFactory));
        // OkHttp's two-argument sslSocketFactory needs a trust manager alongside the factory, so
        // the platform's default trust manager is supplied.
        okhttpClientBuilder.sslSocketFactory(new DelegatingSSLSocketFactory(sslSocketFactory),
                Platform.get().platformTrustManager());
        return okhttpClientBuilder.build();
    }


    @Override
    public String toString() {
        return "HttpConfig{"
                + "userAgent="
                + userAgent
                + ", okhttpEnable="
                + okhttpEnable
                + ", okhttpCallFactory="
                + okhttpCallFactory
                + ", okhttpCacheControl="
                + okhttpCacheControl
                + ", preferRedirectAddress="
                + preferRedirectAddress
                + ", preferSubrangeRequest="
                + preferSubrangeRequest
                + '}';
    }

    public static final class Builder {

        public String userAgent;
        public boolean okhttpEnable;
        /**
         * Holds an OkHttpClient.Builder rather than a factory; build calls its build on every
         * call, so each HttpConfig gets its own client instance.
         */
        public OkHttpClient.Builder okhttpCallFactory;
        public CacheControl okhttpCacheControl;
        public boolean preferRedirectAddress;
        public boolean preferSubrangeRequest;

        public Builder() {
            // The default user agent comes from a shared constant in Constants.
            userAgent = com.oplus.tblplayer.Constants.USER_AGENT;
            okhttpEnable = false;
            okhttpCallFactory = null;
            okhttpCacheControl = null;
            preferRedirectAddress = false;
            preferSubrangeRequest = false;
        }

        public Builder setOkhttpEnable(boolean okhttpEnable) {
            this.okhttpEnable = okhttpEnable;
            return this;
        }


        public HttpConfig build() {
            if (okhttpEnable) {
                // With no client builder set, a plain new OkHttpClient is used. Example:
                // okhttpEnable true, okhttpCallFactory null and preferRedirectAddress true give a
                // new OkHttpClient rebuilt with delegating socket factories.
                Call.Factory callFactory = okhttpCallFactory != null ? okhttpCallFactory.build() : new OkHttpClient();
                return new HttpConfig(userAgent, true, preferRedirectAddress ? wrapCallFactory(callFactory) : callFactory,
                        okhttpCacheControl, preferRedirectAddress, preferSubrangeRequest);
            } else {
                // Only userAgent survives from the builder here; cache control, redirect and
                // subrange preferences are dropped even if they were set.
                return new HttpConfig(userAgent, false, null, null, false, false);
            }
        }
    }
}
