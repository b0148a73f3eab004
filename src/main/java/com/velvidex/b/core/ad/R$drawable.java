package com.velvidex.b.core.ad;

/**
 *  资源
 */
public final class R$drawable {
    /**
     * These IDs are fixed literals, so they must match the packaged resource table or lookups
     * fail.
     */
    private R$drawable() {}
    /**
     * background对应的资源
     */
    public static int render_bg=0x7f07033c;
    /** btn_bg对应的资源 */
    public static int render_btn_bg=0x7f07033d;
    /** close对应的资源 */
    public static int render_close=0x7f07033e;
    /** red_envelope对应的资源 */
    public static int render_red_envelope=0x7f07033f;
    /** tips_bg对应的资源 */
    public static int render_tips_bg=0x7f070340;
}
