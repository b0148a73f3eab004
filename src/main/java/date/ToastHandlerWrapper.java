/*
 * Guards a Toast's internal message handler so that exceptions raised while it dispatches or
 * handles messages are printed instead of thrown. hookToast, gated by isHookEnabled, reaches the
 * toast's mTN object and its mHandler field by reflection, then swaps that handler for a wrapper
 * around it. The two Field lookups are cached in static fields shared by all toasts.
 */
package date;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.lang.reflect.Field;

public class ToastHandlerWrapper extends Handler {
    public Handler wrappedHandler;
    /**
     * Set only after both lookups succeed, so a failed lookup is retried on the next hookToast
     * call.
     */
    public static boolean reflectionReady = false;
    public static Field tnField;
    public static Field handlerField;

    public ToastHandlerWrapper(Handler wrappedHandler) {
        this.wrappedHandler = wrappedHandler;
    }

    public static void hookToast(Toast toast) {
        if (!isHookEnabled()) return;

        try {
            if (!reflectionReady) {
                tnField = Toast.class.getDeclaredField("mTN");
                tnField.setAccessible(true);

                // mHandler is looked up on the declared type of mTN, not on Toast itself.
                handlerField = tnField.getType().getDeclaredField("mHandler");
                handlerField.setAccessible(true);
                reflectionReady = true;
            }

            Object tn = tnField.get(toast);
            Handler handler = (Handler) handlerField.get(tn);
            handlerField.set(tn, new ToastHandlerWrapper(handler));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isHookEnabled() {
        return false;
    }

    @Override
    public void dispatchMessage(Message msg) {
        try {
            // The base dispatchMessage runs the message callback or else calls handleMessage
            // below, so this catch covers both paths.
            super.dispatchMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (wrappedHandler != null) {
            try {
                // A null wrapped handler drops the message silently.
                wrappedHandler.handleMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
