/*
 * Turns an asynchronous service bind into a blocking call. It binds an intent, waits on a one-shot
 * latch until a connection callback fires, then asks the adapter to read an id and unbinds. The
 * Adapter supplies the binder-to-interface conversion, which runs in the connection callback, and
 * the id read, which runs on the waiting thread. The latch counts down from one, so an instance
 * serves a single bindAndFetch.
 */
package core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.Objects;
import java.util.concurrent.CountDownLatch;

public final class ServiceBinder {
    public final Context context;
    public final Intent intent;
    public final Adapter adapter;
    public final CountDownLatch latch;

    public ServiceBinder(Context context, Intent intent, Adapter adapter) {
        this.context = context;
        this.intent = intent;
        this.adapter = adapter;
        this.latch = new CountDownLatch(1);
    }

    public Object bindAndFetch() {
        ServiceConnector connector = null;

        try {
            connector = new ServiceConnector(latch, adapter);
            // Flag 1 is Context.BIND_AUTO_CREATE, which starts the service if needed. A false
            // return means no callback will arrive, so the wait is skipped.
            boolean isBinded = this.context.bindService(this.intent, connector, 1);
            if (!isBinded) {
                this.unbind(null);
                return null;
            }
            // Connection callbacks are delivered on the main thread, so calling this from the main
            // thread keeps await from returning.
            this.latch.await();
        } catch (Throwable e) {
            e.getMessage();
            this.unbind(connector);
            return null;
        }

        try {
            // result is null if the service disconnected first or toInterface threw, so fetchId
            // must accept null.
            return this.adapter.fetchId(connector.result);
        } catch (Throwable e) {
            e.getMessage();
            return null;
        } finally {
            this.unbind(connector);
        }
    }

    public final void unbind(ServiceConnector connector) {
        try {
            if (connector != null) {
                this.context.unbindService(connector);
            }
        } catch (Throwable e) {
            e.getMessage();
        }
    }

    public class ServiceConnector implements ServiceConnection {
        public final CountDownLatch latch;
        public final Adapter adapter;
        public Object result;

        public ServiceConnector(CountDownLatch latch, Adapter adapter) {
            this.latch = latch;
            this.adapter = adapter;
        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder serv) {
            Objects.toString(componentName);

            try {
                // Set before countDown, so the thread released by the latch sees the converted
                // interface.
                this.result = this.adapter.toInterface(serv);
            } catch (Throwable e) {
                e.getMessage();
            } finally {
                try {
                    this.latch.countDown();
                } catch (Exception e) {
                    e.getMessage();
                }

            }

        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Objects.toString(componentName);

            try {
                this.latch.countDown();
            } catch (Exception e) {
                e.getMessage();
            }

        }

        @Override
        public void onBindingDied(ComponentName name) {

        }

        @Override
        public void onNullBinding(ComponentName name) {

        }
    }

    public interface Adapter {
        Object toInterface(IBinder binder);

        Object fetchId(Object service) throws RemoteException;
    }
}
