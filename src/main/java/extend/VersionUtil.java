package extend;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

public abstract class VersionUtil {

    /**
     * Version code of the app that hosts the instant platform provider; 0 when it is not
     * installed.
     */
    public static int getVersionCode(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            ProviderInfo provider = pm.resolveContentProvider(RouteHandler.AUTHORITY, 0);
            return provider == null ? 0 : pm.getPackageInfo(provider.packageName, 0).versionCode;
        } catch (Exception e) {
            Logger.logThrowable("VersionUtil", e);
            return 0;
        }
    }
}
