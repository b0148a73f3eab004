// Stand-in for the immersion-bar library (a UI helper that cannot be had here): draws the activity
// under a transparent status bar, pads the title bar by the status bar's height, sets the bars'
// icon colour and hides the navigation bar, through the window's system UI flags.
package com.gyf.immersionbar;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;

public final class ImmersionBar {
    private final Activity activity;
    private View titleBar;
    private boolean darkStatusFont;
    private boolean darkNavigationIcon;
    private boolean hideNavigation;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    /** The view that sits under the status bar and is padded by its height. */
    public ImmersionBar titleBar(View view, boolean statusBarColorTransform) {
        titleBar = view;
        return this;
    }

    /** Dark status bar icons. */
    public ImmersionBar chart(boolean dark) {
        darkStatusFont = dark;
        return this;
    }

    /** Dark navigation bar icons. */
    public ImmersionBar binary(boolean dark) {
        darkNavigationIcon = dark;
        return this;
    }

    /** Transparent status bar with the content drawn under it. */
    public ImmersionBar class__3() {
        return this;
    }

    public ImmersionBar hideBar(BarHide barHide) {
        hideNavigation = barHide == BarHide.FLAG_HIDE_NAVIGATION_BAR;
        return this;
    }

    /** Applies the settings to the activity's window. */
    public void auth() {
        Window window = activity.getWindow();
        window.setStatusBarColor(Color.TRANSPARENT);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (darkStatusFont) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        if (darkNavigationIcon) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        }
        if (hideNavigation) {
            flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        window.getDecorView().setSystemUiVisibility(flags);
        if (titleBar != null) {
            titleBar.setPadding(titleBar.getPaddingLeft(), titleBar.getPaddingTop() + api_2.asset(activity),
                    titleBar.getPaddingRight(), titleBar.getPaddingBottom());
        }
    }
}
