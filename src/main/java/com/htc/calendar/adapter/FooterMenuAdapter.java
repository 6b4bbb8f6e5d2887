package com.htc.calendar.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Adapter for the footer popup menu. Each row is the layout's TextView showing the item's title;
 * the item id is the menu id that MenuHelper.doOptionsItemSelected handles.
 */
public class FooterMenuAdapter extends ArrayAdapter<FooterMenuAdapter.FooterMenuItem> {

    public FooterMenuAdapter(Context context, int resId, ArrayList<FooterMenuItem> items) {
        super(context, resId, items);
    }

    public static class FooterMenuItem {
        private int id;
        private String title = "";

        public FooterMenuItem(int id, String title) {
            this.id = id;
            this.title = title;
        }

        public int getId() {
            return this.id;
        }

        /**
         * The row text; ArrayAdapter shows an item through toString.
         */
        @Override
        public String toString() {
            return this.title;
        }
    }
}
