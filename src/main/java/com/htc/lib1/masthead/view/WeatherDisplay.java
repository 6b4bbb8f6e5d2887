/*
 * WeatherDisplay is a focusable FrameLayout for the weather area. It finds its sun image and
 * no-weather text children lazily, and shows or hides them based on the value passed in. While
 * clickable and enabled, it applies a scale press effect to touches. When focused, it draws a
 * tinted focus drawable over its children, with the drawable's bounds clipped to the parent's
 * area. It also holds a weather text string and a city-title flag for other code.
 */
package com.htc.lib1.masthead.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.htc.lib1.masthead.R;

class WeatherDisplay extends FrameLayout {

    private static final String TAG = WeatherDisplay.class.getSimpleName();

    private TextView noWeatherTextView;

    private String weatherText;

    public WeatherDisplay(Context context) {
        this(context, null);
    }

    public WeatherDisplay(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeatherDisplay(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Goes through the overridden setFocusable, which loads the focus drawable that
        // dispatchDraw needs.
        setFocusable(true);
    }

    private boolean focused;

    private Drawable focusDrawable;

    private ImageView sunView;

    private boolean pressEffectDisabled;

    public void setSunImage(Drawable d) {
        if (d == null) {
            if (sunView != null) {
                sunView.setVisibility(GONE);
            }
        }
        else {
            if (sunView == null) {
                sunView = (ImageView) findViewById(R.id.sun);
            }
            sunView.setVisibility(VISIBLE);
            sunView.setImageDrawable(d);
        }
    }

    public void setPressEffectDisabled(boolean b) {
        pressEffectDisabled = b;
    }

    public void setNoWeatherText(String text) {
        if (text == null) {
            if (noWeatherTextView != null) {
                noWeatherTextView.setVisibility(GONE);
            }
        }
        else {
            if (noWeatherTextView == null) {
                // While the child is missing, the lookup runs again on every call, and the null
                // check below skips the update.
                noWeatherTextView = (TextView) findViewById(R.id.no_weather_text);
            }

            if (noWeatherTextView != null) {
                noWeatherTextView.setVisibility(VISIBLE);
                Masthead.setText(noWeatherTextView, text);
            }
        }
    }

    /**
     * A single effect instance is reused for every touch on this view.
     */
    private PressScaleEffect pressEffect = new PressScaleEffect(0.96f);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The effect only adds visuals. super.onTouchEvent always gets the event, so click
        // handling is unchanged.
        if (isClickable() && !pressEffectDisabled) {
            pressEffect.onTouchEvent(this, event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setFocusable(boolean focusable) {
        super.setFocusable(focusable);
        if (focusable && focusDrawable == null) {
            focusDrawable = getContext().getResources().getDrawable(R.drawable.common_focused);
            if (focusDrawable != null) {
                // mutate gives this drawable its own state, so the color filter does not tint
                // other uses of the same resource.
                focusDrawable.mutate();
                focusDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.overlay_color),PorterDuff.Mode.SRC_ATOP));
            }
        }
    }


    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // Stored for dispatchDraw, which draws the highlight only while this is true.
        focused = gainFocus;
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first so the focus highlight lies on top of them.
        super.dispatchDraw(canvas);

        if (focused) {
            // Keep the focus highlight inside the parent's bounds
            Rect crop = canvas.getClipBounds();
            View p = (View) getParent();
            if (p != null) {
                int pw = p.getWidth();
                int ph = p.getHeight();
                int x = Math.round(getX());
                int y = Math.round(getY());
                // Example with parent width 100 and view width 50. At x = -10, the left edge moves
                // in by 10. At x = 80, the right end is at 130, so crop.right shrinks by 30.
                if (x < 0) {
                    crop.left -= x;
                }
                if (y < 0) {
                    crop.top -= y;
                }
                if ((x + getWidth()) > pw) {
                    crop.right -= (x + getWidth() - pw);
                }
                if ((y + getHeight()) > ph) {
                    crop.bottom -= (y + getHeight() - ph);
                }
            }
            focusDrawable.setBounds(crop);
            focusDrawable.draw(canvas);
        }
    }
    /**
     * Only stored in the hasCityTitle field.
     */
    void setHasCityTitle(boolean hasCityTitle){
        this.hasCityTitle=hasCityTitle;
    }

    private boolean hasCityTitle;

    /**
     * A plain holder; nothing is displayed from it here.
     */
    void setWeatherText(String text){
        weatherText=text;
    }
    String getWeatherText(){
        return weatherText;
    }


}
