/*
 * Builds a bar with a toggle button that slides a row of five style buttons in from the left and
 * back out, and opens a popup menu for the style button tapped last. init must run first: it sizes
 * the bar, inflates its layout and wires the toggle. The style row, its listeners and the popup
 * are created lazily the first time the row is animated, shown or hidden. A toggle tap starts a
 * 500 ms slide whose listener blocks further taps and, at its end, commits the new state through
 * setStyleBarVisibility. When a style button's press animation ends, the popup type is recorded,
 * ImeUtil.requestSip is called and showPopupWindow is scheduled 500 ms later, which hands the
 * matching button and type to the popup.
 */
package com.htc.calendar.widget.EditableWebView;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.htc.calendar.HtcAssetUtils;
import com.htc.calendar.R;
import com.htc.calendar.utils.ImeUtil;
import com.htc.lib0.htcdebugflag.HtcWrapHtcDebugFlag;
import com.htc.lib1.cc.widget.HtcButtonUtil;
import com.htc.lib1.cc.widget.HtcImageButton;

/**
 * Call init once, after the bar has layout params, before any other method: init creates mHandler
 * and finds mPickerBtn, and later methods use both without null checks.
 */
public class ComposeStyleBar extends LinearLayout {
    public final static String TAG = "ComposeStyleBar";
    final static boolean DEBUG = HtcWrapHtcDebugFlag.Htc_DEBUG_flag;
    private boolean mIsPortView;
    private Context mContext;
    private HtcImageButton mPickerBtn;
    private HtcImageButton mFontSizeView;
    private HtcImageButton mTextColorView;
    private HtcImageButton mFontStyleView;
    private HtcImageButton mTextAlignmentView;
    private HtcImageButton mTextHighlightColorView;

    private View mDivider;
    View mCustomView;
    /**
     * True from the moment a StyleBarAnimationListener is constructed until its onAnimationEnd
     * finishes. While it is set, taps on the picker button are ignored.
     */
    boolean mIsShowAnimation = false;
    /**
     * Whether the style row is shown. Only setStyleBarVisibility changes it, so during a slide it
     * still holds the state from before the slide.
     */
    boolean mIsShowing = false;
    /**
     * Used both as the slide duration and as the delay before the popup is shown, in milliseconds.
     */
    private int MINI_SEC_ANIMATION = 500;
    private Handler mHandler = null;
    /**
     * Popup type for the style button pressed last. It is null until a button is pressed, and an
     * unmatched view id leaves it unchanged.
     */
    private ComposeStyleBarPopupMenu.TYPE mLastType;
    private StyleBarCallBack mCallBack;
    /**
     * Stays null until the style row is inflated, so popup methods called before then return
     * early.
     */
    ComposeStyleBarPopupMenu mPopup = null;


    public ComposeStyleBar( Context context ) {
        super(context);
        mContext = context;
    }

    public ComposeStyleBar( Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public void init( boolean isPortView, StyleBarCallBack callBack ) {
        mIsPortView = isPortView;
        mCallBack = callBack;
        mHandler = new Handler();

        // getLayoutParams() must already be non-null here, for example from inflation inside a
        // parent, or this line throws.
        getLayoutParams().height =  HtcAssetUtils.getDimenHtcTabBarHeight(mContext);
        ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
            .inflate(R.layout.compose_editor_styll_bar, ComposeStyleBar.this);

        mPickerBtn = (HtcImageButton)findViewById(R.id.picker_btn);
        mPickerBtn.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                // The icon flips at once, but mIsShowing changes only when the slide ends. For
                // example, on a hidden bar a tap shows the up icon now, and mIsShowing becomes
                // true 500 ms later.
                if(!mIsShowAnimation){
                    setTootgleButton(!mIsShowing);
                    setAnimation(!mIsShowing);
                }
            }
        });

        // The row starts hidden, so the picker starts with the down icon.
        setTootgleButton(mIsShowing);

        mDivider = findViewById(R.id.style_bar_divider);
    }

    final void setTootgleButton(boolean isShowing){
        if(isShowing){
                mPickerBtn.setIconResource(R.drawable.scrl_title_icon_edit_style_up_selector_T);
        }else{
                mPickerBtn.setIconResource(R.drawable.scrl_title_icon_edit_style_down_selector_T);
        }
    }


    private int mSelMode;

    /**
     * Lazy setup, done at most once: a non-null mCustomView marks the stub as inflated.
     * On first inflation the buttons get mSelMode, the last mode set (0, sEditing, if none was).
     */
    private void initHorizontalMenu() {
        if ( mCustomView == null ) {
            // A ViewStub leaves the hierarchy once inflated, so this lookup works only once; the
            // null guard keeps it from running again.
            mCustomView = ((ViewStub)findViewById(R.id.style_bar_custom_stub)).inflate();

            // Each style button acts when its press animation ends, not on click, and it
            // repositions the popup when its own layout changes.
            mFontSizeView = (HtcImageButton)findViewById(R.id.font_size_menu_btn);
            addPressAnimationListener(mFontSizeView);
            addLayoutChangeListener(mFontSizeView);

            mTextColorView  = (HtcImageButton)findViewById(R.id.text_color_menu_btn);
            addPressAnimationListener(mTextColorView);
            addLayoutChangeListener(mTextColorView);

            mFontStyleView   = (HtcImageButton)findViewById(R.id.font_style_menu_btn);
            addPressAnimationListener(mFontStyleView);
            addLayoutChangeListener(mFontStyleView);

            mTextAlignmentView  = (HtcImageButton)findViewById(R.id.text_align_menu_btn);
            addPressAnimationListener(mTextAlignmentView);
            addLayoutChangeListener(mTextAlignmentView);

            mTextHighlightColorView  = (HtcImageButton)findViewById(R.id.text_highlight_color_btn);
            addPressAnimationListener(mTextHighlightColorView);
            addLayoutChangeListener(mTextHighlightColorView);

            initPopupWindow();

            // Applies a mode that was set before inflation to the newly found buttons.
            setStyleBarMenuMode(mSelMode);
        }
    }

    private void initPopupWindow() {
        mPopup = new ComposeStyleBarPopupMenu(mContext, mCallBack);
        if ( mPopup == null ) {
            if (DEBUG)
                Log.d(TAG, "initPopupWindow> mPopup init failed.");
            return;
        }
        mPopup.setExpandDirection(1);
    }

    private void addPressAnimationListener(HtcImageButton button) {
        button.setOnPressAnimationListener(new HtcButtonUtil.OnPressAnimationListener() {
            @Override
            public void onAnimationStarts(View view) {
            }

            @Override
            public void onAnimationEnds(View view) {
                // A tap is handled only after the press animation has finished.
                onClickStyleBar(view);
            }

            @Override
            public void onAnimationCancels(View view) {
            }
         });
    }

    private void addLayoutChangeListener(HtcImageButton button) {
        if ( button == null ) {
            if (DEBUG)
                Log.e(TAG, "addLayoutChangeListener> button is null");
            return;
        }
        button.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if ( mPopup == null ) {
                    if (DEBUG)
                        Log.e(TAG, "addLayoutChangeListener> mPopup is null.");
                    return;
                }

                // Only an open, visible popup is affected: it is dismissed, and
                // setPopupWindowStatus calls setActivate again for mLastType 500 ms later, after
                // the button's layout has changed.
                if ( mPopup.getStatus() == ComposeStyleBarPopupMenu.STATUS.OPEN && mPopup.isShowing() ) {
                    mPopup.dismiss();
                    setPopupWindowStatus(true);
                }
            }
        });
    }

    final void onClickStyleBar(View view) {
        // Presses while the popup's status is OPEN are dropped, and mLastType stays as it is.
        if ( mPopup != null && mPopup.getStatus() == ComposeStyleBarPopupMenu.STATUS.OPEN ) {
            if (DEBUG)
                Log.d(TAG, "onClickStyleBar> mPopup is opening.");
            return;
        }

        switch (view.getId()) {
        case R.id.font_size_menu_btn:
            mLastType = ComposeStyleBarPopupMenu.TYPE.FONT_SIZE;
            break;
        case R.id.text_color_menu_btn:
            mLastType = ComposeStyleBarPopupMenu.TYPE.TEXT_COLOR;
            break;
        case R.id.font_style_menu_btn:
            mLastType = ComposeStyleBarPopupMenu.TYPE.FONT_STYLE;
            break;
        case R.id.text_align_menu_btn:
            mLastType = ComposeStyleBarPopupMenu.TYPE.TEXT_ALIGMENT;
            break;
        case R.id.text_highlight_color_btn:
            mLastType = ComposeStyleBarPopupMenu.TYPE.TEXT_HIGHLIGHT_COLOR;
            break;
        // Any other id keeps the previous mLastType, so the popup is still scheduled, with the
        // earlier type.
        default:
            break;
        }

        ImeUtil.requestSip(mContext, view, false);
        // For example, a font size press at t=0 resets the status to CLOSE and reaches setActivate
        // with mFontSizeView at t=500 ms.
        setPopupWindowStatus(true);
    }

    public void showPopupWindow() {
        if (DEBUG)
            Log.d(TAG, "showPopupWindow> mLastType: " + mLastType);

        if ( mPopup == null ) {
            if (DEBUG)
                Log.d(TAG, "showPopupWindow> mPopup is null.");
            return;
        }

        // Picks the button that matches mLastType. If mLastType is still null, nothing is
        // activated and only the log runs.
        HtcImageButton activate = null;
        if ( mLastType == ComposeStyleBarPopupMenu.TYPE.FONT_SIZE ) {
            activate = mFontSizeView;
            mPopup.setActivate(activate, ComposeStyleBarPopupMenu.TYPE.FONT_SIZE);
        } else if ( mLastType == ComposeStyleBarPopupMenu.TYPE.TEXT_COLOR ) {
            activate = mTextColorView;
            mPopup.setActivate(activate, ComposeStyleBarPopupMenu.TYPE.TEXT_COLOR);
        } else if (mLastType == ComposeStyleBarPopupMenu.TYPE.FONT_STYLE ) {
            activate = mFontStyleView;
            mPopup.setActivate(activate, ComposeStyleBarPopupMenu.TYPE.FONT_STYLE);
        } else if (mLastType == ComposeStyleBarPopupMenu.TYPE.TEXT_ALIGMENT) {
            activate = mTextAlignmentView;
            mPopup.setActivate(activate, ComposeStyleBarPopupMenu.TYPE.TEXT_ALIGMENT);
        }  else if (mLastType == ComposeStyleBarPopupMenu.TYPE.TEXT_HIGHLIGHT_COLOR) {
            activate = mTextHighlightColorView;
            mPopup.setActivate(activate, ComposeStyleBarPopupMenu.TYPE.TEXT_HIGHLIGHT_COLOR);
        }

        if (DEBUG)
            Log.d(TAG, "showPopupWindow>" +  activate);
    }

    public void setPopupWindowStatus(boolean isShow) {
        if (DEBUG)
            Log.d(TAG, "setPopupWindowStatus>" + isShow);
        if ( mPopup == null ) {
            if (DEBUG)
                Log.d(TAG, "setPopupWindowStatus> mPopup is null.");
            return;
        }

        // The status is forced to CLOSE in both branches, before scheduling or dismissing.
        mPopup.setStatus(ComposeStyleBarPopupMenu.STATUS.CLOSE);
        if ( isShow ) {
            // The runnable reads mLastType when it runs, not when it is posted, so another press
            // within the 500 ms changes which type is opened.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showPopupWindow();
                }
            }, MINI_SEC_ANIMATION);
        } else {
            if (mPopup.isShowing()) {
                mPopup.dismiss();
            }
        }
    }


    public void setAnimation(boolean isShow) {
        // Inflates the row on first use so that mCustomView exists before startAnimation.
        initHorizontalMenu();
        if (isShow) {
            // Slides from one landscape screen width left of its place to its place; with a width
            // of 1920 px, x goes from -1920 to 0 over 500 ms. Fill-before applies the start offset
            // before the first frame.
            TranslateAnimation translate = new TranslateAnimation(-HtcAssetUtils.getDeviceLandscapeWidth(mContext), 0, 0, 0);
            translate.setDuration(MINI_SEC_ANIMATION);
            translate.setFillBefore(true);
            translate.setAnimationListener( new StyleBarAnimationListener(this, true));
            mCustomView.startAnimation(translate);
        } else {
            // The reverse slide ends one landscape width to the left. The listener makes the row
            // GONE only when the slide ends.
            TranslateAnimation translate = new TranslateAnimation(0, -HtcAssetUtils.getDeviceLandscapeWidth(mContext), 0, 0);
            translate.setDuration(MINI_SEC_ANIMATION);
            translate.setFillBefore(true);
            translate.setAnimationListener( new StyleBarAnimationListener(this, false));
            mCustomView.startAnimation(translate);
        }
    }

    public interface StyleBarMode {
        /**
         * Modes for setStyleBarMenuMode; sOneImage and sDisable both disable all five buttons.
         */
        int sEditing = 0;
        int sOneImage = 1;
        int sDisable = 2;
    }

    /**
     * Static, so it reaches the bar through owner rather than through an implicit outer reference.
     */
    static class StyleBarAnimationListener implements Animation.AnimationListener{
        final ComposeStyleBar owner;
        private boolean mIsShow = false;

        public StyleBarAnimationListener(ComposeStyleBar context, boolean isShow) {
            owner = context;
            // Set at construction, before the animation starts, so the picker is blocked from the
            // moment setAnimation runs.
            owner.mIsShowAnimation = true;
            mIsShow = isShow;
        }

        public void onAnimationStart(Animation arg0) {
            if (DEBUG)
                Log.d(TAG, "onAnimationStart>");
            // Needed for the slide-in, because the row is GONE while hidden.
            owner.mCustomView.setVisibility(VISIBLE);
        }
        public void onAnimationEnd(Animation arg0){
            if (DEBUG)
                Log.d(TAG, "onAnimationEnd>" + mIsShow);
            // Commits the final state with no delay, then unblocks the picker. After a slide-out
            // this makes the row GONE and clears its animation.
            owner.setStyleBarVisibility(mIsShow, false);
            owner.mIsShowAnimation = false;
        }
        public void onAnimationRepeat(Animation arg0){}
    }

    /**
     * Stored in mSelMode and applied to the buttons once the style row has been inflated. Any
     * value other than the three StyleBarMode constants leaves the buttons as they are.
     */
    public void setStyleBarMenuMode(int mode) {
        if (DEBUG)
            Log.d(TAG, "setStyleBarMenuMode> mCustomView: " + mCustomView  + ", mode:" + mode);

        mSelMode = mode;
        // Before inflation only mSelMode is stored; initHorizontalMenu applies it later.
        if (mCustomView != null) {
            switch (mode) {
                case StyleBarMode.sEditing:
                    mFontSizeView.setEnabled(true);
                    mTextColorView.setEnabled(true);
                    mFontStyleView.setEnabled(true);
                    mTextAlignmentView.setEnabled(true);
                    mTextHighlightColorView.setEnabled(true);
                    break;
                case StyleBarMode.sOneImage:
                    mFontSizeView.setEnabled(false);
                    mTextColorView.setEnabled(false);
                    mFontStyleView.setEnabled(false);
                    mTextAlignmentView.setEnabled(false);
                    mTextHighlightColorView.setEnabled(false);
                    break;
                case StyleBarMode.sDisable:
                    mFontSizeView.setEnabled(false);
                    mTextColorView.setEnabled(false);
                    mFontStyleView.setEnabled(false);
                    mTextAlignmentView.setEnabled(false);
                    mTextHighlightColorView.setEnabled(false);
                    break;
                default:
                    if (DEBUG)
                        Log.d(TAG, "setStyleBarMenuMode> not valuable.");
                    break;
            }
        }
    }

    public void setStyleBarVisibility(boolean isShow, boolean animate) {
        // Inflates the row if needed, so even a call that hides the row creates it.
        initHorizontalMenu();

        mIsShowing = isShow;

        if (mIsShowing) {
            mDivider.setVisibility(VISIBLE);
            // With animate, the row appears after 500 ms. Without it, the runnable is still posted
            // with a delay of 0 and runs on a later pass of the message loop.
            int delayMillis = 0;
            if (animate) {
                delayMillis = MINI_SEC_ANIMATION;
            }

            mCustomView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mCustomView.setVisibility(VISIBLE);
                }
            }, delayMillis);
        } else {
            // Hiding happens at once, and clearAnimation removes any slide left on the row.
            mDivider.setVisibility(GONE);
            mCustomView.setVisibility(GONE);
            mCustomView.clearAnimation();
        }

        // Brings the picker icon in line with the committed state.
        setTootgleButton(mIsShowing);
    }

    /**
     * Overload taking a boolean. Hiding also resets the style row to hidden, without animation,
     * and sets the picker icon to down.
     */
    public void setVisibility(boolean show) {
        if (show) {
            this.setVisibility(VISIBLE);
        } else {
            this.setVisibility(GONE);
            //reset style bar state
            setStyleBarVisibility(false, false);
        }
    }

    /**
     * Handed to the popup menu when it is created; this class never calls it itself.
     */
    public interface StyleBarCallBack {
        public void onFontSizeClick(int size);
        public void onFontColorClick(int color);
        public void onHighlightColorClick(int color);
        public void onFontBoldfaceClick();
        public void onFontUnderlineClick();
        public void onFontItalicClick();
        public void onIndentListClick();
        public void onOutdentListClick();
        public void onUnorderListClick();
        public void onOrderListClick();
        public void onAlignmentLeftClick();
        public void onAlignmentRightClick();
        public void onAlignmentJustifyClick();
    }

}
