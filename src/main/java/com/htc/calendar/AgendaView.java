/*
 * Wraps the agenda list in a linear layout by inflating a panel layout into itself, then looking
 * up the list and an empty-state panel from it. Most public methods forward straight to the list,
 * so callers drive the list's data, pause, resume and release through this view. The view
 * registers itself as its own touch listener and feeds every event to a pull-down refresh gesture,
 * but only after init has built that gesture.
 */
package com.htc.calendar;

import android.content.Context;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.htc.calendar.widget.CalendarGesture.PullDownRefreshGesture;

/**
 * The wrapper of AgendaListView for customizing refresh-gesture.
 */
public class AgendaView extends LinearLayout implements View.OnTouchListener {

    private PullDownRefreshGesture refreshGesture = null;
    private AgendaListView listView = null;
    private LinearLayout emptyView = null;

    public AgendaView(Context context) {
        super(context);
        initViews();
    }

    public AgendaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater lf = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        lf.inflate(R.layout.calendar_agenda_activity_panels, this, true);

        // Both lookups rely on the inflated layout containing these ids; every later call
        // dereferences listView, and enableEmptyView dereferences emptyView.
        listView = (AgendaListView)findViewById(R.id.main_pane);
        emptyView = (LinearLayout)findViewById(R.id.empty_panel);

        setOnTouchListener(this);
    }

    public void enableEmptyView(boolean enable) {
        if(enable)
            emptyView.setVisibility(View.VISIBLE);
        else
            emptyView.setVisibility(View.GONE);
    }

    public AgendaListView getAgendaListView() {
        return listView;
    }

    /**
     * Creates the refresh gesture from the fragment's activity and binds the list to the fragment.
     */
    public void init(AgendaFragment af){
        // Until this runs, refreshGesture stays null and onTouch skips gesture analysis.
        refreshGesture = new PullDownRefreshGesture(af.getActivity());
        listView.initWindowAdapter(af);
    }

    public void updateViewData(Time t, boolean forceFresh, int jumpRows, int viewMode, boolean hideDeclined){
        listView.setMode(viewMode);
        listView.setHideDeclinedEvents(hideDeclined);

        // goTo runs only when a time is given; the list's tag then holds that same Time object.
        if(listView != null && t != null) {
            listView.goTo(t, forceFresh, jumpRows);
            listView.setTag(t);
        }
    }

    public void doViewRefresh(boolean force, int stopDestinationGesture) {
        if(listView != null && listView.getViewTime()!= null) {
            // Reloads at the list's current view time, passing stopDestinationGesture in the third
            // argument slot, where updateViewData passes jumpRows.
            listView.goTo(listView.getViewTime(), force, stopDestinationGesture);
        }
    }

    public void doPause() {
        listView.onPause();

        // Pausing also stops the list's count timer, so nothing keeps counting while paused.
        releaseTimer();
    }

    public void doResume() {
        listView.onResume();
    }

    public void doDestroy() {
        // Destroy passes true to release, whereas release() below passes false.
        listView.release(true);
    }

    public long getSelectedTime(){
        return listView.getSelectedTime();
    }

    public long getViewTime(){
        return listView.getViewMillis();
    }

    public void releaseTimer(){
        listView.releaseCountTimer();
    }

    public void release(){
        listView.release(false);
    }

    public void clearPreviousData(){
        if(listView != null)
            listView.clearPreviousData();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if(refreshGesture != null){
            refreshGesture.analyzeMotionEvent(event);
        }

        // Returning true consumes the event; on Android, a listener that returns false for
        // ACTION_DOWN gets no later events of that gesture, so the refresh gesture would never see
        // the drag.
        return true;
    }

    public void setAgendaViewSelection(int position) {
        if (listView != null)
            listView.setSelection(position);
    }
}
