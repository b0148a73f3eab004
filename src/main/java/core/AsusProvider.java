/*
 * Identifier provider backed by one vendor service. ServiceOaidProvider checks that the package is
 * installed and binds using the intent built here. The adapter then converts the binder into an
 * interface object and reads the id from it as a single value, with no limit flag.
 */
package core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.bytedance.ads.convert.flat.j.d;

public final class AsusProvider extends ServiceOaidProvider {
    public AsusProvider() {
        super("com.asus.msa.SupplementaryDID");
    }

    @Override
    public Intent createIntent(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.asus.msa.action.ACCESS_DID");
        intent.setComponent(new ComponentName("com.asus.msa.SupplementaryDID", "com.asus.msa.SupplementaryDID.SupplementaryDIDService"));
        return intent;
    }

    @Override
    public ServiceBinder.Adapter createConnector() {
        return new ServiceBinder.Adapter() {
            @Override
            public Object toInterface(IBinder binder) {
                // Reading this static field initializes the class that holds it if needed; the
                // value itself is unused.
                int unused = d.a_2.a;
                d service;
                if (binder == null) {
                    service = null;
                } else {
                    IInterface local = binder.queryLocalInterface("com.asus.msa.SupplementaryDID.IDidAidlInterface");
                    // Uses the in-process object when the binder is local and of type d; otherwise
                    // it wraps the remote binder in d.a_2.a_3.
                    service = local != null && local instanceof d ? (d)local : new d.a_2.a_3(binder);
                }
                return service;
            }

            @Override
            public Object fetchId(Object service) throws RemoteException {
                d didService = (d)service;
                // A null interface gives null, which ServiceOaidProvider.fetch turns into a null
                // result.
                return didService == null ? null : didService.a();
            }
        };
    }
}
