/*
 * Obtains a cellular network with internet capability through ConnectivityManager and hands it to
 * a NetworkListener. getNetwork reuses the cached network while it is not flagged lost and still
 * reports as available. Otherwise it replaces any earlier callback with a new network request.
 * That callback's onAvailable stores the network and clears the lost flag, and onLost sets the
 * flag so the next call requests again. Listeners receive null whenever the request cannot be
 * made.
 */
package constructor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;

import java.lang.reflect.Method;

public class MobileNetworkHelper {
    /**
     * Volatile makes the double-checked locking in getInstance publish a fully constructed helper.
     */
    public static volatile MobileNetworkHelper instance;
    public Network network;
    public ConnectivityManager.NetworkCallback networkCallback;
    public boolean lost;
    public ConnectivityManager connectivityManager;

    public MobileNetworkHelper(Context context) {
        try {
            // If this lookup fails, connectivityManager stays null and every getNetwork call
            // reports null at once.
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only the first caller's context is used. Later calls return the same helper whatever context
     * they pass.
     */
    public static MobileNetworkHelper getInstance(Context context) {
        if (null == instance) {
            synchronized (MobileNetworkHelper.class) {
                if (null == instance) {
                    instance = new MobileNetworkHelper(context);
                }
            }
        }
        return instance;
    }

    public void getNetwork(NetworkListener listener) {
        if (null == connectivityManager) {
            listener.onNetworkReady(null);
            return;
        }
        // This is the fast path: the cached network is reused without a new request unless onLost
        // has flagged it or NetworkInfo says it is unavailable.
        if (null != network && !lost) {
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
            if (null != networkInfo && networkInfo.isAvailable()) {
                listener.onNetworkReady(network);
                return;
            }
        }
        if (null != networkCallback) {//取消请求网络,防止多开通道
            try {
                connectivityManager.unregisterNetworkCallback(networkCallback);
            } catch (Exception e) {
                networkCallback = null;
            }
        }
        // The request asks specifically for cellular transport, so the system brings up mobile
        // data rather than handing back any default network.
        NetworkRequest networkRequest = new NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR).build();
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network access3) {
                try {
                    // The network is stored before the listener runs. If the listener throws, the
                    // cache is cleared and the listener is called again with null.
                    network = access3;
                    listener.onNetworkReady(access3);
                    setLost(MobileNetworkHelper.this, false);
                } catch (Exception e) {
                    network = null;
                    listener.onNetworkReady(null);
                }

            }

            @Override
            public void onLost(Network network) {
                // Only the flag changes here. The stale reference stays in network, but getNetwork
                // bypasses it while lost is true.
                setLost(MobileNetworkHelper.this, true);
            }
        };

        try {
            // If registering the request throws, the listener is told null synchronously, and the
            // callback never fires.
            connectivityManager.requestNetwork(networkRequest, networkCallback);
        } catch (Exception e) {
            listener.onNetworkReady(null);
        }

    }

    /**
     * Returns the value it was given, so the result is always equal to the lost argument.
     */
    public static boolean setLost(MobileNetworkHelper helper, boolean lost) {
        helper.lost = lost;
        return lost;
    }

    /**
     * Calls the hidden getMobileDataEnabled method through reflection. The result is false both
     * when data is disabled and when the method is missing, inaccessible or throws.
     */
    public static boolean isMobileDataEnabled(ConnectivityManager connectivityManager) {
        boolean isMobileDataEnabled = false; // Assume disabled
        try {
            Class cmClass = ConnectivityManager.class;
            Class[] argClasses = null;
            Object[] argObject = null;
            Method method = cmClass.getDeclaredMethod("getMobileDataEnabled", argClasses);
            method.setAccessible(true); // Make the method callable
            // get the setting for "mobile data"
            isMobileDataEnabled = (Boolean) method.invoke(connectivityManager, argObject);
        } catch (Exception e) {
            // Some problem accessible private API
        }
        return isMobileDataEnabled;
    }

    public interface NetworkListener {
        /**
         * network is null when the connectivity service was unavailable, the request failed, or an
         * earlier listener call threw in onAvailable.
         */
        void onNetworkReady(Network network);
    }
}
