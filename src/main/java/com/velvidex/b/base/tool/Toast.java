/*
 * Shows centered toasts using the sdk_toast layout, with an optional top icon, through the
 * framework Toast and the ToastHandlerWrapper hook. showOnceLong drops a repeat of the same
 * message that arrives within 3.5 seconds of the last one shown.
 */
package com.velvidex.b.base.tool;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velvidex.b.base.R;

import date.ApplicationHolder;
import date.ToastHandlerWrapper;

public class Toast {
    /**
     * Window in milliseconds in which showOnceLong drops an equal message.
     */
    private static final int LONG_TIME = 3500;

    private static Object lastText;
    private static long lastTime;

    @SuppressLint("InflateParams")
    private static void showToast(Object msg, int resId, int time) {
        // Shows nothing for a null message, a negative icon id or a missing context; resId 0 means
        // no icon.
        if (msg == null || resId < 0 || ApplicationHolder.getContext() == null) {
            return;
        }

        TextView toast = (TextView) LayoutInflater.from(ApplicationHolder.getContext())
                .inflate(R.layout.sdk_toast, null);
        // An Integer is used as a string resource id; any other object is shown with toString.
        if (msg instanceof Integer) {
            toast.setText((int) msg);
        } else {
            toast.setText(msg.toString());
        }
        toast.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
        showToast(toast, time);
    }

    private static void showToast(View view, int time) {
        try {
            android.widget.Toast toast = new android.widget.Toast(ApplicationHolder.getContext());
            toast.setView(view);
            // Passed straight through: 0 is Toast.LENGTH_SHORT and 1 is LENGTH_LONG.
            toast.setDuration(time);
            toast.setGravity(Gravity.CENTER, 0, 0);
            ToastHandlerWrapper.hookToast(toast);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void show(Object msg) {
        showToast(msg, 0, 0);
    }

    public static void showLong(View view) {
        showToast(view, 1);
    }

    public static void showOnceLong(Object msg) {
        // Example: the same text at 1000 ms and again at 3000 ms is skipped, since 2000 < 3500. A
        // skip does not reset lastTime.
        if (msg != null && msg.equals(lastText) && System.currentTimeMillis() - lastTime < LONG_TIME) {
            return;
        }

        showToast(msg, 0, 1);
        lastTime = System.currentTimeMillis();
        lastText = msg;
    }
}
