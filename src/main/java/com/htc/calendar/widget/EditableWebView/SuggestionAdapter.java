/*
 * Adapter behind the suggestion ListView. It takes its count and items straight from the owning
 * SuggestionWindow's fields, and builds each row as a TextView inflated from a layout id found
 * through theme attributes from SpellCheckUtils. Rows with index -1 or -2 get a bold text style,
 * other rows a regular one; both styles and the row background are looked up by name in the
 * com.htc package and applied only when found. getView can return null, and
 * SuggestionWindow.updateDimension skips such rows.
 */
package com.htc.calendar.widget.EditableWebView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

class SuggestionAdapter extends BaseAdapter {

    private LayoutInflater mInflater = null;
    final SuggestionWindow suggestionWindow;

    public SuggestionAdapter(SuggestionWindow window) {
        suggestionWindow = window;
        // The context is read once here; if it is gone, mInflater stays null and no new rows can
        // be inflated later.
        Context mContext =  (Context) suggestionWindow.spellCheckHelper.mWeakRefContext.get();
        if (mContext == null) {
            if(SpellCheckHelper.DEBUG) Log.d(SpellCheckHelper.TAG, "SuggestionAdapter> context == null.");
        } else {
            mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
    }

    @Override
    public int getCount() {
        // updateSuggestions keeps this equal to the list size, fixed rows included.
        return suggestionWindow.mNumberOfSuggestions;
    }

    @Override
    public Object getItem(int position) {
        return suggestionWindow.mSuggestionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A passed-in row is reused as it is; a new one is inflated only when none is given.
        TextView textView = (TextView) convertView;
        boolean needAdjustPadding = false;
        int paddingLeft = 0;
        int paddingRight = 0;
        int paddingTop = 0;
        int paddingBottom = 0;

        // Without a context the result is null, even when a row was passed in.
        Context mContext =  (Context) suggestionWindow.spellCheckHelper.mWeakRefContext.get();
        if (mContext == null) {
            if(SpellCheckHelper.DEBUG) Log.d(SpellCheckHelper.TAG, "SpellCheckHelper> init failed, context == null.");
            textView = null;
        } else {
            TypedArray typedArray = mContext.getTheme().obtainStyledAttributes(SpellCheckUtils.getTextViewAttributes());

            // A resource id of 0 means the theme lacks the attribute, so no row can be inflated.
            int resourceId = typedArray.getResourceId(SpellCheckUtils.getSuggestionItemLayoutId(), 0);
            typedArray.recycle();

            if (resourceId == 0) {
                Log.w(SpellCheckHelper.TAG,
                        "Can not find @com.android.internal:layoutId/text_edit_suggestion_item");
            }

            // Padding is captured only for a newly inflated row, so the 1.4 scaling below runs
            // once per view and does not grow when the view is reused.
            if (mInflater != null && textView == null && resourceId != 0) {
                textView = (TextView) mInflater.inflate(
                        mContext.getResources().getLayout(resourceId), parent, false);
                textView.setBackgroundColor(Color.TRANSPARENT);
                paddingLeft = textView.getPaddingLeft();
                paddingRight = textView.getPaddingRight();
                paddingTop = textView.getPaddingTop();
                paddingBottom = textView.getPaddingBottom();
                needAdjustPadding = true;
            }

            if (textView == null) {
                Log.w(SpellCheckHelper.TAG, "Can not new textView");
                textView = null;
            } else {
                final SuggestionItem item = (SuggestionItem) suggestionWindow.mSuggestionList.get(position);
                textView.setText(item.mSuggestion);

                // -1: add to dictionary
                if (item.mSuggestionIndex == -1) {
                    int appearanceResId = mContext.getResources().getIdentifier("@com.htc:style/list_primary_m_bold","style", "com.htc");
                    if (appearanceResId!=0)
                        textView.setTextAppearance(mContext, appearanceResId);
                // -2: delete text
                } else if (item.mSuggestionIndex == -2)  {
                    int appearanceResId = mContext.getResources().getIdentifier("@com.htc:style/list_primary_m_bold","style", "com.htc");
                    if (appearanceResId!=0)
                        textView.setTextAppearance(mContext, appearanceResId);
                } else {
                    // Ordinary suggestion rows clear any compound drawables left on a reused view.
                    textView.setCompoundDrawables(null, null, null, null);
                    int appearanceResId = mContext.getResources().getIdentifier("@com.htc:style/list_primary_m","style", "com.htc");
                    if (appearanceResId!=0)
                        textView.setTextAppearance(mContext, appearanceResId);
                }

                int backgroundResId = mContext.getResources().getIdentifier("@com.htc:drawable/common_list_item_background","drawable", "com.htc");
                if (backgroundResId!=0){
                    textView.setBackgroundResource(backgroundResId);
                    if(needAdjustPadding) {
                        // Example: top padding 20 and bottom padding 10 become 28 and 14; the left
                        // and right padding stay the same.
                        textView.setPadding(
                                paddingLeft, (int)((paddingTop)*(1.4)), paddingRight, (int)((paddingBottom)*(1.4)));
                    }
                }
            }
        }
        return textView;
    }
}
