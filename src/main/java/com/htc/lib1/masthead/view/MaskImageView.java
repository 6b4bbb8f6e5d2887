/*
 * Cuts a mask shape out of an ImageView's picture, using a drawable and a style given as XML
 * attributes. The constructor reads both attributes. setMask then builds an alpha-only mask bitmap
 * once, from the whole drawable or from its top or bottom half, together with a DST_OUT paint.
 * onDraw lays that mask over the drawn image so that the opaque parts of the mask erase it.
 */
package com.htc.lib1.masthead.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.htc.lib1.masthead.R;

class MaskImageView extends ImageView {
	private static final String logTag = MaskImageView.class.getSimpleName(); 
	/**
	 * Values of the MaskStyle attribute: 0 uses the whole mask drawable, 1 its top half and 2 its
	 * bottom half. Any other value takes the whole-drawable branches.
	 */
	private static int STYLE_DEFAULT = 0;
	private static int STYLE_TOP = 1;
	private static int STYLE_BOTTOM = 2;
	
	/**
	 * Alpha-only mask built in setMask. It stays null when no mask drawable is given or building
	 * it fails, and onDraw then draws nothing over the image.
	 */
	private Bitmap mask;
	private Paint paint;
	
	/**
	 * Reads no attributes, so no mask is set and the view draws like a plain ImageView.
	 */
	public MaskImageView(Context context) {
		super(context);
	}

	public MaskImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public MaskImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MastheadMaskImageView, defStyle, 0);
		if (ta != null) {
			int maskStyle = ta.getInt(R.styleable.MastheadMaskImageView_MaskStyle, STYLE_DEFAULT);
			setMask(ta.getDrawable(R.styleable.MastheadMaskImageView_MastheadMask), maskStyle);
			ta.recycle();
		}
	}
	
	/**
	 * The slice rows come from the intrinsic height. For example, height 100 with STYLE_BOTTOM
	 * gives top 50 and bottom 100, so the mask is 50 rows tall.
	 */
	private void setMask(Drawable drawable, int maskStyle) {

		if (drawable != null) {
			float scale = getScale(drawable);
			
			int top = 0;
			int bottom = 0;
			
			if (maskStyle == STYLE_TOP) {
				top = 0;
				bottom = drawable.getIntrinsicHeight()/2;
			} else if (maskStyle == STYLE_BOTTOM) {
				top = drawable.getIntrinsicHeight()/2;
				bottom = drawable.getIntrinsicHeight();
			} else {
				top = 0;
				bottom = drawable.getIntrinsicHeight();
			}
			
			int width = 0 + drawable.getIntrinsicWidth();
			int height = bottom - top;
			
			if (drawable instanceof BitmapDrawable) {
				Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
				if (bitmap != null) {
					// Only the alpha channel matters, because DST_OUT reads only the source alpha.
					Bitmap alphaBmp = bitmap.extractAlpha();
					
					Rect rt = new Rect();
					if (alphaBmp != null) {
						rt = createMaskRect(maskStyle, alphaBmp);
					}
					
					try {
						Bitmap bitmapMask = Bitmap.createBitmap(alphaBmp, rt.left, rt.top, rt.width(), rt.height());
						// The target size is the intrinsic width and the slice height times scale.
						// For example, 200x50 at scale 1.5 gives 300x75.
						if (scale != 1.0f) {
							mask = Bitmap.createScaledBitmap(bitmapMask, (int) (width * scale), (int) (height * scale), true);
						} else {
							mask = bitmapMask;
						}
					} catch (Exception e) {
						DebugLog.logWarn(logTag, "setMask fail: rt="+rt+" e:"+e);
					}
				}
			} else {
				mask = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
				Canvas canvas = new Canvas(mask);
				// Shifting the bounds up by top puts the chosen half at row 0, so the other half
				// falls outside the bitmap and is clipped.
				drawable.setBounds(0, -top, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight() - top);
				drawable.draw(canvas);
				canvas.setBitmap(null);
			}
			
			paint = new Paint();
			// DST_OUT clears the drawn image wherever the mask is opaque and leaves it where the
			// mask is transparent.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
			//switch from hardware to software layer
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);	
		}
	}
	
	private Rect createMaskRect(int maskStyle, Bitmap alphaBmp) {
		Rect rt = new Rect();
		
		if (maskStyle == STYLE_TOP) {
			rt.left = 0;
			rt.top = 0;
			rt.right = alphaBmp.getWidth();
			rt.bottom = alphaBmp.getHeight()/2;
		} else if (maskStyle == STYLE_BOTTOM) {
			rt.left = 0;
			rt.top = alphaBmp.getHeight()/2;
			rt.right = alphaBmp.getWidth();
			rt.bottom = alphaBmp.getHeight();
		} else {
			rt.left = 0;
			rt.top = 0;
			rt.right = alphaBmp.getWidth();
			rt.bottom = alphaBmp.getHeight();
		}
		
		return rt;
	}
	
	/**
	 * Returns the smaller of the width and height ratios, so the scaled mask fits both target
	 * dimensions. For example, intrinsic 200x100 against targets 400x120 gives ratios 2.0 and 1.2,
	 * so 1.2 is returned. A zero intrinsic side leaves its ratio at 1.
	 */
	private float getScale(Drawable drawable) {
		Resources res = getResources();
		float widthScale = 1.0f;
		float heightScale = 1.0f;
		
		float source = (float) drawable.getIntrinsicWidth();
		float dest = (float) res.getDimensionPixelSize(R.dimen.theme_clock_4x1_img_width);
		if (source != 0) {
			widthScale = dest / source;
		}
		
		source = (float) drawable.getIntrinsicHeight();
		dest = (float) res.getDimensionPixelSize(R.dimen.theme_clock_4x1_img_height);
		if (source != 0) {
			heightScale = dest / source;
		}
		
		return (widthScale < heightScale) ? widthScale : heightScale;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// The mask is drawn after super so it erases from the image already drawn. It is placed at
		// the view's top-left corner, ignoring padding and the image matrix.
		super.onDraw(canvas);

		if (mask != null) {
			canvas.drawBitmap(mask, 0, 0, paint);
		}
	}
}
