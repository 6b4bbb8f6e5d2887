/*
 * Shows one horizontally scrolling row of text-style choices in a popup bubble below an anchor
 * view. setActivate picks the row by TYPE, installs the matching adapter and item-click listener
 * on the one shared HorizontalScrollViewLayout, then shows the bubble. Each listener turns the
 * tapped position into a ComposeStyleBar.StyleBarCallBack call and then calls close(). mStatus
 * drives the toggling: setActivate opens only from CLOSE, and close() sets CLOSE. The adapters
 * read mContext and mInflater from this object, so they depend on init having run in the
 * constructor.
 */
package com.htc.calendar.widget.EditableWebView;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;

import com.htc.lib0.htcdebugflag.HtcWrapHtcDebugFlag;
import com.htc.lib1.cc.widget.PopupBubbleWindow;
import com.htc.lib1.cc.widget.PopupBubbleWindow.OnDismissListener;

public class ComposeStyleBarPopupMenu extends PopupBubbleWindow {

    /**
     * Open or closed state. It starts as NONE, which setActivate treats like OPEN, so the first
     * call only closes the bubble unless setStatus(CLOSE) was called beforehand.
     */
    public enum STATUS {
        OPEN,
        CLOSE,
        NONE,
    }

    /**
     * Chooses which adapter and listener setActivate installs. Each value pairs with one adapter
     * class in this package.
     */
    public enum TYPE {
        FONT_SIZE,
        TEXT_COLOR,
        FONT_STYLE,
        TEXT_ALIGMENT,
        TEXT_HIGHLIGHT_COLOR,
    }

    static boolean DEBUG = HtcWrapHtcDebugFlag.Htc_DEBUG_flag;

    private final String TAG = "ComposeStyleBarPopupMenu";
    private HorizontalScrollViewLayout mHorizontalScrollViewLayout;
    private HorizontalScrollView mHorizontalScrollView;

    private FontSizeAdapter mFontSizeAdapter;
    private TextColorAdapter mTextColorAdapter;
    private FontStyleAdapter mFontStyleAdapter;
    private TextAlignmentAdapter mTextAlignmentAdapter;
    private TextHighlightColorAdapter mTextHighlightColorAdapter;

    /**
     * Package-visible so the adapters can inflate their R.layout.compose_popup cells. It is set in
     * init.
     */
    LayoutInflater mInflater = null;
    /**
     * The adapters read this for strings and drawables. The listeners call mCallBack directly, so
     * it must be non-null before any item is tapped.
     */
    Context mContext;
    ComposeStyleBar.StyleBarCallBack mCallBack;

    private STATUS mStatus = STATUS.NONE;
    /**
     * The last type opened. Only setActivate writes it.
     */
    private TYPE mTypes = TYPE.FONT_SIZE;

    /**
     * Passes the raw position (0 to 3, one per FontSizeAdapter cell) straight to onFontSizeClick,
     * then closes the popup.
     */
    private AdapterView.OnItemClickListener mFontSizeItemClickListner = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
            if (DEBUG) Log.d(TAG, "mFontSizeItemClickListner> position" + position);
            mCallBack.onFontSizeClick(position);
            close();
        }
    };

    private AdapterView.OnItemClickListener mTextColorItemClickListner = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
            if (DEBUG) Log.d(TAG, "mTextColorItemClickListner> position" + position);
            mCallBack.onFontColorClick(position);
            close();
        }
    };

    /**
     * Positions 0, 1 and 2 map to the underline, bold and italic callbacks, in the same order as
     * FontStyleAdapter's icons. Any other position calls nothing but still closes the popup.
     */
    private AdapterView.OnItemClickListener mFontStyleItemClickListner = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
            if (DEBUG) Log.d(TAG, "mFontStyleItemClickListner> position" + position);
            switch (position) {
                case 0:
                    mCallBack.onFontUnderlineClick();
                    break;
                case 1:
                    mCallBack.onFontBoldfaceClick();
                    break;
                case 2:
                    mCallBack.onFontItalicClick();
                    break;
            }
            close();
        }
    };

    /**
     * Positions 0, 1 and 2 call the left, justify and right alignment callbacks. The cell order
     * comes from TextAlignmentAdapter, so the two must change together.
     */
    private AdapterView.OnItemClickListener mTextAligmentItemClickListner = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
            if (DEBUG) Log.d(TAG, "mTextAligmentItemClickListner> position" + position);
            switch (position) {
                case 0:
                    mCallBack.onAlignmentLeftClick();
                    break;
                case 1:
                    mCallBack.onAlignmentJustifyClick();
                    break;
                case 2:
                    mCallBack.onAlignmentRightClick();
                    break;
            }
            close();
        }
    };

    /**
     * Positions 0 to 4 are passed unchanged. Position 4 is the erase cell drawn by
     * TextHighlightColorAdapter.
     */
    private AdapterView.OnItemClickListener mTextHighlightColorItemClickListner = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
            if (DEBUG) Log.d(TAG, "mTextHighlightColorItemClickListner> position" + position);
            mCallBack.onHighlightColorClick(position);
            close();
        }
    };

    public ComposeStyleBarPopupMenu(final Context context, final ComposeStyleBar.StyleBarCallBack callBack) {
        super(context);
        this.mContext = context;
        this.mCallBack = callBack;
        init();
    }

    /**
     * Builds the view tree once: a HorizontalScrollView wraps the single
     * HorizontalScrollViewLayout that every adapter is later set on. Focusable plus
     * outside-touchable lets a tap outside dismiss the bubble. The dismiss listener routes that
     * through close(), so mStatus returns to CLOSE and the next setActivate opens again.
     */
    private void init(){
        this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mHorizontalScrollView = new HorizontalScrollView(mContext);
        this.mHorizontalScrollViewLayout = new HorizontalScrollViewLayout(mContext);
        this.mHorizontalScrollView.addView(mHorizontalScrollViewLayout);
        this.setContentView(mHorizontalScrollView);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setClipToScreenEnabled(true);
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                close();
            }
        });
    }

    /**
     * Called before every showAsDropDown so the window wraps the row of cells in both directions.
     */
    private void setPopupWindowParams() {
        this.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setStatus(final STATUS status) {
        this.mStatus = status;
    }

    public STATUS getStatus() {
        return mStatus;
    }

    // Shows the popup for the given type below the view when closed; otherwise closes it.
    public void setActivate(final View v, final TYPE type) {
        if (DEBUG) Log.d(TAG, "setActivate> v: " + v + ", mStatus: " + mStatus);
        // Opens only with a non-null anchor while CLOSE. A null anchor, or an OPEN or NONE status,
        // falls to close(), so tapping the same button twice hides the popup.
        if (v != null && mStatus == STATUS.CLOSE) {
            mStatus = STATUS.OPEN;
            mTypes = type;
            // Each open builds a fresh adapter and swaps in the matching listener, so the
            // positions clicked are read against the same cell order.
            if (mTypes == TYPE.FONT_SIZE) {
                mFontSizeAdapter = new FontSizeAdapter(ComposeStyleBarPopupMenu.this);
                mHorizontalScrollViewLayout.setOnItemClickListener(mFontSizeItemClickListner);
                mHorizontalScrollViewLayout.setAdapter(mFontSizeAdapter);
            } else if (mTypes == TYPE.TEXT_COLOR) {
                mTextColorAdapter = new TextColorAdapter(ComposeStyleBarPopupMenu.this);
                mHorizontalScrollViewLayout.setOnItemClickListener(mTextColorItemClickListner);
                mHorizontalScrollViewLayout.setAdapter(mTextColorAdapter);
            } else if (mTypes == TYPE.FONT_STYLE) {
                mFontStyleAdapter = new FontStyleAdapter(ComposeStyleBarPopupMenu.this);
                mHorizontalScrollViewLayout.setOnItemClickListener(mFontStyleItemClickListner);
                mHorizontalScrollViewLayout.setAdapter(mFontStyleAdapter);
            } else if (mTypes == TYPE.TEXT_ALIGMENT) {
                mTextAlignmentAdapter = new TextAlignmentAdapter(ComposeStyleBarPopupMenu.this);
                mHorizontalScrollViewLayout.setOnItemClickListener(mTextAligmentItemClickListner);
                mHorizontalScrollViewLayout.setAdapter(mTextAlignmentAdapter);
            } else if (mTypes == TYPE.TEXT_HIGHLIGHT_COLOR) {
                mTextHighlightColorAdapter = new TextHighlightColorAdapter(ComposeStyleBarPopupMenu.this);
                mHorizontalScrollViewLayout.setOnItemClickListener(mTextHighlightColorItemClickListner);
                mHorizontalScrollViewLayout.setAdapter(mTextHighlightColorAdapter);
            }
            setPopupWindowParams();
            showAsDropDown(v);
        } else {
            close();
        }
    }

    /**
     * The item listeners and the dismiss listener both end here, so every way the popup goes away
     * leaves mStatus at CLOSE, ready for the next setActivate.
     */
    public void close() {
        mStatus = STATUS.CLOSE;
        dismiss();
    }
}
