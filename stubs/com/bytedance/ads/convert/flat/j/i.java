// Stand-in for the ad SDK's bundled AIDL client of the open-device id service (com.uodis.opendevice.aidl.OpenDeviceIdentifierService).
package com.bytedance.ads.convert.flat.j;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface i extends IInterface {
    /** The id. */
    String c() throws RemoteException;

    /** The limit-tracking flag. */
    boolean b() throws RemoteException;

    abstract class a_2 {
        public static int a;

        public static final class a_3 implements i {
            private static final String DESCRIPTOR = "com.uodis.opendevice.aidl.OpenDeviceIdentifierService";
            private final IBinder remote;

            public a_3(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String c() throws RemoteException {
                Parcel reply = call(IBinder.FIRST_CALL_TRANSACTION);
                try {
                    return reply.readString();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public boolean b() throws RemoteException {
                Parcel reply = call(IBinder.FIRST_CALL_TRANSACTION + 1);
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            private Parcel call(int code) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
