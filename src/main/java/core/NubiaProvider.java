/*
 * Reads the identifier by calling the "getOAID" method on a vendor content provider. The answer is
 * accepted only when the returned bundle's "code" is 0. Support is decided from the OS version
 * alone, and every failure ends in null.
 */
package core;

import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.text.TextUtils;

import copy.OaidProvider;

public final class NubiaProvider implements OaidProvider {
    public NubiaProvider() {
    }

    @Override
    public boolean isSupported(Context context) {
        // True only above API level 28, with no check that the provider exists; fetch handles a
        // missing provider by returning null.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.P;
    }

    @Override
    public OaidResult fetch(Context context) {
        Uri uri = Uri.parse("content://cn.nubia.identity/identity");

        try {
            ContentProviderClient client = context.getContentResolver().acquireContentProviderClient(uri);
            if (client == null) {
                return null;
            }

            BaseBundle bundle;
            try {
                // The client is closed in finally, so it is released even when call throws.
                bundle = client.call("getOAID", null, null);
            } finally {
                client.close();
            }
            if (bundle == null) {
                return null;
            }

            // A missing "code" defaults to -1 and counts as failure; on success, the "id" string
            // can still be null.
            if (bundle.getInt("code", -1) == 0) {
                OaidResult result = new OaidResult();
                result.oaid = bundle.getString("id");
                return result;
            }

            TextUtils.isEmpty(bundle.getString("message"));
            return null;
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }
}
