// Stand-in for the outside UI library's HtcAlertDialog: an AlertDialog whose Builder makes this class.
package com.htc.lib1.cc.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

public class HtcAlertDialog extends AlertDialog {

    private ListView listView;

    public HtcAlertDialog(Context context) {
        super(context);
    }

    /** The list the Builder put in, or null when the dialog has no list. */
    @Override
    public ListView getListView() {
        return listView;
    }

    void setListView(ListView list) {
        listView = list;
        setView(list);
    }

    public static class Builder {

        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private Drawable icon;
        private int iconId;
        private View view;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private CharSequence neutralText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnClickListener neutralListener;
        private boolean cancelable = true;
        private DialogInterface.OnCancelListener cancelListener;
        private DialogInterface.OnDismissListener dismissListener;
        private DialogInterface.OnKeyListener keyListener;
        private ListAdapter adapter;
        private DialogInterface.OnClickListener itemsListener;
        private DialogInterface.OnMultiChoiceClickListener multiListener;
        private boolean[] checkedItems;
        private int choiceMode = ListView.CHOICE_MODE_NONE;
        private int checkedItem = -1;
        private AdapterView.OnItemClickListener itemClickListener;
        private AdapterView.OnItemLongClickListener itemLongClickListener;
        private View.OnCreateContextMenuListener contextMenuListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setTitle(int titleId) {
            return setTitle(context.getText(titleId));
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int messageId) {
            return setMessage(context.getText(messageId));
        }

        public Builder setIcon(int iconId) {
            this.iconId = iconId;
            return this;
        }

        public Builder setIcon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getText(textId), listener);
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getText(textId), listener);
        }

        public Builder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
            neutralText = text;
            neutralListener = listener;
            return this;
        }

        public Builder setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
            return setNeutralButton(context.getText(textId), listener);
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            cancelListener = listener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            dismissListener = listener;
            return this;
        }

        public Builder setOnKeyListener(DialogInterface.OnKeyListener listener) {
            keyListener = listener;
            return this;
        }

        /** Plain list: a tap calls the listener with the position and closes the dialog. */
        public Builder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
            adapter = new ArrayAdapter<CharSequence>(context, android.R.layout.simple_list_item_1, items);
            itemsListener = listener;
            choiceMode = ListView.CHOICE_MODE_NONE;
            return this;
        }

        public Builder setItems(int itemsId, DialogInterface.OnClickListener listener) {
            return setItems(context.getResources().getTextArray(itemsId), listener);
        }

        public Builder setAdapter(ListAdapter adapter, DialogInterface.OnClickListener listener) {
            this.adapter = adapter;
            itemsListener = listener;
            choiceMode = ListView.CHOICE_MODE_NONE;
            return this;
        }

        /** One checked row; a tap checks it and calls the listener, the dialog stays open. */
        public Builder setSingleChoiceItems(ListAdapter adapter, int checkedItem,
                DialogInterface.OnClickListener listener) {
            this.adapter = adapter;
            this.checkedItem = checkedItem;
            itemsListener = listener;
            choiceMode = ListView.CHOICE_MODE_SINGLE;
            return this;
        }

        public Builder setSingleChoiceItems(CharSequence[] items, int checkedItem,
                DialogInterface.OnClickListener listener) {
            return setSingleChoiceItems(new ArrayAdapter<CharSequence>(context,
                    android.R.layout.simple_list_item_single_choice, items), checkedItem, listener);
        }

        public Builder setSingleChoiceItems(int itemsId, int checkedItem,
                DialogInterface.OnClickListener listener) {
            return setSingleChoiceItems(context.getResources().getTextArray(itemsId), checkedItem, listener);
        }

        /** Rows toggle on tap; checkedItems (may be null) is kept up to date and the listener told. */
        public Builder setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems,
                DialogInterface.OnMultiChoiceClickListener listener) {
            adapter = new ArrayAdapter<CharSequence>(context,
                    android.R.layout.simple_list_item_multiple_choice, items);
            this.checkedItems = checkedItems;
            multiListener = listener;
            choiceMode = ListView.CHOICE_MODE_MULTIPLE;
            return this;
        }

        public Builder setMultiChoiceItems(int itemsId, boolean[] checkedItems,
                DialogInterface.OnMultiChoiceClickListener listener) {
            return setMultiChoiceItems(context.getResources().getTextArray(itemsId), checkedItems, listener);
        }

        /** Replaces the dialog's own item handling on the list. */
        public Builder setOnItemClickListener(AdapterView.OnItemClickListener listener) {
            itemClickListener = listener;
            return this;
        }

        public Builder setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
            itemLongClickListener = listener;
            return this;
        }

        public Builder setOnCreateContextMenuListener(View.OnCreateContextMenuListener listener) {
            contextMenuListener = listener;
            return this;
        }

        public HtcAlertDialog create() {
            final HtcAlertDialog dialog = new HtcAlertDialog(context);
            if (title != null) dialog.setTitle(title);
            if (message != null) dialog.setMessage(message);
            if (icon != null) dialog.setIcon(icon);
            if (iconId != 0) dialog.setIcon(iconId);
            if (positiveText != null) dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
            if (negativeText != null) dialog.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
            if (neutralText != null) dialog.setButton(BUTTON_NEUTRAL, neutralText, neutralListener);
            if (adapter != null) {
                dialog.setListView(buildList(dialog));
            } else if (view != null) {
                dialog.setView(view);
            }
            dialog.setCancelable(cancelable);
            if (cancelable) dialog.setCanceledOnTouchOutside(true);
            dialog.setOnCancelListener(cancelListener);
            dialog.setOnDismissListener(dismissListener);
            if (keyListener != null) dialog.setOnKeyListener(keyListener);
            return dialog;
        }

        public HtcAlertDialog show() {
            HtcAlertDialog dialog = create();
            dialog.show();
            return dialog;
        }

        private ListView buildList(final HtcAlertDialog dialog) {
            final ListView list = new ListView(context);
            list.setAdapter(adapter);
            list.setChoiceMode(choiceMode);
            if (choiceMode == ListView.CHOICE_MODE_SINGLE && checkedItem >= 0) {
                list.setItemChecked(checkedItem, true);
                list.setSelection(checkedItem);
            } else if (choiceMode == ListView.CHOICE_MODE_MULTIPLE && checkedItems != null) {
                for (int i = 0; i < checkedItems.length; i++) list.setItemChecked(i, checkedItems[i]);
            }
            if (itemClickListener != null) {
                list.setOnItemClickListener(itemClickListener);
            } else {
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        if (choiceMode == ListView.CHOICE_MODE_MULTIPLE) {
                            boolean checked = list.isItemChecked(position);
                            if (checkedItems != null && position < checkedItems.length) {
                                checkedItems[position] = checked;
                            }
                            if (multiListener != null) multiListener.onClick(dialog, position, checked);
                            return;
                        }
                        if (itemsListener != null) itemsListener.onClick(dialog, position);
                        if (choiceMode == ListView.CHOICE_MODE_NONE) dialog.dismiss();
                    }
                });
            }
            if (itemLongClickListener != null) list.setOnItemLongClickListener(itemLongClickListener);
            if (contextMenuListener != null) list.setOnCreateContextMenuListener(contextMenuListener);
            return list;
        }
    }
}
