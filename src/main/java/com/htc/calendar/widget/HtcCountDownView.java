/*
 * Inflates a layout with two hidden text views and drives a count-down toward an event's start.
 * initTimer stores the start, end and type, clears both texts and picks one path. Type 3 posts a
 * callback for one minute after the end time. Type 4 either posts a callback for the moment the
 * time left drops to limitMillis, or starts the count-down at once through setCountDownTimer. Any
 * other type only clears the texts and stores the fields. One lazily created Handler holds the
 * posted callbacks, and cancelCountDown stops the controller and drops that Handler.
 */
package com.htc.calendar.widget;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.htc.calendar.R;

/**
 * Two-line count-down view. Both constructors inflate the layout. Its text views
 * start hidden and are shown only when setCountDownTimer runs.
 */
public class HtcCountDownView extends RelativeLayout
{
    long startMillis;
    private long endMillis;
    private CountDownController countDownHelper;
    private Handler handler;
    /**
     * -1 until initTimer runs; only the values 3 and 4 lead to any scheduling.
     */
    int displayType = -1;
    /**
     * 6 seconds, passed as the interval both to the controller and to each posted runnable.
     */
    private long intervalMillis = 6*1000;
    /**
     * 120 minutes, which is 7,200,000 ms; a type 4 event starting within this window begins
     * counting at once.
     */
    long limitMillis = 120*60*1000;
    
    TextView firstView;
    TextView secondView;
    private Resources resources;
    String emptyText = "";

    public HtcCountDownView(Context context)
    {
        super(context);
        initViews();
    }

    public HtcCountDownView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews();
    }
    
    private void initViews()
    {
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.htc_boxed_event_countdown, this, true);
        
        firstView = (TextView)findViewById(R.id.first);
        secondView = (TextView)findViewById(R.id.second);
        resources = getContext().getResources();
        emptyText = resources.getString(R.string.empty_countdownvalue);
        
        // Children stay hidden until setCountDownTimer calls setEnable.
        setDisable();
    }
    
    public void setEnable()
    {
        // Unlike setDisable, this also sets the container itself visible, so a container hidden
        // from outside is shown again here.
        setVisibility(View.VISIBLE);
        firstView.setVisibility(View.VISIBLE);
        secondView.setVisibility(View.VISIBLE);
    }
    
    public void setDisable()
    {
        firstView.setVisibility(View.GONE);
        secondView.setVisibility(View.GONE);
    }
    
    /**
     * Starts the count-down or schedules a later check, depending on the type.
     */
    public void initTimer(long startMillis, long endMillis, int type)
    {
        this.startMillis = startMillis;
        this.endMillis = endMillis;
        this.displayType = type;
        long nowTime = System.currentTimeMillis();
        long left = this.startMillis - nowTime;
        
        // Cleared on every call so text from an earlier event never shows while the view is
        // waiting.
        firstView.setText("");
        secondView.setText("");

        long endLeft = this.endMillis - nowTime;
        if(displayType == 3)
        {
            // check again one minute after the end time
            long delayTime = 60*1000+endLeft;
            // endLeft is negative once the end has passed, e.g. an end 30 s ago gives a delay of
            // 30 s.
            postCountDown(delayTime,intervalMillis,displayType);
            setDisable();
        }
        else if(displayType == 4)
        {
            // Example: a start 3 hours away leaves left minus the 2-hour limit, so the callback is
            // posted 1 hour from now.
            if(left > limitMillis)
            {
                // wait until the remaining time reaches the limit
                postCountDown(left-limitMillis,intervalMillis,displayType);
                setDisable();
            }
            else
            {
                // left goes to the controller unchanged, even when it is zero or negative because
                // the start has passed.
                setCountDownTimer(left, intervalMillis);
            }
        }
    }
    
    /**
     * Reuses the existing controller through restart rather than creating a second one; either way
     * the views are then shown.
     */
    public void setCountDownTimer(long left ,long interval)
    {
        if (this.countDownHelper != null) 
        {
            this.countDownHelper.restart(left, interval);
        } 
        else
        {
            this.countDownHelper = new CountDownController(left, interval,this);
        }
        
        setEnable();
    }
    
    /**
     * Stops the count-down and removes pending callbacks.
     */
    public void cancelCountDown()
    {
        // Any exception is printed and swallowed, so cancelling never throws to the caller.
        try {
        if (this.countDownHelper != null) {
            this.countDownHelper.stop();
        }
        
        if(this.handler!= null)
        {
            this.handler.removeCallbacksAndMessages(null);
            // Nulled so the next postCountDown creates a fresh Handler.
            this.handler = null;
        }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private void postCountDown(long left ,long interval,int type)
    {
        if(this.handler == null)
        {
            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one, such as the UI thread.
            this.handler = new Handler();
        }
        
        // left is the delay before the runnable runs; the runnable gets this view and the
        // interval.
        this.handler.postDelayed(new CountDownTimerRunnable(this, interval), left);
    }
}
