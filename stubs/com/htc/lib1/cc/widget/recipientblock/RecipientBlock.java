// Stand-in for the recipient block: a title, the recipient area, and an input field with a contact picker button.
package com.htc.lib1.cc.widget.recipientblock;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.htc.lib1.cc.widget.HtcAutoCompleteTextView;

public class RecipientBlock extends LinearLayout {

    private final TextView title;
    private final ComposeRecipientArea area;
    private final HtcAutoCompleteTextView input;
    private final ImageButton pickerButton;

    public RecipientBlock(Context context) {
        this(context, null);
    }

    public RecipientBlock(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        title = new TextView(context);
        title.setVisibility(GONE);
        addView(title);
        area = new ComposeRecipientArea(context);
        addView(area, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LinearLayout row = new LinearLayout(context);
        input = new HtcAutoCompleteTextView(context);
        row.addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        pickerButton = new ImageButton(context);
        pickerButton.setImageResource(android.R.drawable.ic_input_add);
        row.addView(pickerButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Sets the title (hidden when empty) and whether the picker button and the recipient area show. */
    public void setup(Activity activity, String titleText, boolean showPickerButton, boolean showRecipientArea) {
        title.setText(titleText);
        title.setVisibility(TextUtils.isEmpty(titleText) ? GONE : VISIBLE);
        pickerButton.setVisibility(showPickerButton ? VISIBLE : GONE);
        area.setVisibility(showRecipientArea ? VISIBLE : GONE);
    }

    public ComposeRecipientArea getComposeRecipientArea() {
        return area;
    }

    public View getPickerButton() {
        return pickerButton;
    }

    public HtcAutoCompleteTextView getInputTextView() {
        return input;
    }
}
