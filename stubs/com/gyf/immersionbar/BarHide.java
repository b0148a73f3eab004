// Stand-in for the immersion-bar library (a UI helper that cannot be had here): which system bars to hide.
package com.gyf.immersionbar;

public enum BarHide {
    FLAG_HIDE_NAVIGATION_BAR
}
