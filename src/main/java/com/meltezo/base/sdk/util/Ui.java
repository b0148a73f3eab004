/*
 * Screen helpers that read display metrics from the context in ApplicationHolder and convert
 * between dp and pixels. The static fields are filled once, when the class loads, from whatever
 * context exists at that moment.
 */
package com.meltezo.base.sdk.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;

import date.ApplicationHolder;

public class Ui {
    /**
     * These values are read once at class load, so later display or rotation changes are not
     * reflected here.
     */
    public static float density = getDisplayMetrics().density;
    public static int screenHeight = getScreenHeight();
    public static int screenWidth = getScreenWidth();

    public static int dp2px(int dp) {
        // Without a context the dp value is returned unchanged.
        if (ApplicationHolder.getContext() == null) return dp;
        // For example, 100 dp at density 3.0 gives 300 px, and any fraction is cut off by the int
        // cast.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, ApplicationHolder.getContext().getResources().getDisplayMetrics());
    }

    public static DisplayMetrics getDisplayMetrics() {
        return getDisplayMetrics(ApplicationHolder.getContext());
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // With a null context the metrics object is returned untouched, with its default values.
        if (context != null) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(displayMetrics);
        }
        return displayMetrics;
    }

    public static int getScreenHeight() {
        return getDisplayMetrics(ApplicationHolder.getContext()).heightPixels;
    }

    public static int getScreenWidth() {
        return getDisplayMetrics(ApplicationHolder.getContext()).widthPixels;
    }

    public static int px2dp(int pxValue) {
        // Adding 0.5 before the cast rounds to the nearest dp, so 301 px at density 3.0 is 100.33
        // and becomes 100.
        return (int) ((pxValue / density) + 0.5f);
    }


    /**
     * Returns the same view so calls can be chained; a null view passes straight through.
     */
    public static View show(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        return view;
    }
}
