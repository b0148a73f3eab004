package com.velvidex.b.core.ad;

/**
 * 字符串资源
 */
public final class R$string {
    /**
     * These literal IDs must match the packaged strings. Being non-final, they can also be
     * reassigned at runtime.
     */
    private R$string() {}

    /** more_red_e对应的资源 */
    public static int more_red_e=0x7f1200c6;
    /**
     * render_download对应的资源
     */
    public static int render_download=0x7f120138;
    /**
     * render_install对应的资源
     */
    public static int render_install=0x7f120139;

    /**
     * render_open对应的资源
     */
    public static int render_open=0x7f12013a;
    /**
     * render_tips对应的资源
     */
    public static int render_tips=0x7f12013b;

}
