// Stand-in for the outside UI library's com.htc.widget.HtcAlertDialog: alert dialog with title, list or view, and buttons
package com.htc.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

public class HtcAlertDialog extends AlertDialog {

    private ListView mItemList;

    protected HtcAlertDialog(Context context) {
        super(context);
    }

    /**
     * The list of items the builder gave, or null.
     */
    @Override
    public ListView getListView() {
        return mItemList;
    }

    public static class Builder {
        private final Context mContext;
        private CharSequence mTitle;
        private int mIconId;
        private ListAdapter mAdapter;
        private DialogInterface.OnClickListener mItemListener;
        private boolean[] mCheckedItems;
        private DialogInterface.OnMultiChoiceClickListener mMultiChoiceListener;
        private View mView;
        private CharSequence mPositiveText;
        private DialogInterface.OnClickListener mPositiveListener;
        private CharSequence mNegativeText;
        private DialogInterface.OnClickListener mNegativeListener;
        private DialogInterface.OnCancelListener mCancelListener;
        private DialogInterface.OnKeyListener mKeyListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(int titleId) {
            mTitle = mContext.getText(titleId);
            return this;
        }

        public Builder setIcon(int iconId) {
            mIconId = iconId;
            return this;
        }

        public Builder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
            return setAdapter(new ArrayAdapter<CharSequence>(mContext,
                    android.R.layout.simple_list_item_1, items), listener);
        }

        public Builder setAdapter(ListAdapter adapter, DialogInterface.OnClickListener listener) {
            mAdapter = adapter;
            mItemListener = listener;
            return this;
        }

        /**
         * checkedItems may be null (nothing ticked).
         */
        public Builder setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems,
                DialogInterface.OnMultiChoiceClickListener listener) {
            mAdapter = new ArrayAdapter<CharSequence>(mContext,
                    android.R.layout.simple_list_item_multiple_choice, items);
            mCheckedItems = checkedItems;
            mMultiChoiceListener = listener;
            return this;
        }

        public Builder setView(View view) {
            mView = view;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            mPositiveText = mContext.getText(textId);
            mPositiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            mNegativeText = mContext.getText(textId);
            mNegativeListener = listener;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            mCancelListener = listener;
            return this;
        }

        public Builder setOnKeyListener(DialogInterface.OnKeyListener listener) {
            mKeyListener = listener;
            return this;
        }

        /**
         * A plain item click tells the item listener and closes the dialog; a multi-choice click
         * toggles the item and tells the multi-choice listener.
         */
        public HtcAlertDialog create() {
            final HtcAlertDialog dialog = new HtcAlertDialog(mContext);
            if (mTitle != null) {
                dialog.setTitle(mTitle);
            }
            if (mIconId != 0) {
                dialog.setIcon(mIconId);
            }
            if (mAdapter != null) {
                final ListView list = new ListView(mContext);
                list.setAdapter(mAdapter);
                final boolean multiChoice = mMultiChoiceListener != null;
                if (multiChoice) {
                    list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                    for (int i = 0; mCheckedItems != null && i < mCheckedItems.length; i++) {
                        list.setItemChecked(i, mCheckedItems[i]);
                    }
                }
                final DialogInterface.OnClickListener itemListener = mItemListener;
                final DialogInterface.OnMultiChoiceClickListener multiListener = mMultiChoiceListener;
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (multiChoice) {
                            multiListener.onClick(dialog, position, list.isItemChecked(position));
                        } else {
                            if (itemListener != null) {
                                itemListener.onClick(dialog, position);
                            }
                            dialog.dismiss();
                        }
                    }
                });
                dialog.mItemList = list;
                dialog.setView(list);
            } else if (mView != null) {
                dialog.setView(mView);
            }
            if (mPositiveText != null) {
                dialog.setButton(BUTTON_POSITIVE, mPositiveText, mPositiveListener);
            }
            if (mNegativeText != null) {
                dialog.setButton(BUTTON_NEGATIVE, mNegativeText, mNegativeListener);
            }
            dialog.setOnCancelListener(mCancelListener);
            dialog.setOnKeyListener(mKeyListener);
            return dialog;
        }

        public HtcAlertDialog show() {
            HtcAlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
