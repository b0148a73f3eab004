package com.bytedance.gromore;

/**
 * Holds one static int ID per animation or interpolator name, with fields sorted by name. The
 * class only stores these values and reads none of them.
 */
public final class R$anim {
    /**
     * These fields are not final, so other classes read each value at run time instead of copying
     * it in as a compile-time constant. The static block below is the only place that assigns
     * them.
     */
    public static int abc_fade_in;
    public static int abc_fade_out;
    public static int abc_grow_fade_in_from_bottom;
    public static int abc_popup_enter;
    public static int abc_popup_exit;
    public static int abc_shrink_fade_out_from_bottom;
    public static int abc_slide_in_bottom;
    public static int abc_slide_in_top;
    public static int abc_slide_out_bottom;
    public static int abc_slide_out_top;
    public static int abc_tooltip_enter;
    public static int abc_tooltip_exit;
    public static int bullet_bottom_dialog_enter;
    public static int bullet_bottom_dialog_exit;
    public static int cj_pay_activity_add_in_animation;
    public static int cj_pay_activity_fade_in_animation;
    public static int cj_pay_activity_fade_out_animation;
    public static int cj_pay_activity_remove_out_animation;
    public static int cj_pay_expo_easeout_interpolator;
    public static int cj_pay_fragment_down_out_animation;
    public static int cj_pay_fragment_up_in_animation;
    public static int cj_pay_quadratic_easein_interpolator;
    public static int cj_pay_slide_in_from_bottom_with_bezier;
    public static int cj_pay_slide_out_to_bottom_with_bezier;
    public static int cj_pay_slide_right_in;
    public static int ec_alpha_in;
    public static int ec_alpha_out;
    public static int ec_base_enter;
    public static int ec_base_exit;
    public static int ec_bottom_in;
    public static int ec_bottom_out;
    public static int ec_commerce_activity_in;
    public static int ec_commerce_activity_out;
    public static int ec_commerce_pre_out;
    public static int ec_pop_bottom_in;
    public static int ec_pop_bottom_out;
    public static int ec_pop_slide_in;
    public static int ec_pop_slide_out;
    public static int ec_slide_in;
    public static int ec_slide_out;
    public static int ec_zoom_in;
    public static int ec_zoom_out;
    public static int shopping_popup_fade_in;
    public static int shopping_popup_fade_out;
    public static int tt_text_animation_x_in;
    public static int tt_text_animation_y_in;
    public static int tt_text_animation_y_out;

    /**
     * Private so the class is never instantiated and serves only as a holder of static fields.
     */
    private R$anim() {
    }

    static {
        // IDs rise by one in name order, so abc_fade_in 2130771968 through abc_tooltip_exit
        // 2130771979 covers twelve entries. Gaps follow, such as 2130771979 to 2130771994, so an
        // ID cannot be worked out from its position in this list.
        abc_fade_in = 2130771968;
        abc_fade_out = 2130771969;
        abc_grow_fade_in_from_bottom = 2130771970;
        abc_popup_enter = 2130771971;
        abc_popup_exit = 2130771972;
        abc_shrink_fade_out_from_bottom = 2130771973;
        abc_slide_in_bottom = 2130771974;
        abc_slide_in_top = 2130771975;
        abc_slide_out_bottom = 2130771976;
        abc_slide_out_top = 2130771977;
        abc_tooltip_enter = 2130771978;
        abc_tooltip_exit = 2130771979;
        bullet_bottom_dialog_enter = 2130771994;
        bullet_bottom_dialog_exit = 2130771995;
        cj_pay_activity_add_in_animation = 2130771996;
        cj_pay_activity_fade_in_animation = 2130771997;
        cj_pay_activity_fade_out_animation = 2130771998;
        cj_pay_activity_remove_out_animation = 2130771999;
        // The interpolator entries share the same numbering sequence as the animations around
        // them.
        cj_pay_expo_easeout_interpolator = 2130772000;
        cj_pay_fragment_down_out_animation = 2130772001;
        cj_pay_fragment_up_in_animation = 2130772002;
        cj_pay_quadratic_easein_interpolator = 2130772003;
        cj_pay_slide_in_from_bottom_with_bezier = 2130772004;
        cj_pay_slide_out_to_bottom_with_bezier = 2130772005;
        cj_pay_slide_right_in = 2130772006;
        ec_alpha_in = 2130772011;
        ec_alpha_out = 2130772012;
        ec_base_enter = 2130772013;
        ec_base_exit = 2130772014;
        ec_bottom_in = 2130772015;
        ec_bottom_out = 2130772016;
        ec_commerce_activity_in = 2130772017;
        ec_commerce_activity_out = 2130772018;
        ec_commerce_pre_out = 2130772019;
        ec_pop_bottom_in = 2130772020;
        ec_pop_bottom_out = 2130772021;
        ec_pop_slide_in = 2130772022;
        ec_pop_slide_out = 2130772023;
        ec_slide_in = 2130772024;
        ec_slide_out = 2130772025;
        ec_zoom_in = 2130772026;
        ec_zoom_out = 2130772027;
        shopping_popup_fade_in = 2130772046;
        shopping_popup_fade_out = 2130772047;
        tt_text_animation_x_in = 2130772052;
        tt_text_animation_y_in = 2130772053;
        tt_text_animation_y_out = 2130772054;
    }
}
