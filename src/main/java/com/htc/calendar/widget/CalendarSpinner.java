/*
 * A button that works as a single-choice picker. setAdapter and setSelection put the chosen item's
 * text on the button, tell the adapter the position and notify an optional listener. A click opens
 * a dialog listing the adapter's items with the current position checked. That dialog is built on
 * the first click and reshown on later clicks, and choices in it go to itemClickListener. Until an
 * adapter is set, clicks and setSelection do nothing.
 */
package com.htc.calendar.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;

import com.htc.calendar.adapter.CalendarTxtRadioAdapter;
import com.htc.lib1.cc.widget.HtcAlertDialog;
import com.htc.lib1.cc.widget.HtcRimButton;

public class CalendarSpinner extends HtcRimButton implements View.OnClickListener {

    private Context context = null;

    private CalendarTxtRadioAdapter adapter = null;
    private int selectedPosition = 0;
    private HtcAlertDialog dialog = null;
    private int initialPosition = -1;
    private String selectedText = "";
    private String title = "";
    private HtcAlertDialog.Builder dialogBuilder = null;
    OnItemSelectedListener onItemSelectedListener = null;

    /**
     * Built during field initialisation with this spinner passed in, so it exists before any
     * constructor body runs.
     */
    private DialogInterface.OnClickListener itemClickListener = new SpinnerSelectListener( this );

    public CalendarSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        dialogBuilder = new HtcAlertDialog.Builder(context);
        setOnClickListener(this);

    }

    public CalendarSpinner(Context context) {
        // Chains through the two-argument constructor to the three-argument one with defStyle 0,
        // so every constructor creates the dialog builder and registers the click handler.
        this(context, null);
    }

    public CalendarSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarTxtRadioAdapter getAdapter() {
        return adapter;
    }

    public int getSelectedItemPosition() {
        return selectedPosition;
    }

    @Override
    public String getSelectedText() {
        return selectedText;
    }

    public Object getItemAtPosition(int position) {
        if (adapter != null)
            return adapter.getItem(position);
        else
            return null;
    }

    public void setAdapter(CalendarTxtRadioAdapter adapter) {
        this.adapter = adapter;
        // Re-applies the current position to the new adapter, so the button text and the adapter's
        // selection match it straight away.
        setSelection(selectedPosition);
    }

    public void setSelection(int position) {
        if (adapter != null) {
            // Positions past the end are clamped to the last index: for example, position 5 with 3
            // items becomes 2.
            if (position >= adapter.getCount()) {
                position = adapter.getCount() - 1;
            }
            selectedPosition = position;
            String text = (String) (adapter.getItem(position));
            selectedText = text;
            setText(text);
            adapter.setSelection(position);

            if (onItemSelectedListener != null) {
                onItemSelectedListener.updateTextView(this, text);
            }
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (adapter != null) {
            // The checked position and title are used only when the dialog is first built; later
            // clicks reuse the same dialog without rebuilding it.
            if (dialog == null) {
                dialog = dialogBuilder
                        .setSingleChoiceItems(adapter, selectedPosition, itemClickListener)
                        .setTitle(title)
                        .show();
            } else {
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }
        }
    }

    /**
     * Does nothing if no click has built the dialog yet or it is already hidden.
     */
    public void dismissAlertDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * In this class only updateTextView is called, from setSelection, with the text just placed on
     * the button.
     */
    public interface OnItemSelectedListener {

        void updateTextView(CalendarSpinner spinner, String selectedTxt);

        public abstract void onItemSelected(CalendarSpinner spinner, int position);

        public abstract void onNothingSelected(CalendarSpinner spinner);
    }
}
