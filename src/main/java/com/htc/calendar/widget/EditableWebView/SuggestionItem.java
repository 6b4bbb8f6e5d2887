/*
 * Holds one popup row: the text shown, and its index, which is the suggestion's position in the
 * checker's list, or -1 for add-to-dictionary, or -2 for delete-text.
 */
package com.htc.calendar.widget.EditableWebView;

class SuggestionItem {
    String mSuggestion;
    int mSuggestionIndex;
    final SuggestionWindow suggestionWindow;

    public SuggestionItem(SuggestionWindow suggestionWindow, String mSuggestion, int mSuggestionIndex) {
        this.suggestionWindow = suggestionWindow;
        this.mSuggestion = mSuggestion;
        this.mSuggestionIndex = mSuggestionIndex;
    }
}
