package com.velvidex.b.core.ad;

/**
 * view 资源
 */
public final class R$id {
    /**
     * These are literal, non-final IDs. content_box and render_content_box are distinct views, and
     * tips_bg differs from the drawable render_tips_bg.
     */
    private R$id() {}

    /**
     * content_box对应的资源
     */
    public static int content_box=0x7f0900bd;
    /**
     * btn对应的资源
     */
    public static int render_btn=0x7f0904d5;
    /**
     * cl对应的资源
     */
    public static int render_cl=0x7f0904d6;
    /**
     * close对应的资源
     */
    public static int render_close=0x7f0904d7;
    /**
     * container对应的资源
     */
    public static int render_container=0x7f0904d8;
    /**
     * content对应的资源
     */
    public static int render_content=0x7f0904d9;
    /**
     * content_box对应的资源
     */
    public static int render_content_box=0x7f0904da;
    /**
     * icon对应的资源
     */
    public static int render_icon=0x7f0904db;
    /**
     * ll对应的资源
     */
    public static int render_ll=0x7f0904dc;
    /** loading对应的资源 */
    public static int render_loading=0x7f0904dd;
    /**
     * red_e对应的资源
     */
    public static int render_red_e=0x7f0904de;
    /**
     * tips对应的资源
     */
    public static int render_tips=0x7f0904df;
    /**
     * title对应的资源
     */
    public static int render_title=0x7f0904e0;
    /**
     * tips_bg对应的资源
     */
    public static int tips_bg=0x7f0905bb;

}
