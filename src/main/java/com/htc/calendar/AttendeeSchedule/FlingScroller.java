package com.htc.calendar.AttendeeSchedule;

/**
 * Steps a fling by moving the view's mViewStartY every 30 ms. The first 180 ms run at full speed, and
 * after that a non-linear fling slows down.
 */
class FlingScroller implements Runnable{
	long deadline;
	int direction;
	int distance;
	float velocity;
	final AttendeeScheduleView view;
    private boolean linear;
    private boolean isScrolling;
	
	FlingScroller(AttendeeScheduleView view){
		this.view = view;
		this.isScrolling = false;
		this.linear = false;
	};

	/**
	 * Clamps the step to 60 px. For example, -100 becomes direction -1 with distance 60. A zero
	 * distance gives direction 0, and run() then moves once and stops.
	 */
	private void prepare(int distance, boolean linear){
		this.linear = linear;
		this.direction = 0;
		
		if (distance > 0)
			this.direction = 1;
		else if (distance < 0)
			this.direction = -1;

		this.distance = Math.abs(distance);
		if (this.distance > 60)
			this.distance = 60;
		
		this.velocity = this.distance;
		
		this.deadline = System.currentTimeMillis() + 180;
	}
	
    public void fling (int distance, boolean linear) {
        // A fling that arrives while one is running is ignored, so call stop() first to restart
        // one.
        if (!this.isScrolling)
            this.isScrolling = true;
        else
            return;
        
        this.prepare(distance, linear);
        
        this.view.post(this);
    }
    
    public void stop() {
        this.linear = false;
        this.isScrolling = false;
        
        this.view.removeCallbacks(this);
    }
    
	/**
	 * After the deadline a 60 px step goes 42, 29, 20, 14, 10, then 8, 6, 4, 2, 0. A linear fling
	 * keeps its step until it reaches an edge.
	 */
	public void run() {
		if(System.currentTimeMillis() > this.deadline){
            if(!this.linear){
                if (this.distance > 10) {
                    this.velocity *= 0.7f;
                    this.distance = (int) this.velocity;
                }
                else
                    this.distance -= 2;
            }
			
			if(this.distance < 0)
			    this.distance = 0;
		}
		
		int y = 0;
        // Direction 1 lowers mViewStartY.
        if (this.direction == 1)
            y = this.view.mViewStartY - this.distance;
        else
            y = this.view.mViewStartY + this.distance;

        this.view.setViewStartY(y);

        // Checks mViewStartY as read back after setViewStartY, so a fling ends once it reaches 0 or
        // mMaxViewStartY.
        int head = this.view.mViewStartY;
        if ((head <= 0) || head >= this.view.mMaxViewStartY) //touch top or end, stop!!
            this.distance = 0;

		if (this.distance > 0)
		    this.view.postDelayed(this, 30);
		else{
		    this.isScrolling = false;
		    this.linear = false;
		}
		
		this.view.invalidate();
	}
}
