/*
 * Renders today's abbreviated month and day of month as text on a reusable ARGB bitmap, and shows
 * it in an ImageView over the calendar icon background. One shared instance is returned by
 * getInstance, which rebinds the context and target view on every call. drawDate calls
 * initResource, which builds or rebuilds the bitmap, rotated canvas and paint whenever the size or
 * rotation resources change, then paints text at positions read from resources. releaseResource
 * recycles the bitmap and clears the context and view, so getInstance must run again before the
 * next draw.
 */
package com.htc.calendar;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.Log;
import android.widget.ImageView;

public class HtcShowDateHelper {
	static final private String		TAG				= "HtcShowDateHelper";
	/**
	 * Single shared instance; each getInstance call overwrites its context and image view, so the
	 * last caller's view is the one drawn into.
	 */
	static private HtcShowDateHelper 	me = null;
	private Context					mContext		= null;
	private Bitmap					mDateBmp		= null;
	private Canvas					mDateCanvas		= null;
	private Paint					mDatePaint		= null;
	/**
	 * Width, height and rotation the current bitmap was built with; initResource compares them
	 * with the resource values to decide whether to rebuild.
	 */
	private int						mBmpWidht		= -1;
	private int						mBmpHeight		= -1;
	private int						mRotateDegree	= -1;
	private ImageView				mDateImg		= null;
	private boolean					mIsDrawing		= false;
	
	private void HtcShowDateHelper(){}
	public static HtcShowDateHelper getInstance(Context context){
		synchronized(HtcShowDateHelper.class){
			if( me == null )
				me = new HtcShowDateHelper();
		}
		// The context must be an Activity whose layout holds R.id.today_date, otherwise the cast
		// throws; a missing view leaves mDateImg null and doDrawDate returns early.
		me.mContext = context;
		me.mDateImg	= (ImageView) ((Activity)context).findViewById(R.id.today_date);		
		return me;
	}
	public static HtcShowDateHelper getInstance(Context context, ImageView iv){
		synchronized(HtcShowDateHelper.class){
			if( me == null )
				me = new HtcShowDateHelper();
		}
		me.mContext = context;
		me.mDateImg	= iv;		
		return me;
	}
	
	public void drawDate(){
		try{
			// Any exception from drawing, including one from a null context after releaseResource,
			// is logged here and not passed to the caller.
			doDrawDate();
		}catch(Exception e){
			Log.e( TAG, "doDrawDate ", e );
		}
	}
	@SuppressWarnings("deprecation")
	private void doDrawDate(){
		// Runs before the null checks below, so the bitmap, canvas and paint exist before anything
		// is drawn.
		initResource();
		Resources res = mContext.getResources();
		if( res == null ){
			Log.w( TAG, "cannot get resource" );
			return;
		}
		
		if( me.mDateImg == null ){
			Log.w( TAG, "Date image is null" );
			return;
		}
		Drawable d = me.mContext.getResources().getDrawable(R.drawable.icon_calendar);
		me.mDateImg.setBackgroundDrawable(d);
		
		
		/*
		 * Icon Date settings
		 */
		float		month_font_size;
		int			month_x_position;
		int			month_y_position;
		float		date_font_size;
		int			date_1_x_position;
		int			date_1_y_position;
		int			date_2_x_position;
		int			date_2_y_position;

		// All eight layout values are read before anything is painted; if any lookup fails, the
		// method returns before the bitmap is cleared, so the previous image stays.
		try{
			month_font_size 	= res.getDimension(R.dimen.icon_month_font_size);
			month_x_position 	= res.getInteger(R.integer.icon_month_x_position);
			month_y_position 	= res.getInteger(R.integer.icon_month_y_position);
			date_font_size 		= res.getDimension( R.dimen.icon_date_font_size );
			date_1_x_position 	= res.getInteger(R.integer.icon_date_1_x_position);
			date_1_y_position 	= res.getInteger(R.integer.icon_date_1_y_position);
			date_2_x_position 	= res.getInteger(R.integer.icon_date_2_x_position);
			date_2_y_position 	= res.getInteger(R.integer.icon_date_2_y_position);
			
		}catch(Exception e){
			Log.e( TAG, "drawDate, Resources NotFoundException" );
			return;
		}
		
		
		Time mTimeToday = new Time();
		mTimeToday.set(System.currentTimeMillis());
		
		/*
		 * clear previous content
		 */
		mDateCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
		// The view shows the shared bitmap, and the drawText calls below paint into that same
		// bitmap.
		me.mDateImg.setImageBitmap(mDateBmp);
		
		/* 
		 * Draw current month
		 */
		String month;		
		mDatePaint.setARGB(255, 255, 255, 255);
		mDatePaint.setTextSize(month_font_size);
		// Time.month is 0-based, matching the month constants getMonthString expects;
		// LENGTH_MEDIUM gives the short name, upper-cased for the icon.
		month = DateUtils.getMonthString(mTimeToday.month, DateUtils.LENGTH_MEDIUM);
		month = month.toUpperCase();
		
		mDateCanvas.drawText(
			month, 0, month.length(),
			month_x_position, month_y_position,
			mDatePaint);

		// Draw current date
		mDatePaint.setARGB(255, 0, 0, 0);
		mDatePaint.setTextSize(date_font_size);
		mDatePaint.setTypeface(Typeface.MONOSPACE);
		String	today = Integer.toString(mTimeToday.monthDay);
		// One-digit days (1 to 9) use the date_1 position and two-digit days (10 to 31) use
		// date_2, e.g. day 7 goes to date_1 and day 23 to date_2.
		if (today.length() == 1)
		{	
			mDateCanvas.drawText(
				today, 0, today.length(),
				date_1_x_position, date_1_y_position,
				mDatePaint);
		}
		else
		{	
			mDateCanvas.drawText(
					today, 0, today.length(),
					date_2_x_position, date_2_y_position,
					mDatePaint);
		}		
	}
	
	
	private void initResource(){
		Resources res = mContext.getResources();
		
		int bitmap_weight 		= (int)res.getDimension(R.dimen.icon_calendar_weight_size);
		int bitmap_height 		= (int)res.getDimension(R.dimen.icon_calendar_height_size);
		int	rotate_degree 		= res.getInteger(R.integer.icon_calendar_rotate_degree);
		
		// A change in any of the three values discards the old bitmap, so the null check below
		// builds a new one at the new size.
		if(    bitmap_weight 	!= mBmpWidht
			|| bitmap_height 	!= mBmpHeight
			|| rotate_degree 	!= mRotateDegree ){
			recycleBitmap();	// reset new				
		}
		if( mDateBmp == null ){
			mBmpWidht 		= bitmap_weight;
			mBmpHeight 		= bitmap_height;
			mRotateDegree 	= rotate_degree;			
			
			mDateBmp		= Bitmap.createBitmap(
						bitmap_weight,
						bitmap_height, 
						Bitmap.Config.ARGB_8888);
			
			mDateCanvas		= new Canvas(mDateBmp);
			// The rotation about the top-left corner is applied once when the canvas is created,
			// so every later drawText position is in rotated coordinates.
			mDateCanvas.rotate(rotate_degree, 0, 0);
			mDatePaint		= new Paint();
			mDatePaint.setAntiAlias(true);
			mDatePaint.setFakeBoldText(true);
			
		}
	}
	/**
	 * Recycles the bitmap and drops the context and image view. Call getInstance again before the
	 * next drawDate, which builds a new bitmap through initResource.
	 */
	public void releaseResource(){
		recycleBitmap();
		mContext = null;
		mDateImg = null;
	}
	/**
	 * Canvas and paint are cleared together with the bitmap, so initResource always recreates all
	 * three as a set.
	 */
	private void recycleBitmap(){
		mDateCanvas = null;
		mDatePaint = null;
		if( mDateBmp != null ){
			mDateBmp.recycle();
			mDateBmp = null;
		}
	}	
}
