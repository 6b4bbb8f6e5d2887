/*
 * Gives each fraction resource of the app a fixed int ID; the ten fields run alphabetically from
 * 0x7f100000 to 0x7f100009 with no gaps.
 */
package com.htc.calendar;

public final class R$fraction {
    /**
     * These values are inlined where they are read, so they must match the packaged resource
     * table.
     */
    public static final int ab_item_width_percent = 0x7f100000;
    public static final int listitem_automotive_bottom_margin_percent = 0x7f100001;
    public static final int listitem_automotive_midlle_margin_percent = 0x7f100002;
    public static final int listitem_automotive_top_margin_percent = 0x7f100003;
    public static final int listitem_bottom_margin_percent = 0x7f100004;
    public static final int listitem_midlle_margin_percent = 0x7f100005;
    public static final int listitem_popupmenu_bottom_margin_percent = 0x7f100006;
    public static final int listitem_popupmenu_midlle_margin_percent = 0x7f100007;
    public static final int listitem_popupmenu_top_margin_percent = 0x7f100008;
    public static final int listitem_top_margin_percent = 0x7f100009;
}
