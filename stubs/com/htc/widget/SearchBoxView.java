// Stand-in for the outside UI library's SearchBoxView: a search box holding a one-line text field
package com.htc.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

public class SearchBoxView extends LinearLayout {

    private final EditText mTextField;

    public SearchBoxView(Context context) {
        this(context, null);
    }

    public SearchBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mTextField = new EditText(context);
        mTextField.setSingleLine(true);
        mTextField.setInputType(InputType.TYPE_CLASS_TEXT);
        mTextField.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mTextField.setHint(android.R.string.search_go);
        addView(mTextField, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public EditText getTextField() {
        return mTextField;
    }
}
