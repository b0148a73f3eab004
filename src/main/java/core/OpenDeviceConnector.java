/*
 * ServiceBinder adapter that turns the bound IBinder into an interface object of type i. Instead
 * of a single value, fetchId returns an android.util.Pair holding the string from c() and the
 * Boolean from b().
 */
package core;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.util.Pair;

import com.bytedance.ads.convert.flat.j.i;

public final class OpenDeviceConnector implements ServiceBinder.Adapter {
    @Override
    public Object toInterface(IBinder binder) {
        // Reading this static field initializes the class that holds it if needed; the value is
        // unused.
        int unused = i.a_2.a;
        i service;
        if (binder == null) {
            service = null;
        } else {
            IInterface local = binder.queryLocalInterface("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
            // Uses the local object when it is of type i; otherwise it wraps the binder in
            // i.a_2.a_3.
            service = local != null && local instanceof i ? (i)local : new i.a_2.a_3(binder);
        }
        return service;
    }

    @Override
    public Object fetchId(Object service) throws RemoteException {
        i identifierService = (i)service;
        Object result;
        // Without a service there is nothing to read, so null is returned.
        if (identifierService == null) {
            result = null;
        } else {
            String oaid = identifierService.c();
            Boolean limited = identifierService.b();
            result = new Pair<>(oaid, limited);
        }

        return result;
    }
}
