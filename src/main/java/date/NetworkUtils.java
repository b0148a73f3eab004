/*
 * Reports whether the active network is a VPN that also offers internet access. A null context
 * falls back to the Application in ApplicationHolder. With no context at all, no capabilities, or
 * any exception (logged at debug level), the answer is false.
 */
package date;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.util.Log;

public abstract class NetworkUtils {

    public static boolean isVpnConnected(Context context) {
        if (context == null) {
            context = ApplicationHolder.getContext();
        }
        if (context == null) return false;

        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Network network = connectivityManager.getActiveNetwork();
            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
            if (capabilities == null) return false;

            // Both checks are required: a VPN transport without NET_CAPABILITY_INTERNET counts as
            // not connected.
            final boolean useVpn = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                    && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);

            return useVpn;
        } catch (Exception e) {
            Log.d("BSUtils", "get useVpn error :" + e);
        }
        return false;
    }


}
