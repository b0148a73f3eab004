package com.velvidex.b.core.ad;

/**
 * 资源
 */
public final class R {
    private R() {}

    /**
     *  资源
     */
    public static final class drawable {
        /**
         * These IDs are fixed literals, so they must match the packaged resource table or lookups
         * fail.
         */
        private drawable() {}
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

    /**
     * view 资源
     */
    public static final class id {
        /**
         * These are literal, non-final IDs. content_box and render_content_box are distinct views, and
         * tips_bg differs from the drawable render_tips_bg.
         */
        private id() {}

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

    /**
     *  布局
     */
    public static final class layout {
        /**
         * This literal ID must stay in step with the packaged layout resource.
         */
        private layout() {}
        /** dialog_custom_layout对应的资源 */
        public static int dialog_custom_layout=0x7f0c0048;

    }

    /**
     * 字符串资源
     */
    public static final class string {
        /**
         * These literal IDs must match the packaged strings. Being non-final, they can also be
         * reassigned at runtime.
         */
        private string() {}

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

}
