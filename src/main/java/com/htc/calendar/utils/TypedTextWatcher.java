package com.htc.calendar.utils;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Tells the e-mail suggestion adapter the text typed, so that it keeps only the results of the
 * latest text.
 */
class TypedTextWatcher implements TextWatcher {
    final RecipientBlockHelper helper;

    TypedTextWatcher(RecipientBlockHelper helper) {
        this.helper = helper;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (helper.composeAdapter != null) {
            helper.composeAdapter.setSearchComplete(false);
            helper.composeAdapter.setCurrentUIConstraint(s.toString());
        }
    }

    public void afterTextChanged(Editable s) {
    }
}
