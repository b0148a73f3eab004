/*
 * Chooses an OAID source from the lowercased maker and brand text and from ROM checks. Each maker
 * family is tried in turn, so the first match wins, and the choice is wrapped in TimedProvider to
 * time its fetch. The nested provider binds a vendor identity service with a fixed action and
 * package and turns its Pair answer into an OaidResult.
 */
package constructor;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import copy.OaidProvider;
import core.AsusProvider;
import core.HeytapOaidProvider;
import core.MeizuProvider;
import core.NubiaProvider;
import core.OpenDeviceConnector;
import core.ReflectionOaidProvider;
import core.ServiceBinder;
import core.ServiceOaidProvider;
import core.TimedProvider;
import count.RomUtils;

/**
 * Picks the OAID provider of this device's maker; null when there is none.
 */
public abstract class ProviderFactory {

    public static OaidProvider create(Context context) {
        OaidProvider provider = null;
        // Manufacturer and brand are joined so that a device matches when either one names the
        // family, and lowercasing makes the checks case-blind.
        String maker = (Build.MANUFACTURER + " " + Build.BRAND).toLowerCase();
        if (RomUtils.isEmui() || RomUtils.isHonor() || maker.contains("huawei")) {
            provider = new OpenDeviceProvider();
        } else if (maker.contains("xiaomi") || maker.contains("redmi") || maker.contains("blackshark")) {
            provider = new ReflectionOaidProvider();
        } else if (maker.contains("oppo") || maker.contains("realme") || maker.contains("oneplus")) {
            provider = new HeytapOaidProvider(null);
        } else if (maker.contains("asus")) {
            provider = new AsusProvider();
        } else if (maker.contains("meizu")) {
            provider = new MeizuProvider();
        } else if (maker.contains("nubia")) {
            provider = new NubiaProvider();
        }
        // Only a chosen provider is wrapped; devices from no listed family get null.
        return provider == null ? null : new TimedProvider(provider);
    }

    /**
     * The open-device id service, which answers the id and the limit flag as a Pair.
     */
    public static final class OpenDeviceProvider extends ServiceOaidProvider {
        public OpenDeviceProvider() {
            super("com.huawei.hwid");
        }

        @Override
        public Intent createIntent(Context context) {
            Intent intent = new Intent("com.uodis.opendevice.OPENIDS_SERVICE");
            intent.setPackage("com.huawei.hwid");
            return intent;
        }

        @Override
        public ServiceBinder.Adapter createConnector() {
            return new OpenDeviceConnector();
        }

        @Override
        public OaidResult fetch(Context context) {
            Pair pair = (Pair) new ServiceBinder(context, createIntent(context), createConnector()).bindAndFetch();
            // No answer or an empty id gives null, matching TimedProvider's rule that a result
            // without an id counts as none.
            if (pair == null || TextUtils.isEmpty((String) pair.first)) {
                return null;
            }
            OaidResult result = new OaidResult();
            result.oaid = (String) pair.first;
            // limited is true only for an actual Boolean true; null or any other object gives
            // false.
            result.limited = Boolean.TRUE.equals(pair.second);
            return result;
        }
    }
}
