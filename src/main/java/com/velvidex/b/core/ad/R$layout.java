package com.velvidex.b.core.ad;

/**
 *  布局
 */
public final class R$layout {
    /**
     * This literal ID must stay in step with the packaged layout resource.
     */
    private R$layout() {}
    /** dialog_custom_layout对应的资源 */
    public static int dialog_custom_layout=0x7f0c0048;

}
