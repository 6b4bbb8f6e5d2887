/*
 * Shows a day or week preview of calendar events around a time slot passed in intent extras, and
 * in editable mode lets the user confirm that slot. createPreviewIntent builds the expected
 * intent; onCreate adds the matching preview fragment with all extras as its arguments, then
 * builds the action-bar drop-down, the today button and the Done/Cancel footer. switchTab swaps
 * Day and Week by copying the current preview window into the activity's intent and rebuilding the
 * fragment from it. Done returns the preview start and end as EVENT_START and EVENT_END with
 * RESULT_OK, and any other footer click closes without a result.
 */
package com.htc.calendar;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.format.Time;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.htc.calendar.selectcalendars.SelectCalendarActivity;
import com.htc.calendar.widget.Activity.ActionBarActivity;
import com.htc.calendar.widget.DropDownMenu;
import com.htc.lib1.cc.widget.ActionBarItemView;
import com.htc.lib1.cc.widget.HtcDatePickerDialog;
import com.htc.lib1.cc.widget.HtcFooter;
import com.htc.lib1.cc.widget.HtcFooterButton;

public class PreviewActivity extends ActionBarActivity implements View.OnClickListener {
    /**
     * Extra keys shared by createPreviewIntent, onCreate and switchTab; the preview fragments
     * receive every extra as their arguments.
     */
    public static final String PREVIEW_INTENT_KEY_EVENT_ID = "eventId";
    public static final String PREVIEW_INTENT_KEY_CALENDAR_ID = "calenadrId";
    public static final String PREVIEW_INTENT_KEY_TITLE = "title";
    public static final String PREVIEW_INTENT_KEY_LOCATION = "location";
    public static final String PREVIEW_INTENT_KEY_IS_ALLDAY = "allDay";
    public static final String PREVIEW_INTENT_KEY_START_MILLIS = "dtStart";
    public static final String PREVIEW_INTENT_KEY_END_MILLIS = "dtEnd";
    public static final String PREVIEW_INTENT_KEY_FRAGMENT_TAB = "fragmentTab";
    public static final String PREVIEW_INTENT_KEY_IS_PREVIEW = "isPreview";
    public static final String PREVIEW_INTENT_KEY_IS_EDITABLE = "isEditable";

    private DropDownMenu dropDownMenu = null;
    private Resources resources;
    private Context context;
    private Intent intent = null;
    private boolean editable = false;

    /**
     * Both arrays list only READ_CALENDAR and are returned by the getters next to them.
     */
    private static String[] requiredPermissions = {"android.permission.READ_CALENDAR"};
    protected String[] getRequiredPermissions() {
        return requiredPermissions;
    }
    private static String[] desiredPermissions = {"android.permission.READ_CALENDAR"};
    protected String[] getDesiredPermissions() {
        return desiredPermissions;
    }
    
    CalendarFragment calendarFragment;
    /**
     * Tab of the fragment now shown, set by showPreviewFragment; it stays empty until then, so
     * onCreate must show the fragment before the drop-down is built with this value.
     */
    private String currentTab = "";

    private int resolutionFlag; 

    private HtcFooter footer;
    private HtcFooterButton doneButton;
    private HtcFooterButton cancelButton;

    /**
     * Bitmap for the action-bar today button; recycled and cleared in onDestroy.
     */
    private Bitmap todayIcon = null;
    
    private DropDownMenu.IDropDownMenuListener dropDownMenuListener = new PreviewDropDownListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.preview_activity);
        setActivityBackground();
        
        intent = getIntent();
        // Only intents carrying the preview flag, as createPreviewIntent sets it, are accepted;
        // others make the activity finish.
        if(!intent.getBooleanExtra(PREVIEW_INTENT_KEY_IS_PREVIEW, false))
        {
            PreviewActivity.this.finish();
            Log.d("PreviewActivity", "non-preview mode");
        }
        // Decides whether setupFooter shows the Done/Cancel footer.
        editable = intent.getBooleanExtra(PREVIEW_INTENT_KEY_IS_EDITABLE, false);
        context = getApplicationContext();
        resources = getResources();

        // add the event fragment
        showPreviewFragment(intent);

        applyPendingThemeRefresh();

        setupFooter();
                 
        resolutionFlag = (int) resources.getDimension(R.dimen.resolution_flag);
        Log.d("PreviewActivity", "resolution flag:" + resolutionFlag);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    
    @Override
    public void onPause()
    {
        super.onPause();
        if(dropDownMenu != null) {
            dropDownMenu.dismissDropDown();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        recycleTodayIcon();
    }
  
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // These group and item ids must match the literals in onPrepareOptionsMenu and the
        // constants in onOptionsItemSelected.
        final int GROUP_CALENDAR = 1;
        final int GROUP_DATE = 2;
        final int MENU_CHOOSE_CALENDAR = 1;
        final int MENU_DATE_PICKER = 2;
                
        menu.add(GROUP_CALENDAR, MENU_CHOOSE_CALENDAR, 0, R.string.pref_choose_calendar);
        menu.add(GROUP_DATE, MENU_DATE_PICKER, 0, R.string.go_to_a_date);
        
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        
        // 1 and 2 are the GROUP_CALENDAR and GROUP_DATE ids from onCreateOptionsMenu; both groups
        // are always shown.
        menu.setGroupVisible(1, true);
        menu.setGroupVisible(2, true);

        return super.onPrepareOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem menu) {

        super.onOptionsItemSelected(menu);
        
        final int MENU_CHOOSE_CALENDAR = 1;
        final int MENU_DATE_PICKER = 2;
        
        // Every item, handled or not, ends in true, marking the selection as consumed; the result
        // of the super call is ignored.
        switch(menu.getItemId())
        {
        case MENU_CHOOSE_CALENDAR:
            {
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setClassName(PreviewActivity.this, SelectCalendarActivity.class.getName());
                startActivity(intent);
            }
            break;
        case MENU_DATE_PICKER:
            showDatePicker();
            break;
        }
        return true;
    }

    
    
    /**
     * Builds the drop-down from currentTab, so it must run after showPreviewFragment, and adds a
     * today button on the right of the action bar when the container exists.
     */
    private void applyPendingThemeRefresh() {

        dropDownMenu = new DropDownMenu(this, mActionBarContainer, currentTab, 1);
        dropDownMenu.setDropDownMenuListener(dropDownMenuListener);

        // Add Today button into the top-right of action bar (set icon).
        todayIcon = HtcAssetUtils.drawTodayIcon(this, todayIcon, true);
        if(mActionBarContainer != null) {
            ActionBarItemView itemView = new ActionBarItemView(this);
            itemView.setIcon(todayIcon);
            itemView.setOnClickListener(new ActionBarClickListener(this));
            mActionBarContainer.addRightView(itemView);
        }
    }
    
    /**
     * The tab extra picks the fragment: Week gives a week preview, while Day, a missing value or
     * any other value gives a day preview. The new fragment is added when the container holds none
     * attached, and otherwise replaces the one shown.
     */
    private void showPreviewFragment(Intent intent) {

        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();


        String tab = intent.getStringExtra(PREVIEW_INTENT_KEY_FRAGMENT_TAB);
        if(tab == null)
            tab = "Day";

        currentTab = tab;

        CalendarFragment newFragment = null;
        if(tab.equals("Week")) {
            newFragment = new WeekPreviewFragment();
        }
        else if(tab.equals("Day")) {
            newFragment = new DayPreviewFragment();
        }
        else {
            newFragment = new DayPreviewFragment();
        }
        // Add the fragment to the activity, or replace the one already shown.
        Fragment currentFragment = findPreviewFragment();
        if(null == currentFragment || (!currentFragment.isAdded())) { 
            transaction.add(R.id.fragment_layout, newFragment);

        }
        else {
            transaction.replace(R.id.fragment_layout, newFragment);
        }

        // All extras become the fragment's arguments, so start, end, title and the other fields
        // travel with it; they are set before the commit.
        newFragment.setArguments(intent.getExtras());

        // commit only schedules the transaction, so calendarFragment points at the new fragment
        // before it is attached.
        transaction.commit();
        calendarFragment = newFragment;

        
    }
   
    private CalendarFragment findPreviewFragment() {
        
        FragmentManager fm = getFragmentManager();
        
        if(null == fm)
            return null;
        else
            return (CalendarFragment) fm.findFragmentById(R.id.fragment_layout);
    }
    
    
    /**
     * Remove preview frame and create the another one by the different fragment root.
     * 
     * @param newTab
     * @return 
     *    true - the tab is changed.
     *    false - the tab is kept the same.
     */
    boolean switchTab(String newTab) {
        
        if(null == calendarFragment) { // there is no fragment, then can't know the current view
            Log.d("PreviewActivity", "mFragment is null, then can't know current view state.");
            return false;
        }
        
        if(currentTab.equals(newTab)) // the same tab
            return false;
        
        // The shown view's preview manager holds the slot being previewed; writing it into the
        // intent gives the new fragment the same start and end, e.g. a 10:00 to 11:00 slot shown
        // in Day is passed as 10:00 to 11:00 to Week.
        CalendarView viewObj = calendarFragment.getCurrentView();
        
        if(viewObj == null) {
            Log.d("PreviewActivity", "switchFragment, getCurrentView is null.");
            return false;
        }
        
        long startMillis = viewObj.mPreviewManager.getPreviewStartMillis();
        long endMillis   = viewObj.mPreviewManager.getPreviewEndMillis();

        // The activity's own intent is changed, so these values replace the ones it was started
        // with.
        intent.putExtra(PREVIEW_INTENT_KEY_FRAGMENT_TAB, newTab);
        intent.putExtra(PREVIEW_INTENT_KEY_START_MILLIS, startMillis);
        intent.putExtra(PREVIEW_INTENT_KEY_END_MILLIS, endMillis);
        showPreviewFragment(intent);
        
        if(dropDownMenu != null) {
            dropDownMenu.updateActionBarTitle(newTab);
        }
        
        return true;
    }

    /**
     * Both buttons share onClick; the footer is visible only in editable mode.
     */
    private void setupFooter() {
        footer = (HtcFooter) findViewById(R.id.footer);
        footer.ReverseLandScapeSequence(true);
        doneButton   = (HtcFooterButton) footer.findViewById(R.id.footerdone);
        doneButton.setOnClickListener(this);

        cancelButton = (HtcFooterButton) footer.findViewById(R.id.footercancel);
        cancelButton.setOnClickListener(this);

        if(editable) 
            footer.setVisibility(View.VISIBLE);
        else
            footer.setVisibility(View.GONE);

        HtcAssetUtils.initChinaFooter( this, footer);
    }
    
    /**
     * Opens at the date held in CalendarContext, with years limited to 1970 through 2037; the
     * chosen date goes to a DateListener built on calendarFragment.
     */
    private void showDatePicker() {
        
        CalendarContext calContext = CalendarContext.getInstance();
        long startTime = calContext.getCurrentSelectedTimeInMillis();
        
        Time tempTime=new Time();
        
        tempTime.set(startTime);
        
        DateListener dl = new DateListener(calendarFragment, calendarFragment);
        HtcDatePickerDialog dialog=new HtcDatePickerDialog(PreviewActivity.this,dl,1970,2037,tempTime.year,tempTime.month,tempTime.monthDay,true);
        
        dialog.show();
    }

    /**
     * Any view other than the Done button, in practice Cancel, closes without setting a result.
     */
    public void onClick(View v) {

        if(v == doneButton) {
            // Return time slot.
            returnTimeSlot2();
        }
        else {
            PreviewActivity.this.finish();
        }
    }
    
    /**
     * Uses the preview window of the view shown now. With no view, finish still runs but no result
     * is set, so the caller sees the default RESULT_CANCELED.
     */
    private void returnTimeSlot2() {
        
        CalendarView viewObj = calendarFragment.getCurrentView();
        
        if(viewObj != null) {
            long startTime = viewObj.mPreviewManager.getPreviewStartMillis();
            long endTime   = viewObj.mPreviewManager.getPreviewEndMillis();
            Intent resultIntent = new Intent();
            resultIntent.putExtra("EVENT_START", startTime);
            resultIntent.putExtra("EVENT_END", endTime);
             
            setResult(RESULT_OK, resultIntent);
        }
        else {
            Log.d("PreviewActivity", "[Unexpected] returnTimeSlot() - view is null");
        }
        
        finish();
    }
    
    /**
     * Recycling frees the bitmap's pixels; the field is cleared so nothing uses it afterward.
     */
    private void recycleTodayIcon() {
        if(todayIcon != null) {
            todayIcon.recycle();
            todayIcon = null;
        }
    }

    /**
     * Always starts on the Day tab with the preview flag set, which onCreate requires; startMillis
     * and endMillis travel as the dtStart and dtEnd extras.
     */
    public static Intent createPreviewIntent(Context context, long eventId, long calendarId,
            String title, String location, boolean allDay, long startMillis, long endMillis, boolean editable) {

        Intent intent = new Intent("com.htc.calendar.Preview");
        intent.setClass(context, PreviewActivity.class);
        intent.putExtra(PreviewActivity.PREVIEW_INTENT_KEY_IS_PREVIEW, true);
        intent.putExtra(PreviewActivity.PREVIEW_INTENT_KEY_FRAGMENT_TAB, "Day");
        intent.putExtra(PreviewActivity.PREVIEW_INTENT_KEY_EVENT_ID, eventId);
        intent.putExtra(PreviewActivity.PREVIEW_INTENT_KEY_CALENDAR_ID, calendarId);
        intent.putExtra(PreviewActivity.PREVIEW_INTENT_KEY_TITLE, title);
        intent.putExtra(PreviewActivity.PREVIEW_INTENT_KEY_LOCATION, location);
        intent.putExtra(PreviewActivity.PREVIEW_INTENT_KEY_IS_ALLDAY, allDay);
        intent.putExtra(PreviewActivity.PREVIEW_INTENT_KEY_START_MILLIS, startMillis);
        intent.putExtra(PreviewActivity.PREVIEW_INTENT_KEY_END_MILLIS, endMillis);
        intent.putExtra(PreviewActivity.PREVIEW_INTENT_KEY_IS_EDITABLE, editable);
        return intent;
    }

    /**
     * Each orientation change is passed to the footer helper along with the footer.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        HtcAssetUtils.doChinaFooterOrientationChanged(newConfig.orientation, footer);
    }
}
