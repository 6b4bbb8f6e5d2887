/*
 * Draws a three-tab title strip for a pager and keeps it in step with scrolling. A subclass adds
 * three TextViews as children 0, 1 and 2, for the previous, current and next page, and this class
 * sizes, positions, slides and fades them. When the width or text length changes, onMeasure has
 * updateTabPositions compute three layouts: the resting one, and the two reached after swiping one
 * page either way. onPageScrolled interpolates currentPositions between these, and onLayout places
 * the children there. draw overlays a cached bitmap that fades the background over both edges, and
 * every touch goes to the subclass through goToCalendarPage.
 */
package com.htc.calendar.widget.ViewPager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.htc.calendar.R;
import com.htc.lib1.cc.view.viewpager.HtcPagerAdapter;

public abstract class HtcCarouselWidget extends ViewGroup {

    /**
     * Per-tab text modes stored in mTabEllipsize; updateTabPositions only restyles tabs whose mode
     * is not ELLIPSIZE_NORMAL, switching each to the mode of its slot.
     */
    protected final static int ELLIPSIZE_NORMAL = 0;
    protected final static int ELLIPSIZE_LEFT = 1;
    protected final static int ELLIPSIZE_CENTER = 2;
    protected final static int ELLIPSIZE_RIGHT = 3;

    protected HtcPagerAdapter mAdapter;
    private Paint backgroundPaint;

    /**
     * Child index doubles as slot index: 0 is the previous tab, 1 the current one and 2 the next
     * one, matching LEFT_PAGE_POS, CURRENT_PAGE_POS and RIGHT_PAGE_POS.
     */
    protected final int PAGE_COUNT = 3;
    protected int mOtherTabTextColor = 0xff949494;
    protected int mCenterTextLength = 0;
    protected int mRightTextLength = 0;
    protected int mLeftTextLength = 0;
    protected final int LEFT_PAGE_POS = 0;
    protected final int CURRENT_PAGE_POS = 1;
    protected final int RIGHT_PAGE_POS = 2;
    protected int[] mTabEllipsize;
    /**
     * Added below the first child's height when measuring.
     */
    private int extraHeight = 2;
    private int tabCount = 3;
    private int backgroundColor = Color.WHITE;
    /**
     * -1 matches no real width, so the first measure after setAdapter always recomputes positions.
     */
    private int lastMeasuredWidth = -1;
    private int fadeWidth = 0;
    /**
     * Inner limits for the side tabs; onMeasure sets them width * 0.139 in from each side, and
     * setAdapter restores these extremes.
     */
    protected int mLeftBound = Integer.MIN_VALUE;
    protected int mRightBound = Integer.MAX_VALUE;
    protected int mTabMaxWidth = 440;
    /**
     * Left x per slot: basePositions is the resting layout, leftPositions the layout with the next
     * tab centred, rightPositions the layout with the previous tab centred, and currentPositions
     * what onLayout actually uses.
     */
    private int leftPositions[];
    private int rightPositions[];
    private int basePositions[];
    private int currentPositions[];
    private int sideMargin = 120;
    protected int mGap = 20;
    private Paint fadePaint;
    /**
     * Cached edge-fade overlay; it is dropped on detach or on a size change and rebuilt by the
     * next draw.
     */
    private Bitmap fadeBitmap;
    private boolean pendingFlag = false;
    protected int mCurrentTabTextColor = 0xffbababa;


    public HtcCarouselWidget(Context context) {
        this(context, null);
    }

    public HtcCarouselWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }


    protected void init(Context context, AttributeSet attrs) {
        // A ViewGroup skips its own drawing by default; clearing the flag lets the draw override
        // paint the fade overlay.
        setWillNotDraw(false);

        Point pt = new Point();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getSize(pt);

        backgroundPaint = new Paint();
        backgroundPaint.setColor(backgroundColor);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (null != fadeBitmap) {
            fadeBitmap.recycle();
            fadeBitmap = null;
        }
    }

    protected abstract void initTabBar();

    /**
     * Replacing the adapter discards all children and position arrays. With a null adapter they
     * stay null, which turns measuring, layout, scrolling and restyling into no-ops. Otherwise the
     * subclass adds the tabs, and lastMeasuredWidth is reset so the next onMeasure computes
     * positions for them.
     */
    public void setAdapter(HtcPagerAdapter adapter) {
        mAdapter = adapter;
        initTabBar();
        this.basePositions = null;
        this.leftPositions = null;
        this.rightPositions = null;
        this.currentPositions = null;
        removeAllViews();
        if (null != mAdapter) {
            // Starts as all ELLIPSIZE_NORMAL (0), so no tab is restyled until the subclass marks
            // it.
            mTabEllipsize = new int[PAGE_COUNT];
            addTextView();

            this.basePositions = new int[PAGE_COUNT];
            this.leftPositions = new int[PAGE_COUNT];
            this.rightPositions = new int[PAGE_COUNT];
            this.currentPositions = new int[PAGE_COUNT];
            lastMeasuredWidth = -1;
            mLeftBound = Integer.MIN_VALUE;
            mRightBound = Integer.MAX_VALUE;
        }
    }

    protected abstract void addTextView();

    protected abstract boolean isTextViewLengthChanged();

    /**
     * Recomputes all three layouts. Passing true also snaps currentPositions to the resting
     * layout, as onMeasure does; onPageSelected passes false, which keeps a scroll in progress.
     */
    protected void updateTabPositions(boolean ignoreCurrentPagePostions) {
        if (null != mAdapter && null != this.currentPositions) {
            layoutTabPositions(CURRENT_PAGE_POS, this.basePositions);
            // Centring the next tab gives where every tab ends after a swipe that moves the strip
            // left, and centring the previous tab gives the end of the opposite swipe.
            layoutTabPositions(RIGHT_PAGE_POS, this.leftPositions);
            layoutTabPositions(LEFT_PAGE_POS, this.rightPositions);

            for (int i = 0; i < PAGE_COUNT; i++) {
                if (ignoreCurrentPagePostions) {
                    currentPositions[i] = basePositions[i];
                }
                if (mTabEllipsize[i] != ELLIPSIZE_NORMAL) {
                    TextView textView = (TextView) getChildAt(i);

                    if (i == LEFT_PAGE_POS) {
                        // Each style is applied only when the stored mode differs, so repeated
                        // calls leave the TextView untouched.
                        if (mTabEllipsize[i] != ELLIPSIZE_LEFT) {
                            mTabEllipsize[i] = ELLIPSIZE_LEFT;
                            // Side tabs get no ellipsis and align their text toward the centre
                            // tab; the current tab is centred and cut with an end ellipsis.
                            textView.setEllipsize(null);
                            textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);

                        }
                    } else if (i == CURRENT_PAGE_POS) {
                        if (mTabEllipsize[i] != ELLIPSIZE_CENTER) {
                            mTabEllipsize[i] = ELLIPSIZE_CENTER;
                            textView.setEllipsize(TextUtils.TruncateAt.END);
                            textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
                        }
                    } else if (i == RIGHT_PAGE_POS) {
                        if (mTabEllipsize[i] != ELLIPSIZE_RIGHT) {
                            mTabEllipsize[i] = ELLIPSIZE_RIGHT;
                            textView.setEllipsize(null);
                            textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                        }
                    }
                }
            }
        }
    }

    /**
     * Fills positions with each tab's left x for the case where the tab at focusedPageIndex is
     * centred. Neighbours sit one gap away, but never closer to the centre than the bounds, and
     * tabs two slots away go a full width off screen.
     */
    private void layoutTabPositions(int focusedPageIndex, int[] positions) {
        if (mAdapter != null) {
            final int width = getMeasuredWidth();
            if (focusedPageIndex >= 0) {

                // Subtraction binds before the shift, so this is (width - tabWidth) / 2: width
                // 1080 and a 400-wide tab give 340.
                positions[focusedPageIndex] = width - getChildAt(focusedPageIndex).getMeasuredWidth() >> 1;

                if (focusedPageIndex - 1 >= 0) {
                    // The left neighbour ends at the smaller of mLeftBound and one gap before the
                    // centred tab, and starts no further right than -paddingLeft. With mLeftBound
                    // 150, the centred tab at 340, gap 20 and a 300-wide tab: min(150, 320) - 300
                    // = -150.
                    positions[focusedPageIndex - 1] = Math.min(0 - getChildAt(focusedPageIndex - 1).getPaddingLeft(), Math
                            .min(mLeftBound, positions[focusedPageIndex] - mGap)
                            - getChildAt(focusedPageIndex - 1).getMeasuredWidth());
                }

                // Only reached with focus on slot 2; slot 0 then ends at least one full width left
                // of the view.
                for (int i = focusedPageIndex - 2; i >= 0; i--) {
                    positions[i] = Math.min(0 - getChildAt(i).getMeasuredWidth() - width, positions[i + 1]
                            - getChildAt(i).getMeasuredWidth());
                }

                // right hand side
                if (focusedPageIndex + 1 < PAGE_COUNT) {
                    // Mirror of the left side: the right neighbour starts at or beyond both
                    // mRightBound and one gap past the centred tab, and far enough right that its
                    // right edge reaches at least width + paddingRight.
                    positions[focusedPageIndex + 1] = Math.max(width - getChildAt(focusedPageIndex + 1).getMeasuredWidth()
                            + getChildAt(focusedPageIndex + 1).getPaddingRight(), Math.max(mRightBound, positions[focusedPageIndex]
                            + getChildAt(focusedPageIndex).getMeasuredWidth()
                            + mGap));
                }
                // Only reached with focus on slot 0; slot 2 then starts at 2 * width or further,
                // off screen.
                for (int i = focusedPageIndex + 2; i < PAGE_COUNT; i++) {
                    positions[i] = Math.max(width * 2, positions[i - 1] + getChildAt(i - 1).getMeasuredWidth());
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // With width 1080: fadeWidth 108, sideMargin 150, bounds 150 and 930, and a tab max width
        // of 864, which is the width minus both fade strips.
        fadeWidth = width / 10;

        sideMargin = (int) (width * 0.139);//400/2880
        mGap = (int) getResources().getDimension(R.dimen.widget_tabgap);

        mLeftBound = sideMargin;
        mRightBound = width - sideMargin;
        mTabMaxWidth = width - fadeWidth - fadeWidth;
        try {
            // Any exception from measuring or positioning is logged here instead of propagating.
            measureTabs(widthMeasureSpec, heightMeasureSpec);

            View child = getChildAt(0);
            int height = 0;
            if (null != child) {
                height = child.getMeasuredHeight();
            }
            // Height follows the first tab. Positions are computed only after this call because
            // layoutTabPositions reads getMeasuredWidth.
            setMeasuredDimension(resolveSize(getPaddingLeft() + width + getPaddingRight(), widthMeasureSpec),
                    resolveSize(height + extraHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
            // Positions are rebuilt only for a new width or when the subclass reports changed text
            // lengths, and both paths snap the tabs to the resting layout.
            if (lastMeasuredWidth != width) {
                lastMeasuredWidth = width;
                updateTabPositions(true);
            } else if (isTextViewLengthChanged()) {
                updateTabPositions(true);
            }

        } catch (Exception e) {
            Log.d("HtcCarouselWidget", "onMeasure exception!");
            e.printStackTrace();
        }
        // A bitmap of the wrong size is discarded here; draw builds a new one.
        if (null != fadeBitmap) {
            if (fadeBitmap.getWidth() != getMeasuredWidth() || fadeBitmap.getHeight() != getMeasuredHeight()) {
                fadeBitmap.recycle();
                fadeBitmap = null;
            }
        }
    }

    private void measureTabs(int widthMeasureSpec, int heightMeasureSpec) {
        if (mAdapter != null && null != this.currentPositions) {
            for (int i = 0; i < PAGE_COUNT; i++) {
                // Each tab may be at most mTabMaxWidth wide, and is exactly as tall as the height
                // spec's size.
                int widthSpec = MeasureSpec.makeMeasureSpec(mTabMaxWidth, MeasureSpec.AT_MOST);

                int height = MeasureSpec.getSize(heightMeasureSpec);
                int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);

                getChildAt(i).measure(widthSpec, heightSpec);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Each child is placed at currentPositions horizontally and at the top padding vertically;
        // the l, t, r and b bounds are not used.
        if (null != mAdapter && (null != currentPositions) && (PAGE_COUNT == currentPositions.length)) {
            for (int i = 0; i < PAGE_COUNT; i++) {
                View view = getChildAt(i);
                view.layout(currentPositions[i], getPaddingTop(), currentPositions[i] + view.getMeasuredWidth(), getPaddingTop()
                        + view.getMeasuredHeight());
            }
        }
    }

    @Override
    protected float getLeftFadingEdgeStrength() {
        return 1.0f;
    }

    @Override
    protected float getRightFadingEdgeStrength() {
        return 1.0f;
    }

    /**
     * Children are drawn first, then the fade overlay on top. The overlay is built once per size:
     * the background drawable is copied and its middle cleared. In each edge strip, DST_IN
     * multiplies the background's alpha by a gradient that is opaque at the outer edge and
     * transparent fadeWidth inward, so tabs fade out toward either edge.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (getMeasuredWidth() > 0 && getMeasuredHeight() > 0 && null == fadeBitmap) {
            if (null == fadePaint) {
                fadePaint = new Paint();
            }
            fadeBitmap = Bitmap.createBitmap(getMeasuredWidth(), getMeasuredHeight(), Bitmap.Config.ARGB_8888);

            Canvas fadeCanvas = new Canvas(fadeBitmap);
            LinearGradient fadingShader = new LinearGradient(0f, 0f, fadeWidth, 0, Color.WHITE, 0x00ffffff,
                    Shader.TileMode.MIRROR);
            Matrix m = new Matrix();
            getBackground().draw(fadeCanvas);
            fadePaint.setColor(Color.TRANSPARENT);
            fadePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            fadeCanvas.drawRect(fadeWidth, 0, getMeasuredWidth() - fadeWidth, getMeasuredHeight(), fadePaint);
            fadePaint.setColor(Color.BLACK);
            fadePaint.setShader(fadingShader);
            fadePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            fadeCanvas.drawRect(0, 0, fadeWidth, getMeasuredHeight(), fadePaint);
            // Rotating the shader 180 degrees, together with MIRROR tiling, reuses the same
            // gradient for the right strip.
            m.setRotate(180);
            fadingShader.setLocalMatrix(m);
            fadeCanvas.drawRect(getMeasuredWidth() - fadeWidth, 0, getMeasuredWidth(), getMeasuredHeight(), fadePaint);
            // Clears the shader and xfermode so the paint starts fresh when the overlay is
            // rebuilt.
            fadePaint.reset();

        }
        if (null != fadeBitmap) {
            canvas.drawBitmap(fadeBitmap, 0, 0, null);
        }
    }

    /**
     * Applies a scroll at once: it interpolates positions, refreshes the three layouts without
     * snapping, and lays out now unless a layout pass is already pending. While the width is still
     * 0 it does nothing and returns false, since every position depends on the width.
     */
    public boolean scrollTo(int posisition, float positionOffset, int positionOffsetPixels) {
        if (this.getWidth() != 0) {
            onPageScrolled(posisition, positionOffset, positionOffsetPixels);
            onPageSelected(LEFT_PAGE_POS);
            if (!isLayoutRequested())
                onLayout(false, 0, 0, 0, 0);
            invalidate();
            return true;
        }
        return false;
    }

    public void onPageScrollStateChanged(int state) {
    }

    /**
     * A drag from the current page reports that page's own position, so the strip moves toward
     * leftPositions by positionOffset. A drag toward the previous page reports the position before
     * it, so the strip moves toward rightPositions by 1 - positionOffset. Zero pixels returns
     * every tab to its resting x.
     */
    public void onPageScrolled(int posisition, float positionOffset, int positionOffsetPixels) {
        if (null != mAdapter && null != this.currentPositions) {
            float offset = 0;
            int offsetDirection = 0;

            if ((positionOffsetPixels != 0) && (getCurrentPosition() == posisition)) {
                offset = positionOffset;
                offsetDirection = -1;
            } else if ((positionOffsetPixels != 0) && (getCurrentPosition() != posisition)) {
                offset = 1.0f - positionOffset;
                offsetDirection = 1;
            } else {
                offset = 0;
                offsetDirection = 0;
            }

            for (int i = 0; i < PAGE_COUNT; i++) {
                int current = basePositions[i];
                float target = offsetDirection < 0 ? leftPositions[i] : offsetDirection > 0 ? rightPositions[i] : basePositions[i];
                target -= current;
                // Rounded by adding 0.5 and truncating: base 340, target -150 and offset 0.5 give
                // (int)(-245 + 0.5) = -244, so the tab's x becomes 96.
                int targetPosition = (int) (target * offset + 0.5f);

                int tempposition = current + targetPosition;
                // Clamps each tab so it never moves past its end position.
                if ((targetPosition < 0) && (tempposition < leftPositions[i])) {
                    currentPositions[i] = leftPositions[i];
                } else if ((targetPosition > 0) && (tempposition > rightPositions[i])) {
                    currentPositions[i] = rightPositions[i];
                } else {
                    currentPositions[i] = current + targetPosition;
                }
            }
        }
    }

    /**
     * The position argument is not used; only the layouts and tab styles are refreshed.
     */
    public void onPageSelected(int position) {

        updateTabPositions(false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return goToCalendarPage(event);
    }

    /**
     * Returns PAGE_COUNT when an adapter is set and 0 otherwise.
     */
    @Deprecated
    public int getCount() {
        int count = 0;
        if (mAdapter != null) {
            count = PAGE_COUNT;
        }
        return count;
    }

    abstract protected String getCurrentText();

    abstract protected String getLeftText();

    abstract protected String getRightText();

    abstract protected int getCurrentPosition();

    abstract protected boolean goToCalendarPage(MotionEvent event);
}
