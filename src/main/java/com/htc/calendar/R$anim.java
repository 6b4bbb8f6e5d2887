/*
 * Maps each animation resource of the package to a fixed integer identifier, so code can name an
 * animation by constant instead of by string. Every value packs three fields into one int: the top
 * byte 0x7f is the package, the next byte 0x05 is the animation type, and the low 16 bits are the
 * entry index. The class is final and holds only constants, so it has no state and needs no call
 * order.
 */
package com.htc.calendar;

/**
 * Every field is a compile-time constant, so the Java compiler copies its value into each class
 * that reads it. A changed value here reaches those callers only once they are recompiled.
 */
public final class R$anim {
    /**
     * Worked decode: 0x7f050000 splits into package 0x7f, type 0x05 and entry 0, the lowest index
     * of this type.
     */
    public static final int abc_fade_in = 0x7f050000;
    public static final int abc_fade_out = 0x7f050001;
    public static final int abc_grow_fade_in_from_bottom = 0x7f050002;
    public static final int abc_popup_enter = 0x7f050003;
    public static final int abc_popup_exit = 0x7f050004;
    public static final int abc_shrink_fade_out_from_bottom = 0x7f050005;
    public static final int abc_slide_in_bottom = 0x7f050006;
    public static final int abc_slide_in_top = 0x7f050007;
    public static final int abc_slide_out_bottom = 0x7f050008;
    public static final int abc_slide_out_top = 0x7f050009;
    public static final int common_gallery_filmstrip_entry = 0x7f05000a;
    public static final int design_fab_in = 0x7f05000b;
    public static final int design_fab_out = 0x7f05000c;
    public static final int design_snackbar_in = 0x7f05000d;
    public static final int design_snackbar_out = 0x7f05000e;
    public static final int fade_in = 0x7f05000f;
    public static final int fade_out = 0x7f050010;
    public static final int grow_fade_in = 0x7f050011;
    public static final int htc_3d_transition_contentzoom = 0x7f050012;
    public static final int leftmost = 0x7f050013;
    public static final int mf_fade_in = 0x7f050014;
    public static final int mf_fade_out = 0x7f050015;
    public static final int mf_window_enter = 0x7f050016;
    public static final int mf_window_exit = 0x7f050017;
    public static final int mf_window_no = 0x7f050018;
    public static final int popup_fade_in = 0x7f050019;
    public static final int popup_fade_out = 0x7f05001a;
    public static final int progress_indeterminate_material = 0x7f05001b;
    public static final int progress_indeterminate_rotation_material = 0x7f05001c;
    public static final int rightmost = 0x7f05001d;
    /**
     * The scale_grow_fade_in group (entries 0x1e to 0x26) and the scale_shrink_fade_out group
     * (0x27 to 0x2f) hold nine ids each with the same suffixes in the same order, so matching in
     * and out ids sit exactly nine apart, for example _east at 0x20 and 0x29.
     */
    public static final int scale_grow_fade_in = 0x7f05001e;
    public static final int scale_grow_fade_in_center = 0x7f05001f;
    public static final int scale_grow_fade_in_east = 0x7f050020;
    public static final int scale_grow_fade_in_from_bottom = 0x7f050021;
    public static final int scale_grow_fade_in_from_bottom_east = 0x7f050022;
    public static final int scale_grow_fade_in_from_bottom_west = 0x7f050023;
    public static final int scale_grow_fade_in_left = 0x7f050024;
    public static final int scale_grow_fade_in_right = 0x7f050025;
    public static final int scale_grow_fade_in_west = 0x7f050026;
    public static final int scale_shrink_fade_out = 0x7f050027;
    public static final int scale_shrink_fade_out_center = 0x7f050028;
    public static final int scale_shrink_fade_out_east = 0x7f050029;
    public static final int scale_shrink_fade_out_from_bottom = 0x7f05002a;
    public static final int scale_shrink_fade_out_from_bottom_east = 0x7f05002b;
    public static final int scale_shrink_fade_out_from_bottom_west = 0x7f05002c;
    public static final int scale_shrink_fade_out_left = 0x7f05002d;
    public static final int scale_shrink_fade_out_right = 0x7f05002e;
    public static final int scale_shrink_fade_out_west = 0x7f05002f;
    public static final int shrink_fade_out = 0x7f050030;
    /**
     * These ids are plain ints, so the Java type gives no check that one is passed where an
     * animation, rather than some other resource id, is expected.
     */
    public static final int slide_down_in = 0x7f050031;
    public static final int slide_down_out = 0x7f050032;
    public static final int slide_in_left = 0x7f050033;
    public static final int slide_in_right = 0x7f050034;
    public static final int slide_in_right2 = 0x7f050035;
    public static final int slide_in_up = 0x7f050036;
    public static final int slide_left_in = 0x7f050037;
    public static final int slide_left_out = 0x7f050038;
    public static final int slide_out_down = 0x7f050039;
    public static final int slide_out_down_from_expand = 0x7f05003a;
    public static final int slide_right_in = 0x7f05003b;
    public static final int slide_right_out = 0x7f05003c;
    public static final int slide_up_in = 0x7f05003d;
    public static final int slide_up_out = 0x7f05003e;
    public static final int tabreorder_enter = 0x7f05003f;
    /**
     * Entry 0x40 = 64 is the highest here, so the 65 ids fill 0x7f050000 through 0x7f050040 in
     * listing order without gaps or repeats.
     */
    public static final int tabreorder_exit = 0x7f050040;
}
