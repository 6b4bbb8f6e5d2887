package com.htc.calendar;

/**
 * One row of the calendar choice list: the calendar's name, its account, its color and whether it
 * is the row checked first.
 */
class PreviewItem{
    final IcsImportActivity activity;
    final String name;
    final String account;
    final boolean checked;
    final int color;

    PreviewItem(final IcsImportActivity owner, String name, String account, boolean checked, int color){
        activity = owner;
        this.name = name;
        this.account = account;
        this.checked = checked;
        this.color = color;
    }
}
