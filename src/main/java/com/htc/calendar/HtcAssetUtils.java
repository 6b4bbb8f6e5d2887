/*
 * Static helpers for the calendar UI: theme colours and textures, text measurement and fitting,
 * small drawing routines, and device and bar dimensions. Theme values come from HtcCommonUtil by
 * fixed index. Sizes are read from resources or display metrics and kept in static fields that act
 * as process-wide caches. For most of these a sentinel (Integer.MIN_VALUE, -1 or 0) marks "not yet
 * computed", and the Context of the first call fixes the stored value. Text helpers work on a
 * caller's Paint, often filled by setTextAppearance. getAttendeeList builds on checkStringLength,
 * truncateAttendeeName and getMoreCountText to fit a guest list into a width.
 */
package com.htc.calendar;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.htc.lib1.cc.util.HtcCommonUtil;
import com.htc.lib1.cc.widget.HtcFooter;
import com.htc.lib1.cc.widget.HtcProperty;
import com.htc.lib2.configuration.HtcWrapConfiguration;

import java.util.ArrayList;

public class HtcAssetUtils {
    /**
     * Viewport meta tag for HTML content that fixes the scale at 1.0 and disables user zoom; it
     * ends in a newline so it can be placed in a document head as is.
     */
    public static final String TAG_ZOOM_META_DATA = "<meta name=\"viewport\" content=\"width=device-width, user-scalable=0, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0\">\n";
    /**
     * Format string whose %s takes a CSS colour for the text selection background, for use with
     * String.format.
     */
    public static final String TAG_HIGHLIGHT_META_DATA = "<style> ::selection { background:%s;}</style>\n";
    /**
     * Font scale steps from small to huge; medium is the 1.0 baseline.
     */
    public static final float FONT_SCALE_SMALL = 0.85f;
    public static final float FONT_SCALE_MEDIUM = 1.0f;
    public static final float FONT_SCALE_LARGE = 1.15f;
    public static final float FONT_SCALE_EXTRA_LARGE = 1.3f;
    public static final float FONT_SCALE_HUGE = 1.45f;
    public static final float ZOOM_OUT_RATE = 1f;
    public static final int THEME_CATEGORY_ID = 1;
    /**
     * Integer.MIN_VALUE means not yet computed; the dimension getters below fill these on first
     * use and keep them for the life of the process.
     */
    private static int devicePortraitWidth = Integer.MIN_VALUE;
    private static int deviceLandscapeHeight = Integer.MIN_VALUE;
    private static int deviceLandscapeWidth = Integer.MIN_VALUE;
    private static int dimenHtcTabBarHeight = Integer.MIN_VALUE;
    private static int dimenMarginM2 = Integer.MIN_VALUE;
    private static int dimenMarginM1 = Integer.MIN_VALUE;
    private static int footerBarLandscapeHeight = Integer.MIN_VALUE;
    private static int footerBarPortraitHeight = Integer.MIN_VALUE;
    /**
     * Reused by getTextBounds, so every caller of that method receives this same Rect and it is
     * overwritten by the next call.
     */
    private static Rect textBoundsRect = new Rect();
    /**
     * -1 until getScreenWidth first runs; after that it holds the shorter side of the display.
     */
    private static int screenWidth = -1;
    /**
     * Font scale that threeLineListItemHeight was measured at; a different scale triggers a
     * re-measure.
     */
    private static float lastFontScale = -1.0f;
    private static int threeLineListItemHeight = 0;
    /**
     * Built once by getHtcAppBackground and then handed to every later caller.
     */
    private static LayerDrawable htcAppBackground = null;
    private static int statusBarHeight = Integer.MIN_VALUE;
    private static int actionBarHeight = Integer.MIN_VALUE;

    /**
     * Copies colour, text size, font family and style from the text-appearance style resId onto
     * paint; missing attributes fall back to colour 0, size 0 and style -1. The TypedArray is
     * recycled before returning, so nothing from it may be kept.
     */
    public static void setTextAppearance(Context context, int resId, Paint paint) {
        TypedArray a = context.obtainStyledAttributes(resId, R.styleable.Calendar_TextView);
        paint.setColor(a.getColor(R.styleable.Calendar_TextView_HtcTextColorPrimary, 0));
        paint.setTextSize(a.getDimensionPixelSize(R.styleable.Calendar_TextView_HtcTextSize, 0));
        paint.setTypeface(Typeface.create(a.getString(R.styleable.Calendar_TextView_htcFontFamily), a.getInt(
                R.styleable.Calendar_TextView_HtcTypeface, -1)));
        a.recycle();
    }

    public static Typeface getCondensedFont(int style) {
        return Typeface.create("sans-serif-condensed", style);
    }

    /**
     * Wraps context in the app's R.style.Theme so HtcCommonUtil sets up the common theme for
     * category THEME_CATEGORY_ID against it.
     */
    private static void initTheme(Context context) {
        HtcCommonUtil.initTheme(new ContextThemeWrapper(context, R.style.Theme), THEME_CATEGORY_ID);
    }

    /**
     * Each colour getter below reads one HtcCommonUtil common theme colour by the fixed index
     * passed as its second argument.
     */
    public static int getTextSelectionColor(Context context) {
        return HtcCommonUtil.getCommonThemeColor(context, 1);
    }

    public static int getLightCategoryColor(Context context) {
        return HtcCommonUtil.getCommonThemeColor(context, 5);
    }

    public static int getCategoryColor(Context context) {
        return HtcCommonUtil.getCommonThemeColor(context, 6);
    }

    public static int getMultiplyColor(Context context) {
        return HtcCommonUtil.getCommonThemeColor(context, 8);
    }

    public static int getOverlayColor(Context context) {
        return HtcCommonUtil.getCommonThemeColor(context, 10);
    }

    public static int getDarkPrimaryFontColor(Context context) {
        return HtcCommonUtil.getCommonThemeColor(context, 14);
    }

    public static int getTabFontColor(Context context) {
        return HtcCommonUtil.getCommonThemeColor(context, 17);
    }

    public static int getListItemBgBottomColor(Context context) {
        return HtcCommonUtil.getCommonThemeColor(context, 21);
    }

    /**
     * Calls initTheme before reading, unlike getMultiplyColor alone, so the common theme is set up
     * first.
     */
    public static int getNotificationColor(Context context) {
        initTheme(context);
        return getMultiplyColor(context);
    }

    /**
     * Each texture getter returns the HtcCommonUtil common theme texture at a fixed index.
     */
    public static Drawable getStatusBarTexture(Context context) {
        return HtcCommonUtil.getCommonThemeTexture(context, 0);
    }

    public static Drawable getActionBarTexture(Context context) {
        return HtcCommonUtil.getCommonThemeTexture(context, 2);
    }

    public static Drawable getTabTexture(Context context) {
        return HtcCommonUtil.getCommonThemeTexture(context, 1);
    }

    public static void setListItemSelector(View view) {
        if (view != null) {
            view.setBackgroundResource(R.drawable.screen_calendar_item_selector);
        }
    }

    /**
     * HtcProperty returns an Object that is cast to Integer and unboxed, so a null or non-Integer
     * result throws.
     */
    public static int getHtcListItemHeight(Context context) {
        return ((Integer) HtcProperty.getProperty(context,
                "HtcListItemHeight")).intValue();
    }

    /**
     * Full line height: bottom minus top, where top is negative above the baseline; for example,
     * top -30 and bottom 10 give 40.
     */
    public static float getPaintHeight(Paint paint) {
        return paint.getFontMetrics().bottom
                - paint.getFontMetrics().top;
    }

    /**
     * Baseline y that centres the top-to-bottom text box in a box of the given height: centre +
     * lineHeight / 2 - bottom. For height 100, top -30 and bottom 10 this is 50 + 20 - 10 = 60, so
     * the text box spans 30 to 70. height / 2 is integer division, so a height of 101 centres on
     * 50.
     */
    public static float getVerticalCenterTextBaseline(Paint paint,
            int height) {
        return height / 2 + getPaintHeight(paint) / 2.0F
                - paint.getFontMetrics().bottom;
    }

    /**
     * Measures into the shared textBoundsRect, so read the result before any other call to this
     * method; text must be non-null here.
     */
    public static Rect getTextBounds(Paint paint, String text) {
        Rect rect = textBoundsRect;
        paint.getTextBounds(text, 0, text.length(),
                rect);
        return rect;
    }

    /**
     * Null or empty text gives 0 without measuring.
     */
    public static int getTextBoundsWidth(Paint paint, String text) {
        return TextUtils.isEmpty(text) ? 0 : getTextBounds(paint,
                text).width();
    }

    public static int getTextBoundsHeight(Paint paint, String text) {
        return TextUtils.isEmpty(text) ? 0 : getTextBounds(paint,
                text).height();
    }

    /**
     * True only when the advance width is strictly less than maxWidth; a string exactly maxWidth
     * wide counts as not fitting.
     */
    public static boolean checkStringLength(String text,
            Paint paint, int maxWidth) {
        return paint.measureText(text) < maxWidth;
    }

    /**
     * Uses the same margin on both sides.
     */
    public static int getLastComponentWidth(Context context, int margin) {
        return getLastComponentWidth(context, margin, margin);
    }

    /**
     * 14.7% of the short screen side, truncated to an int, minus both margins; for example, 1080
     * gives 158, and margins of 16 each leave 126.
     */
    public static int getLastComponentWidth(Context context,
            int startMargin, int endMargin) {
        return (int) (0.147D * getScreenWidth(context)) - startMargin
                - endMargin;
    }

    /**
     * Takes the smaller of width and height so the value does not depend on the orientation at the
     * first call; it is computed once and never refreshed.
     */
    public static int getScreenWidth(Context context) {
        if (screenWidth == -1) {
            DisplayMetrics local = new DisplayMetrics();
            ((WindowManager) context.getSystemService("window"))
                    .getDefaultDisplay().getMetrics(local);
            screenWidth = Math.min(local.widthPixels, local.heightPixels);
        }
        return screenWidth;
    }

    /**
     * Forces the alpha byte to fully opaque and keeps RGB; for example, 0x00336699 becomes
     * 0xFF336699, and an opaque colour is unchanged.
     */
    public static int addAlphaValue(int color) {
        return color | 0xFF000000;
    }

    /**
     * Draws today's day of month over the today icon (highlighted or normal) and returns the
     * bitmap drawn into. With a null bitmap, a new ARGB_8888 bitmap of the drawable's intrinsic
     * size is made with the display metrics. Otherwise the given bitmap, which Canvas requires to
     * be mutable, is cleared and reused at whatever size it has.
     */
    public static Bitmap drawTodayIcon(Context ctx, Bitmap bitmap,
            boolean highlight) {
        Drawable drawable;
        Resources res = ctx.getResources();
        if (highlight)
            drawable = res
                    .getDrawable(R.drawable.calendar_day_today_icon_highlighted);
        else
            drawable = res
                    .getDrawable(R.drawable.calendar_day_normal_today_icon);
        // Baseline y of the day number, taken from a dimension resource and truncated to whole
        // pixels.
        int textY = (int) res
                .getDimension(R.dimen.CD_calendar_text_list_settings);
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap currentBitmap = bitmap;
        Canvas c;
        if (currentBitmap == null) {
            int tempW = width;
            int tempH = height;
            WindowManager wm = (WindowManager) ctx.getSystemService("window");
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            currentBitmap = Bitmap.createBitmap(dm,
                    tempW, tempH, Bitmap.Config.ARGB_8888);
            c = new Canvas(currentBitmap);
        } else {
            c = new Canvas(currentBitmap);
            // Clears the reused bitmap so an earlier day number does not show through.
            c.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
        }

        drawable.setBounds(0, 0, width, height);
        drawable.draw(c);

        Paint paint = new Paint();
        setTextAppearance(ctx, R.style.CD_Calendar_Text_monthday_TextView,
                paint);
        // Highlighted icons get white text, overriding the colour from the style.
        if (highlight)
            paint.setColor(Color.WHITE);
        // Where text and icon pixels are both opaque they cancel out under XOR, so the number is
        // cut out of the icon; over transparent areas the text shows normally.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);

        // Time set to now in its default time zone; monthDay runs from 1 to 31.
        Time time = new Time();
        time.setToNow();

        // Centred horizontally because Align.CENTER is drawn at width / 2.
        c.drawText(String.valueOf(time.monthDay), width / 2, textY, paint);
        return currentBitmap;
    }

    /**
     * SRC_IN keeps the grab drawable's shape (its alpha) and fills it with the theme overlay
     * colour.
     */
    public static Drawable getExtendDrawable(Context context) {
        int overlayColor = getOverlayColor(context);
        Drawable result = context.getResources().getDrawable(
                R.drawable.btn_grab);
        result.setColorFilter(new PorterDuffColorFilter(overlayColor,
                PorterDuff.Mode.SRC_IN));
        return result;
    }

    /**
     * Joins attendee names with ", " so the measured text stays under maxWidth, and replaces names
     * that do not fit with a "+N ..." count from getMoreCountText; an empty list gives "".
     */
    public static String getAttendeeList(Context context,
            ArrayList<String> attendees, Paint paint, int maxWidth) {
        int i = attendees.size();
        if (i == 0)
            return "";
        String result = attendees.get(0);
        // If even the first name is too wide, it is cut and followed by the count of the others.
        if (!checkStringLength(result, paint, maxWidth))
            return truncateAttendeeName(context, result, maxWidth,
                    paint, i - 1);

        // Continue if there is only one name, or if the first name plus the count of all the
        // others fits; otherwise fall through to truncating the first name.
        if ((i <= 1)
                || (checkStringLength(
                        result
                                + ", "
                                + getMoreCountText(context,
                                        i - 1), paint, maxWidth))) {
            // Each step tests the text as it would look with this name added plus the count still
            // left. For Ann, Bob, Cy it tests "Ann, Bob, +1 ..." at pos 1, then "Ann, Bob, Cy" at
            // pos 2, where the count is empty and no trailing separator is added.
            for (int pos = 1; pos < i; pos++) {
                String attendee = attendees.get(pos);
                // When the next name would not fit, stop with the names so far plus the count of
                // the i - pos names not shown; in the example, a failure at pos 2 yields "Ann,
                // Bob, +1 ...".
                if (!checkStringLength(
                        result
                                + ", "
                                + attendee
                                + (i - pos - 1 > 0 ? ", " : "")
                                + getMoreCountText(context,
                                        i - pos - 1), paint, maxWidth))
                    return result
                            + ", "
                            + getMoreCountText(context,
                                    i - pos);
                result = result + ", " + attendee;
            }
            return result;
        }

        return truncateAttendeeName(context, result, maxWidth,
                paint, i - 1);
    }

    /**
     * Cuts result so that it and the "..., +N ..." suffix fit in maxWidth: the suffix width is
     * taken off maxWidth, and HtcUtils.getBreakText gives the number of leading characters kept.
     * With moreCount 0 the name is returned unchanged even when too wide.
     */
    private static String truncateAttendeeName(Context context,
            String result, int maxWidth, Paint paint, int moreCount) {
        if (moreCount > 0) {
            String str = "..., "
                    + getMoreCountText(context, moreCount);
            float j = maxWidth - paint.measureText(str);
            int k = HtcUtils.getBreakText(paint, result, true, j, null);
            result = result.substring(0, k) + str;
        }
        return result;
    }

    /**
     * Builds "+N <label>..." from the localised guest label; zero or negative counts give "", so
     * callers can append it without a check.
     */
    private static String getMoreCountText(Context context, int moreCount) {
        if (moreCount <= 0)
            return "";
        return "+"
                + String.valueOf(moreCount)
                + " "
                + context.getResources().getString(
                        R.string.CD_calendar_events_decor_lable_moreguest)
                + "...";
    }

    /**
     * Draws one line in color, then restores the paint's previous colour so the caller's paint is
     * left as it was.
     */
    public static void drawTestLine(int x1, int y1, int x2, int y2,
            Canvas canvas, Paint paint, int color) {
        int oldColor = paint.getColor();
        paint.setColor(color);
        canvas.drawLine(x1, y1, x2, y2, paint);
        paint.setColor(oldColor);
    }

    /**
     * Draws the baseline, ascent and descent lines from x = 0 to width, then restores the
     * paint colour.
     */
    public static void drawTextMertics(float baseline, float width,
            Canvas canvas, Paint paint, int color) {
        int oldColor = paint.getColor();
        paint.setColor(color);
        canvas.drawLine(0.0F, baseline, width, baseline,
                paint);
        canvas.drawLine(0.0F, baseline + paint.ascent(),
                width, baseline + paint.ascent(), paint);
        canvas.drawLine(0.0F, baseline + paint.descent(),
                width, baseline + paint.descent(), paint);
        paint.setColor(oldColor);
    }

    /**
     * Returns the measured height of the single three-line list item. It is cached and re-measured
     * only when the font scale differs from the last one or nothing is cached yet; a null context
     * returns 0 without touching the cache.
     */
    public static int getThreeLineListItemHeight(Context context) {
        if (context == null) {
            Log.d("HtcAssetUtils",
                    "getThreeLineListItemHeight(), context is null");
            return 0;
        }
        Configuration configuration = context.getResources()
                .getConfiguration();
        float f = configuration.fontScale;
        if ((lastFontScale != f) || (threeLineListItemHeight == 0)) {
            Log.d("HtcAssetUtils", "getThreeLineListItemHeight(), scale from "
                    + lastFontScale + " to " + f);
            lastFontScale = f;
            threeLineListItemHeight = measureThreeLineListItemHeight(context);
            Log.d("HtcAssetUtils", "calculateThreeLineHeight:"
                    + threeLineListItemHeight);
        }
        return threeLineListItemHeight;
    }

    private static int measureThreeLineListItemHeight(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        View view = inflater.inflate(R.layout.three_line_list_screen_item_single, null, false);
        // 0 is an UNSPECIFIED measure spec on both axes, so the view takes the size it wants with
        // no parent limit.
        view.measure(0, 0);
        return view.getMeasuredHeight();
    }

    /**
     * Finds the platform action mode bar in activity's window by its framework id name.
     * getIdentifier returns 0 for an unknown name, so null is returned then and for a null
     * activity; the found view is cast to ViewGroup.
     */
    public static View getActionBarContextView(Activity activity) {
        int contextId;
        Window window;
        if (activity != null) {
            contextId = activity.getResources().getIdentifier(
                    "action_context_bar", "id", "android");
            if (contextId > 0) {
                window = activity.getWindow();
                return (ViewGroup) window.findViewById(contextId);
            }
        }
        return null;
    }

    /**
     * On the first call with a non-null activity, builds two layers: a solid fill in the theme
     * multiply colour, and dashboard_main_bg above it, inset from the top by status bar plus
     * action bar height. The same LayerDrawable is then returned to every caller, so the colour
     * and inset from that first build stay; a null activity returns null.
     */
    public static Drawable getHtcAppBackground(Activity activity) {
        LayerDrawable layerDrawable = null;
        Drawable res = null;
        Drawable[] arrayOfDrawable = null;
        if (activity != null) {
            if (htcAppBackground == null) {
                arrayOfDrawable = new Drawable[2];
                arrayOfDrawable[0] = new ColorDrawable(HtcAssetUtils.getMultiplyColor(activity));
                res = activity.getResources().getDrawable(R.drawable.dashboard_main_bg);
                arrayOfDrawable[1] = res;
                int insetTop = HtcAssetUtils.getStatusBarHeight(activity) + HtcAssetUtils.getActionBarHeight(activity);
                htcAppBackground = new LayerDrawable(arrayOfDrawable);
                htcAppBackground.setLayerInset(1, 0, insetTop, 0, 0);
            }
            layerDrawable = htcAppBackground;
        } else {
            Log.d("HtcAssetUtils", "getHtcThemeBackground(), activity is null!");
        }
        return layerDrawable;
    }

    /**
     * Computed once; the Integer.MIN_VALUE start value makes the first call fill it.
     */
    public static int getStatusBarHeight(Context ctx) {
        if (statusBarHeight < 0)
            statusBarHeight = computeStatusBarHeight(ctx);
        return statusBarHeight;
    }

    /**
     * Read from the theme's HtcActionBarHeight attribute with a default of 0; since 0 is not below
     * 0, a 0 result is also cached and never re-read.
     */
    public static int getActionBarHeight(Context ctx) {
        if (actionBarHeight < 0) {
            TypedArray a = ctx.obtainStyledAttributes(R.styleable.Translucent);
            int result = a.getDimensionPixelSize(
                    R.styleable.Translucent_HtcActionBarHeight, 0);
            actionBarHeight = result;
            a.recycle();
        }
        return actionBarHeight;
    }

    /**
     * Returns the platform status_bar_height dimension in pixels when it exists, else 25dp rounded
     * to the nearest pixel (0.5 + 25 * density, so density 3.0 gives 75).
     */
    private static int computeStatusBarHeight(Context context) {
        // Fallback height used when no context or resources are available
        int i = 75;
        int j;
        if (context == null) {
            Log.w("HtcAssetUtils", "context is null");
        } else {
            Resources resources = context.getResources();
            if (resources == null) {
                Log.w("HtcAssetUtils", "res is null");
            } else {
                j = resources.getIdentifier("status_bar_height", "dimen",
                        "android");
                if (j > 0) {
                    i = resources.getDimensionPixelSize(j);
                    Log.v("HtcAssetUtils", "google status_bar_height is :" + i);
                } else {
                    int k = (int) (0.5F + 25.0F
                            * resources.getDisplayMetrics().density);
                    Log.v("HtcAssetUtils", "returnValue is :" + k);
                    i = k;
                }
            }
        }
        return i;
    }

    /**
     * Delegates the check to HtcWrapConfiguration and logs the scale when it reports a change.
     */
    public static boolean isHtcFontSizeChanged(Context ctx, float f) {
        boolean result = false;
        if(HtcWrapConfiguration.checkHtcFontscaleChanged(ctx, f)) {
            Log.v("HtcAssetUtils","fontScale is :"+f);
            result = true;
        }
        return result;
    }

    /**
     * Compares HtcCommonUtil's current theme id for category 1, the same one getHtcThemeId reads,
     * with themeId; any difference returns true.
     */
    public static boolean isHtcThemeChanged(Context ctx, int themeId) {
        boolean result = false;
        int newThemeId = HtcCommonUtil.getHtcThemeId(ctx, 1);
        if(newThemeId!=themeId) {
            Log.v("HtcAssetUtils","themeId is :"+newThemeId);
            Log.v("HtcAssetUtils","original_themeId is :"+themeId);
            result = true;
        }
        return result;
    }

    public static int getHtcThemeId(Context ctx) {
        return HtcCommonUtil.getHtcThemeId(ctx, 1);
    }

    /**
     * Portrait width is the short side: heightPixels when the current configuration is landscape,
     * else widthPixels, so 1920x1080 in landscape stores 1080. It is cached once positive.
     */
    public static int getDevicePortraitWidth(Context ctx) {
        if (devicePortraitWidth <= 0) {
            if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                devicePortraitWidth = ctx.getResources()
                        .getDisplayMetrics().heightPixels;
            else {
                devicePortraitWidth = ctx.getResources()
                        .getDisplayMetrics().widthPixels;
            }
        }
        return devicePortraitWidth;
    }

    /**
     * Landscape width is the long side, taken from whichever metric matches the current
     * orientation, and cached once positive.
     */
    public static int getDeviceLandscapeWidth(Context ctx) {
        if (deviceLandscapeWidth <= 0) {
            if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                deviceLandscapeWidth = ctx.getResources()
                        .getDisplayMetrics().widthPixels;
            else {
                deviceLandscapeWidth = ctx.getResources()
                        .getDisplayMetrics().heightPixels;
            }
        }
        return deviceLandscapeWidth;
    }

    /**
     * Loads the default contact avatar once. It comes from the avatar theme resources when
     * HtcCommonUtil provides them and they hold the square avatar drawable; otherwise it is the
     * bundled icon_contact_image. The drawable stays in defaultContactAvatar and goes to every
     * caller until cleanAvator clears it.
     */
    public static Drawable getHtcDefalutContactAvatar(Context context) {
        Resources res;
        Drawable drawable = null;
        int i;
        if (defaultContactAvatar == null) {
            res = HtcCommonUtil.getResources(context,
                    avatarThemeName);
            if (res != null) {
                i = res.getIdentifier(avatarSquareDrawableName, "drawable",
                        avatarThemePackage);
                Log.v("HtcAssetUtils", "getHtcDefalutContactAvatar by Theme: "
                        + i);
                if (i <= 0) {
                    defaultContactAvatar = context
                            .getDrawable(R.drawable.icon_contact_image);
                } else {
                    defaultContactAvatar = res.getDrawable(i);
                }
            } else {
                defaultContactAvatar = context
                        .getDrawable(R.drawable.icon_contact_image);
            }
        }
        drawable = defaultContactAvatar;
        return drawable;
    }

    /**
     * Drops the cached avatar so the next getHtcDefalutContactAvatar call loads it again.
     */
    public static void cleanAvator() {
        if (defaultContactAvatar != null) {
            defaultContactAvatar = null;
        }
    }

    /**
     * Returns the themed square avatar id only while no avatar is cached and the theme resources
     * hold it; otherwise returns the bundled icon_contact_image id.
     */
    public static int getHtcDefalutContactAvatarResId(Context context) {
        int res = R.drawable.icon_contact_image;
        if (defaultContactAvatar == null) {
            Resources resources = HtcCommonUtil.getResources(context,
                    avatarThemeName);
            if (resources != null) {
                int i = resources.getIdentifier(avatarSquareDrawableName,
                        "drawable", avatarThemePackage);
                Log.v("HtcAssetUtils",
                        "getHtcDefalutContactAvatar by Theme: " + i);
                if (i > 0) {
                    res = i;
                }
            }
        }

        return res;
    }

    /**
     * Landscape height is the short side: heightPixels in landscape, widthPixels in portrait; it
     * is cached once positive.
     */
    public static int getDeviceLandscapeHeight(Context ctx) {
        if (deviceLandscapeHeight <= 0) {
            if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                deviceLandscapeHeight = ctx.getResources()
                        .getDisplayMetrics().heightPixels;
            else {
                deviceLandscapeHeight = ctx.getResources()
                        .getDisplayMetrics().widthPixels;
            }
        }
        return deviceLandscapeHeight;
    }

    /**
     * Margin resources are read once and kept while positive; a 0 result is read again on the next
     * call.
     */
    public static int getDimenMarginM2(Context ctx) {
        if (dimenMarginM2 <= 0)
            dimenMarginM2 = ctx.getResources()
                    .getDimensionPixelSize(R.dimen.CD_margin_m2);
        return dimenMarginM2;
    }

    public static int getDimenMarginM1(Context ctx) {
        if (dimenMarginM1 <= 0)
            dimenMarginM1 = ctx.getResources()
                    .getDimensionPixelSize(R.dimen.CD_margin_m1);
        return dimenMarginM1;
    }

    /**
     * In landscape the footer margin dimension is read on every call; in portrait the footer
     * background's intrinsic height is used and cached once positive.
     */
    public static int getDimenHtcFooterBarHeight(Context ctx) {
        int result = 0;
        if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            footerBarLandscapeHeight = ctx.getResources()
                    .getDimensionPixelSize(
                            R.dimen.CD_htc_footer_margin_buttom);
            result = footerBarLandscapeHeight;
        } else {
            if (footerBarPortraitHeight <= 0) {
                Drawable drawable = ctx.getResources().getDrawable(
                        R.drawable.common_theme_footbar_bg);
                footerBarPortraitHeight = drawable.getIntrinsicHeight();
            }
            result = footerBarPortraitHeight;
        }
        return result;
    }

    /**
     * Tab bar height from resources, cached once positive.
     */
    public static int getDimenHtcTabBarHeight(Context ctx) {
        if (dimenHtcTabBarHeight <= 0)
            dimenHtcTabBarHeight = ctx.getResources()
                    .getDimensionPixelSize(R.dimen.CD_htc_tab_bar_height);
        return dimenHtcTabBarHeight;
    }

    /**
     * Acts only when HtcUtils.isChinaSense() is true: sets the footer's background style mode,
     * then applies thumb mode for the current orientation. A null footer skips the style step, and
     * doChinaFooterOrientationChanged ignores it.
     */
    public static void initChinaFooter(Context ctx, HtcFooter footer) {
        if(HtcUtils.isChinaSense()) {
            if(footer != null) {
                footer.setBackgroundStyleMode(9);
            }
            HtcAssetUtils.doChinaFooterOrientationChanged(
                    ctx.getResources().getConfiguration().orientation, footer);
        }
    }

    /**
     * Thumb mode is on in portrait and off for every other orientation value; nothing happens
     * unless isChinaSense() is true and footer is non-null.
     */
    public static void doChinaFooterOrientationChanged(int orientation, HtcFooter footer) {
        if(HtcUtils.isChinaSense() && footer != null) {
            if(orientation == Configuration.ORIENTATION_PORTRAIT) {
                footer.enableThumbMode(true);
            } else {
                footer.enableThumbMode(false);
            }
        }
    }

    /**
     * Resource name passed to HtcCommonUtil.getResources, plus the drawable name and package
     * looked up in those resources for the themed avatar.
     */
    static String avatarThemeName = "Avatar";
    static String avatarSquareDrawableName = "avatar_square";
    static String avatarFullScreenDrawableName = "avatar_full_screen";
    static String avatarThemePackage = "com.htc.theme.avatar";
    /**
     * Avatar cache shared by getHtcDefalutContactAvatar, getHtcDefalutContactAvatarResId and
     * cleanAvator.
     */
    static Drawable defaultContactAvatar = null;
}
