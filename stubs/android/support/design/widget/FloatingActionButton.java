// Stand-in for the design support library's FloatingActionButton (its AAR needs its own merged resources and an AppCompat theme): an ImageButton on a solid round background.
package android.support.design.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class FloatingActionButton extends ImageButton {

    public FloatingActionButton(Context context) {
        this(context, null);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(new int[] {android.R.attr.colorAccent});
        int color = a.getColor(0, 0xFF0086CB);
        a.recycle();
        GradientDrawable disc = new GradientDrawable();
        disc.setShape(GradientDrawable.OVAL);
        disc.setColor(color);
        setBackground(disc);
        setElevation(6 * context.getResources().getDisplayMetrics().density);
    }
}
