/*
 * Popup list of spelling suggestions with two fixed rows, add-to-dictionary and delete-text,
 * placed after the checker's suggestions. SpellCheckHelper drives it in order: updateSuggestions,
 * updateDimension, updatePosition, then show. A tap only records the chosen item and dismisses the
 * popup; the dismiss listener then applies the choice to the web view. Any dismissal also removes
 * the highlight, so closing it with no choice just clears the highlight. Context and web view come
 * from the helper's weak references and are checked for null on every use.
 */
package com.htc.calendar.widget.EditableWebView;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;

class SuggestionWindow implements AdapterView.OnItemClickListener {

    /**
     * At most 5 checker suggestions are shown, plus the two fixed rows, so the list has at most 7
     * rows.
     */
    private static final int MAX_NUMBER_SUGGESTIONS = 5;
    private static final int ADD_TO_DICTIONARY = -1;
    private static final int DELETE_TEXT = -2;
    PopupWindow mPopupWindow = null;
    ViewGroup mContentView = null;
    ArrayList mSuggestionList = null;
    SuggestionAdapter mSuggestionsAdapter = null;
    /**
     * Row count including the two fixed rows; read by SuggestionAdapter.getCount.
     */
    int mNumberOfSuggestions;
    int mPositionX;
    int mPositionY;
    /**
     * Item chosen in onItemClick, applied and then cleared by the dismiss listener.
     */
    SuggestionItem mSuggestionItem = null;

    final SpellCheckHelper spellCheckHelper;

    public SuggestionWindow(SpellCheckHelper spellCheckHelper) {
        this.spellCheckHelper = spellCheckHelper;
        mPopupWindow = null;
        mContentView = null;
        mSuggestionList = null;
        mSuggestionsAdapter = null;
        mSuggestionItem = null;

        Context mContext =  (Context) spellCheckHelper.mWeakRefContext.get();
        if (mContext == null) {
            if(SpellCheckHelper.DEBUG) Log.d(SpellCheckHelper.TAG, "SuggestionWindow> context == null.");
        } else {
            mPopupWindow = new PopupWindow(mContext, null, SpellCheckUtils.getPopupWindowDefStyle());
            // The popup does not need the input method, and with clipping off it stays where
            // updateSuggestionWindowPosition puts it.
            mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
            mPopupWindow.setClippingEnabled(false);
            // A background is always set, so getHeight and updateDimension add its padding.
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(0xffeeeeee));
            // Make sure to set height/width so that we can obtain real dimensions
            mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setFocusable(true);

            mSuggestionList = new ArrayList();
            ListView mListView = new ListView(mContext);
            mSuggestionsAdapter = new SuggestionAdapter(SuggestionWindow.this);
            mListView.setAdapter(mSuggestionsAdapter);
            mListView.setOnItemClickListener(SuggestionWindow.this);

            mContentView = mListView;
            ViewGroup.LayoutParams mParams = new ViewGroup.LayoutParams(
                                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mContentView.setLayoutParams(mParams);
            mPopupWindow.setContentView(mContentView);

            // Every dismissal removes the highlight first; a chosen item then decides what
            // replaces the marked word.
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    EditableWebView mWebView = (EditableWebView) spellCheckHelper.mWeakRefWebView.get();
                    if (mWebView == null) {
                        if(SpellCheckHelper.DEBUG) Log.d(SpellCheckHelper.TAG, "onDismiss> webview == null.");
                    } else {
                        mWebView.unMarkHighlightkMissSpelling();
                        if(mSuggestionItem != null) {
                            switch(mSuggestionItem.mSuggestionIndex) {
                                case ADD_TO_DICTIONARY:
                                    // Add-to-dictionary passes the pending word back unchanged,
                                    // delete-text passes an empty string, and a suggestion passes
                                    // its own text.
                                    mWebView.unMarkMissSpellingAfterSelected(null, spellCheckHelper.mPendingItem.mWord);
                                    if(SpellCheckHelper.DEBUG) Log.d(SpellCheckHelper.TAG, "SuggestionWindow> addword");
                                    break;
                                case DELETE_TEXT:
                                    mWebView.unMarkMissSpellingAfterSelected(null, "");
                                    if(SpellCheckHelper.DEBUG) Log.d(SpellCheckHelper.TAG, "SuggestionWindow> deleteword");
                                    break;
                                default:
                                    if(mSuggestionItem.mSuggestion != null && mSuggestionItem.mSuggestion.length() > 0) {
                                        if(SpellCheckHelper.DEBUG) Log.d(SpellCheckHelper.TAG, "SuggestionWindow> mSuggestion = " + mSuggestionItem.mSuggestion);
                                        mWebView.unMarkMissSpellingAfterSelected(null, mSuggestionItem.mSuggestion);
                                    }
                                    break;
                            } // switch
                            // Cleared so that a later dismissal without a choice only removes the
                            // highlight.
                            mSuggestionItem = null;
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                            long arg3) {
        // Positions past the list are ignored and leave the popup open.
        if (position < mSuggestionList.size()) {
            SuggestionItem item = (SuggestionItem) mSuggestionList.get(position);
            mSuggestionItem = item;
            switch(item.mSuggestionIndex) {
                case ADD_TO_DICTIONARY:
                    Context mContext = (Context)spellCheckHelper.mWeakRefContext.get();
                    if (mContext == null) {
                        if(SpellCheckHelper.DEBUG) Log.d(SpellCheckHelper.TAG, "onItemClick> context == null.");
                        return;
                    }
                    // Opens the system screen for adding a user dictionary word.
                    // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an activity.
                    Intent intent = new Intent("com.android.settings.USER_DICTIONARY_INSERT");
                    intent.putExtra("word",spellCheckHelper.mPendingItem.mWord);
                    intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                    break;
                case DELETE_TEXT:
                    break;
                default:
                    if(item.mSuggestion != null && item.mSuggestion.length() > 0) {
                        if(SpellCheckHelper.DEBUG) Log.d(SpellCheckHelper.TAG, "onItemClick> mSuggestion = " + item.mSuggestion);
                    }
                    break;
            }
            // Dismissing calls onDismiss, which is where the chosen item is applied to the web
            // view.
            mPopupWindow.dismiss();
        }
    }

    public void show() {
        if (mPopupWindow != null) {
            EditableWebView mWebView = (EditableWebView) spellCheckHelper.mWeakRefWebView.get();
            if (mWebView == null) {
                if(SpellCheckHelper.DEBUG) Log.d(SpellCheckHelper.TAG, "show> webview == null.");
            } else {
                // A popup that is already showing is only moved; otherwise it is shown at the
                // stored position relative to the web view's window.
                if (mPopupWindow.isShowing()) {
                    // -1 keeps the current width and height
                    mPopupWindow.update(mPositionX, mPositionY, -1, -1);
                } else {
                    mPopupWindow.showAtLocation(mWebView, Gravity.NO_GRAVITY, mPositionX, mPositionY);
                }
            }
        }
    }

    /**
     * Example: 7 checker suggestions give rows 0 to 4 plus the two fixed rows, 7 rows in all; an
     * empty list gives only the two fixed rows. Nothing changes when the context is gone.
     */
    public void updateSuggestions(ArrayList suggestionList) {
        if (mSuggestionList != null && mSuggestionsAdapter != null) {
            Context mContext =  (Context)spellCheckHelper.mWeakRefContext.get();
            if (mContext != null) {
                mSuggestionList.clear();
                // Construct the Suggestion List
                mNumberOfSuggestions = 0;
                for (int index = 0; index < suggestionList.size(); index++) {
                    String suggestion = (String) suggestionList.get(index);
                    SuggestionItem item = new SuggestionItem(this, suggestion, index);
                    mSuggestionList.add(item);
                    mNumberOfSuggestions++;
                    if(mNumberOfSuggestions == MAX_NUMBER_SUGGESTIONS)
                        break;
                }

                // Add add_to_dictionary
                SuggestionItem item = new SuggestionItem(this,
                        mContext.getString(SpellCheckUtils.getAddToDictionaryStringId()),
                        ADD_TO_DICTIONARY);
                mSuggestionList.add(item);

                // Add delete_text
                item = new SuggestionItem(this,
                        mContext.getString(SpellCheckUtils.getDeleteTextStringId()),
                        DELETE_TEXT);
                mSuggestionList.add(item);

                mNumberOfSuggestions = mNumberOfSuggestions + 2;
                mSuggestionsAdapter.notifyDataSetChanged();
            } else {
                if(SpellCheckHelper.DEBUG) Log.d(SpellCheckHelper.TAG, "updateSuggestions> context == null.");
            }
        } else {
            if(SpellCheckHelper.DEBUG) Log.d(SpellCheckHelper.TAG, "updateSuggestions> mSuggestionList: " + mSuggestionList + ", mSuggestionsAdapter: " + mSuggestionsAdapter);
        }
    }

    public void updatePosition(int x, int y) {
        mPositionX = x;
        mPositionY = y;
    }

    /**
     * Measures every row against the screen size and takes the widest as the list width. It then
     * measures the list at exactly that width, so getHeight can use its measured height. The
     * background's side padding is added; for example, widest row 300 with 10 px padding on each
     * side gives 320.
     */
    public void updateDimension() {
        if (mPopupWindow != null && mContentView != null) {
            Context mContext =  (Context)spellCheckHelper.mWeakRefContext.get();
            if (mContext == null) {
                if(SpellCheckHelper.DEBUG) Log.d(SpellCheckHelper.TAG, "updateDimension> context == null.");
            } else {
                int MAX_WIDTH;

                DisplayMetrics mDisplayMetrics = mContext.getResources().getDisplayMetrics();
                int MAX_WIDTH_SPEC =
                    View.MeasureSpec.makeMeasureSpec(mDisplayMetrics.widthPixels, View.MeasureSpec.AT_MOST);
                int MAX_HEIGHT_SPEC =
                    View.MeasureSpec.makeMeasureSpec(mDisplayMetrics.heightPixels, View.MeasureSpec.AT_MOST);
                View listItem = null;
                MAX_WIDTH = 0;
                for (int i = 0; i < mNumberOfSuggestions; i++) {
                    // The previous row is passed back in, so a single view is reused to measure
                    // every row.
                    listItem = mSuggestionsAdapter.getView(i, listItem, mContentView);
                    if (listItem != null) {
                        listItem.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        listItem.measure(MAX_WIDTH_SPEC, MAX_HEIGHT_SPEC);
                        MAX_WIDTH = Math.max(MAX_WIDTH, listItem.getMeasuredWidth());
                    }
                }
                mContentView.measure(View.MeasureSpec.makeMeasureSpec(MAX_WIDTH, View.MeasureSpec.EXACTLY),
                        MAX_HEIGHT_SPEC);

                Drawable mDrawable = mPopupWindow.getBackground();
                if (mDrawable != null) {
                    Rect mRect = new Rect();
                    mDrawable.getPadding(mRect);
                    MAX_WIDTH += mRect.left + mRect.right;
                }
                mPopupWindow.setWidth(MAX_WIDTH);
            }
        } else {
            if(SpellCheckHelper.DEBUG) Log.d(SpellCheckHelper.TAG, "updateDimension> mPopupWindow: " + mPopupWindow + ", mContentView: " + mContentView);
        }
    }

    /**
     * Before updateDimension this returns the WRAP_CONTENT value set in the constructor, not a
     * pixel width.
     */
    public int getWidth() {
        return (mPopupWindow == null)? 0 : mPopupWindow.getWidth();
    }

    /**
     * Relies on the measurement made in updateDimension; the top and bottom padding of the
     * background are added, and 0 is returned when there is no popup or content.
     */
    public int getHeight() {
        if (mPopupWindow != null && mContentView != null) {
            Drawable mDrawable = mPopupWindow.getBackground();
            if(mDrawable == null){
                return mContentView.getMeasuredHeight();
            } else {
                Rect mRect = new Rect();
                mDrawable.getPadding(mRect);
                return mRect.top + mContentView.getMeasuredHeight() + mRect.bottom;
            }
        }
        return 0;
    }
}
