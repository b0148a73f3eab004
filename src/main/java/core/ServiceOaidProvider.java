/*
 * Base for providers that get the identifier by binding to a service in another package. A
 * subclass supplies the package name, the bind Intent and an adapter. isSupported checks that the
 * package is installed. fetch binds through ServiceBinder and wraps a non-empty string in an
 * OaidResult.
 */
package core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import copy.OaidProvider;
import count.LazyHolder;

public abstract class ServiceOaidProvider implements OaidProvider {
    public final String packageName;
    public final LazyHolder checker;

    public ServiceOaidProvider(String packageName) {
        // The checker reads packageName through the outer instance only when it runs, so assigning
        // packageName after this is fine as long as get is never called during construction.
        this.checker = new LazyHolder() {
            @Override
            public Object create(Object[] args) {
                boolean installed = false;
                Context context = (Context)args[0];
                String targetPackage = ServiceOaidProvider.this.packageName;
                PackageManager packageManager = context.getPackageManager();
                try {
                    // getPackageInfo throws when the package is absent; any Throwable leaves
                    // installed false.
                    if (packageManager.getPackageInfo(targetPackage, 128) != null) {
                        installed = true;
                    }
                } catch (Throwable e) {
                }
                return installed;
            }
        };
        this.packageName = packageName;
    }

    @Override
    public boolean isSupported(Context context) {
        // A null context gives false without running the checker.
        return context != null && (Boolean)this.checker.get(context);
    }

    @Override
    public OaidProvider.OaidResult fetch(Context context) {
        Intent intent = this.createIntent(context);
        ServiceBinder.Adapter connector = this.createConnector();
        // The adapter's value is cast to String, and an empty or null id makes fetch return null.
        String oaid = (String)(new ServiceBinder(context, intent, connector)).bindAndFetch();
        OaidProvider.OaidResult result;
        if (TextUtils.isEmpty(oaid)) {
            result = null;
        } else {
            result = new OaidProvider.OaidResult();
            // limited is never set here, so results built by this method report false.
            result.oaid = oaid;
        }

        return result;
    }

    public abstract Intent createIntent(Context context);

    public abstract ServiceBinder.Adapter createConnector();
}
