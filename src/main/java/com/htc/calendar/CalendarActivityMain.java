/*
 * Drives the main calendar screen. It picks which view fragments to show from a stored start name,
 * builds either action-bar items or a footer bar depending on HtcUtils.isChinaSense, and feeds
 * sync callbacks into the action bar's pull-down updating indicator. onCreate writes the intent's
 * begin time and data into CalendarContext, then shows the saved view; action-bar items and the
 * footer are built only on the first onResume. The "Month" name fills two containers, the month
 * grid and a day event list hidden in portrait, while every other name uses the single home
 * container. Later changes go through switchFragment, which rebuilds fragments, updates today and
 * title controls, and stores the choice.
 */
package com.htc.calendar;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.design.widget.FloatingActionButton;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.htc.calendar.widget.Activity.ActionBarActivity;
import com.htc.calendar.widget.DropDownMenu;
import com.htc.calendar.widget.FooterMenu;
import com.htc.lib0.htcdebugflag.HtcWrapHtcDebugFlag;
import com.htc.lib1.HtcCalendarFramework.util.calendar.tools.TimeDisplayUtils;
import com.htc.lib1.cc.util.HtcCommonUtil;
import com.htc.lib1.cc.widget.ActionBarItemView;
import com.htc.lib1.cc.widget.HtcFooter;
import com.htc.lib1.cc.widget.HtcFooterButton;
import com.htc.lib1.useragree.HtcUserAgreeDialog;
import com.htc.lib1.useragree.UserAgreeContent;

public class CalendarActivityMain extends ActionBarActivity implements CalendarSyncManager.OnSyncListener, IChinaActivityNavigator
{
    private Context appContext = null;
    private ActionBarItemView todayItemView;
    private ActionBarItemView addEventItemView;
    private HtcFooterButton chinaTodayButton;
    private TextView chinaTitleView;
    /**
     * Created at the end of onCreate; onPause removes any pending posting of it from uiHandler.
     */
    UpdateTodayIconRunnable pendingTitleTask;
    DropDownMenu dropDownMenu = null;
    Handler uiHandler = new Handler();
    /**
     * Cleared in onPause; registerSyncReceiver registers only while this is true, which keeps
     * registration tied to the resumed period.
     */
    private boolean resumed = true;
    /**
     * One of "Month", "Week", "Day", "Agenda" or "Invitation". It starts empty and is set in
     * onCreate from the saved start name.
     */
    private String currentFragmentName = "";
    /**
     * The month and secondary container layout is applied once per activity instance, the first
     * time Month is shown.
     */
    private boolean monthLayoutReady = false;
    /**
     * Makes action-bar and footer setup in onResume run once.
     */
    private boolean initialized = false;
    private Uri dataUri = null;
    private long lastEventBeginTime = -1L;
    private long lastEventEndTime = -1L;
    private PopupListClickListener updatingClickListener = new PopupListClickListener(this);
    FooterMenu footerMenu = null;
    private HtcFooter footer = null;
    private DropDownMenu.IDropDownMenuListener dropDownListener = new CalendarDropDownListener(this);
    private BroadcastReceiver intentReceiver = new CalendarSyncReceiver(this);
    private CheckEasMeetingThread invitationQueryTask;
    private EasCountCallback invitationListener = new ActionBarCounterCallback(this);
    private Bitmap todayIcon = null;
    private static final boolean DEBUG_ENABLED = HtcWrapHtcDebugFlag.Htc_DEBUG_flag;
    private static final String TAG = "CalendarActivityMain";
    /**
     * Mirrors whether a sync is running; most pull-down handlers ignore input while it is true.
     */
    private boolean syncing = false;
    /**
     * Added to the main queue in onResume and removed in onPause.
     */
    private MessageQueue.IdleHandler idleHandler = new MainIdleHandler(this);
    private AdapterView.OnItemClickListener footerItemClickListener = new FooterMenuClickListener(this);
    /**
     * All three containers are emptied before each fragment switch, whichever view was showing.
     */
    private static final int[] fragmentContainerIds = new int[]{R.id.home_fragment, R.id.month_fragment, R.id.secondary_fragment};
    private static String[] requiredPermissions = new String[]{"android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR"};
    private static String[] desiredPermissions = new String[]{"android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR"};

    @Override
	protected String[] getRequiredPermissions() { return CalendarActivityMain.requiredPermissions; }

    @Override
	protected String[] getDesiredPermissions() { return CalendarActivityMain.desiredPermissions; }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calendar_activity_main);
        setActivityBackground();

        setActionBarBackUpEnabled(false);

        // Outside China mode a floating add button is overlaid on the content frame; it is added
        // invisible here.
        if(!HtcUtils.isChinaSense())
        {
            FrameLayout contentView = (FrameLayout)findViewById(android.R.id.content);
            LayoutInflater inflater = LayoutInflater.from(contentView.getContext());
            FloatingActionButton fabBtn = (FloatingActionButton)inflater.inflate(R.layout.calendar_fab, contentView, false);
            fabBtn.setBackgroundTintList(ColorStateList.valueOf(HtcCommonUtil.getCommonThemeColor(this, 6)));
            fabBtn.setContentDescription(getString(R.string.event_add));
            fabBtn.setOnClickListener(new SwitchViewClickListener(this));
            contentView.addView(fabBtn);
            fabBtn.setVisibility(View.INVISIBLE);
        }

        // Runs before the finish check below, so its delayed preference task is posted even when
        // the activity finishes at once.
        this.loadHtcCalendar();
        Intent intent = this.getIntent();
        if(intent != null)
        {
            String action = intent.getAction();
            // A launch with this action only finishes the activity. The rest of setup, including
            // appContext, is skipped.
            if((action != null) && (action.equals("com.htc.calendar.action.finish_immediate")))
            {
                this.debug("boot first launch Calendar");
                this.finish();
                return;
            }
        }

        this.appContext = this.getApplicationContext();
        // Sets the selected time in CalendarContext before any fragment is added below.
        this.handleIntentExtras(this.getIntent());
        // The agreement dialog appears only when device setup is finished, the network is enabled
        // and the agreement library reports it is needed.
        if(Utils.isOOBEFinish(this.appContext) && Utils.isNetworkEnabled(this.appContext) && HtcUserAgreeDialog.needShowUserAgreeDialog(this.appContext))
            this.showUserAgreeDialog();

        this.currentFragmentName = HtcUtils.getStartActivity(this.appContext);
        this.showFragmentsFor(this.currentFragmentName);

        // Clears the back target, so Back from a fresh start leaves the activity (see
        // onBackPressed).
        CalendarContext.getInstance().setBackFragment("NONE");

        this.pendingTitleTask = new UpdateTodayIconRunnable(this);
    }

    public void showUserAgreeDialog()
    {
        HtcCommonUtil.initTheme(this, 0);
        String description = this.getResources().getString(R.string.user_agreement_description);
        UserAgreeContent content = new UserAgreeContent(description);
        HtcUserAgreeDialog.launchUserAgreeDialog(this, new UserAgreeClickListener(this), content);
    }

    /**
     * Uses one transaction: it removes the fragments in all three containers, then adds the new
     * ones. updateMonthVisibility reads currentFragmentName, not this argument, so callers must
     * set that field first; onCreate and switchFragment both do.
     */
    private void showFragmentsFor(String fragmentName)
    {
        FragmentManager fragmentManager = this.getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        this.removeExistingFragments(fragmentManager, fragmentTransaction);
        View statusTab = this.findViewById(R.id.calendar_footer_status_bar);
        if(fragmentName.equals("Month"))
        {
            if(!this.monthLayoutReady)
            {
                this.applyPendingThemeRefresh();
                this.monthLayoutReady = true;
            }

            fragmentTransaction.add(R.id.month_fragment, new MonthFragment());
            fragmentTransaction.add(R.id.secondary_fragment, new DayEventListFragment());
            if(statusTab != null) statusTab.setVisibility(View.INVISIBLE);
            // addEventItemView is still null when onCreate calls this, before the first onResume;
            // setupActionBarItems applies the same Month rule when it creates the item.
            if(this.addEventItemView != null) this.addEventItemView.setVisibility(View.VISIBLE);
        }
        else
        {
            fragmentTransaction.add(R.id.home_fragment, this.createFragment(fragmentName));
            if(statusTab != null) statusTab.setVisibility(View.VISIBLE);
            if(this.addEventItemView != null) this.addEventItemView.setVisibility(View.GONE);
        }

        fragmentTransaction.commit();
        this.updateMonthVisibility();
        // dropDownMenu is likewise null on the onCreate path; it is later constructed with
        // currentFragmentName as its title.
        if(this.dropDownMenu != null) this.dropDownMenu.updateActionBarTitle(fragmentName);
    }

    /**
     * Sets the month container to screen width and full height (-1 is MATCH_PARENT). The secondary
     * container fills the rest to its right (rule 1 is RelativeLayout.RIGHT_OF).
     */
    private void applyPendingThemeRefresh()
    {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(HtcAssetUtils.getScreenWidth(this), -1);
        View monthFragment = this.findViewById(R.id.month_fragment);
        if(monthFragment != null) monthFragment.setLayoutParams(layoutParams);
        layoutParams = new RelativeLayout.LayoutParams(-1, -1);
        layoutParams.addRule(1, R.id.month_fragment);
        View secondaryFragment = this.findViewById(R.id.secondary_fragment);
        if(secondaryFragment != null) secondaryFragment.setLayoutParams(layoutParams);
    }

    /**
     * Month shows the month container and shows the detail container only in landscape; every
     * other view hides both. Both containers are used without null checks, so the layout must
     * define them.
     */
    private void updateMonthVisibility()
    {
        boolean monthVisible = this.currentFragmentName.equals("Month");
        FrameLayout monthContainer = (FrameLayout)this.findViewById(R.id.month_fragment);
        FrameLayout detailContainer = (FrameLayout)this.findViewById(R.id.secondary_fragment);
        if(monthVisible)
        {
            monthContainer.setVisibility(View.VISIBLE);
            detailContainer.setVisibility(this.isPortrait() ? View.GONE : View.VISIBLE);
        }
        else
        {
            monthContainer.setVisibility(View.GONE);
            detailContainer.setVisibility(View.GONE);
        }
    }

    private void updateFooterExpandDirection(Configuration config)
    {
        // An open footer menu is dismissed first, so it is never left showing with the old expand
        // direction; 2 is Configuration.ORIENTATION_LANDSCAPE.
        if(this.footerMenu != null)
        {
            if(this.footerMenu.isShowing()) this.footerMenu.dismiss();
            if(config.orientation == 2) this.footerMenu.setExpandDirection(3);
            else this.footerMenu.setExpandDirection(0);
        }
    }

    private void removeExistingFragments(FragmentManager fragmentManager, FragmentTransaction fragmentTransaction)
    {
        int[] containerIds = CalendarActivityMain.fragmentContainerIds;
        int length = containerIds.length;
        for(int i = 0; i < length; ++i)
        {
            int containerId = containerIds[i];
            Fragment fragment = fragmentManager.findFragmentById(containerId);
            // Only fragments that are currently added are removed. Removals are staged in the
            // caller's transaction and take effect at its commit.
            if(fragment != null && fragment.isAdded()) fragmentTransaction.remove(fragment);
        }
    }

    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // mActionBarContainer and the footer views are wired once, on the first resume.
        if(!this.initialized)
        {
            this.setupActionBarItems();
            this.setupChinaFooter();
            this.initialized = true;
        }

        this.resumed = true;
        // The sync manager is torn down in every onPause, so the listener and init are restored on
        // every resume.
        CalendarSyncManager.getInstance().setOnDataReadyListener(this);
        CalendarSyncManager.getInstance().init(this.appContext);
        Looper.myQueue().addIdleHandler(this.idleHandler);
    }

    @Override
    public void onPause()
    {
        // Cleared first, so a registerSyncReceiver call during or after pause does not register.
        this.resumed = false;
        Looper.myQueue().removeIdleHandler(this.idleHandler);
        if(this.intentReceiver != null)
        {
            // unregisterReceiver throws IllegalArgumentException when the receiver was never
            // registered, which happens if registerSyncReceiver did not run while resumed; that
            // case is only logged.
            try
            {
                Log.i("CalendarActivityMain", "unregisterReceiver(mIntentReceiver)");
                this.unregisterReceiver(this.intentReceiver);
            }
            catch(Exception e1)
            {
                Log.w("CalendarActivityMain", "mIntentReceiver not registered");
            }
        }

        if(this.dropDownMenu != null) this.dropDownMenu.dismissDropDown();
        // Drops any pending today-title update so it cannot run while paused.
        if(this.uiHandler != null) this.uiHandler.removeCallbacks(this.pendingTitleTask);
        CalendarSyncManager.getInstance().onDestroy();
        super.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Extras are applied and the intent replaced before switching. switchFragment does nothing
        // when the saved name equals the current one.
        this.handleIntentExtras(intent);
        this.setIntent(intent);
        this.switchFragment(HtcUtils.getStartActivity(this.appContext));
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        debug.i("CalendarActivityMain", "onDestroy");
        if(this.dropDownMenu != null) this.dropDownMenu.release();

        if(footerMenu != null)
        {
            this.footerMenu.release();
            this.footerMenu = null;
        }

        this.recycleTodayIcon();
        if(this.uiHandler != null)
        {
            // A null token removes every callback and message, not just the title task.
            this.uiHandler.removeCallbacksAndMessages(null);
            this.uiHandler = null;
        }

        // Resets the shared back target so a later activity instance does not inherit a stale
        // value.
        CalendarContext.getInstance().setBackFragment("NONE");
        this.appContext = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        debug.i("CalendarActivityMain", "onConfigurationChanged");
        // The detail container's visibility depends on orientation, so it is recomputed here.
        this.updateMonthVisibility();
        if(HtcUtils.isChinaSense())
        {
            HtcAssetUtils.doChinaFooterOrientationChanged(newConfig.orientation, this.footer);
            this.updateFooterExpandDirection(newConfig);
        }
    }

    public boolean isPortrait()
    {
        Configuration cfg = this.getResources().getConfiguration();
        // 1 is Configuration.ORIENTATION_PORTRAIT; landscape, square and undefined orientations
        // all count as not portrait.
        return cfg.orientation == 1;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        Log.i("CalendarActivityMain", "onCreateOptionsMenu");
        boolean handle = true;
        // In China mode no options menu is shown (false is returned), but calendars are still
        // queried through MenuHelper.
        if(!HtcUtils.isChinaSense()) {MenuHelper.doCreateOptionsMenu(this, menu);}
        else
        {
            MenuHelper.queryCalendars(this.appContext);
            handle = false;
        }
        return handle;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        Log.i("CalendarActivityMain", "onPrepareOptionsMenu");
        MenuHelper.doPrepareTabletOptionsMenu(this, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        Log.i("CalendarActivityMain", "opOptionsItemSelected");

        // Every item is reported as consumed; a null item is ignored.
        if(item != null)
        {
            MenuHelper.doOptionsItemSelected(this, item.getItemId());
        }

        return true;
    }

    private void handleIntentExtras(Intent intent)
    {
        if(intent != null)
        {
            // A missing or zero beginTime falls back to the current time. Example: an extra of
            // 1000 makes the selected time 1000 ms.
            long beginTime = intent.getLongExtra("beginTime", 0L);
            if(beginTime != 0L)
            {
                Log.i("CalendarActivityMain", "EVENT_BEGIN_TIME is" + beginTime);
                CalendarContext.getInstance().setCurrentSelectedTime(Long.valueOf(beginTime));
            }
            else
            {
                CalendarContext.getInstance().setCurrentSelectedTime(Long.valueOf(System.currentTimeMillis()));
            }

            // Runs for every non-null intent, including when intent.getData() is null.
            HtcUtils.analysis(CalendarContext.getInstance(), intent.getData(), this.appContext);
        }
    }

    public void debug(String msg)
    {
        if(DEBUG_ENABLED && msg != null) Log.i("CalendarActivityMain", msg);
    }

    final void goToToday2()
    {
        Fragment backgroundFragment = this.getCurrentFragment();
        if(backgroundFragment != null)
        {
            // A current fragment that does not implement Navigator throws ClassCastException; it
            // is caught and printed, so the button then does nothing.
            try {
                Navigator navigator = (Navigator)backgroundFragment;
                navigator.goToToday();
            } catch(Exception e1) {
                e1.printStackTrace();
            }
        }
        else Log.d("CalendarActivityMain", "today button - fragment is null");
    }

    final void createNewEvent()
    {
        Intent intent = new Intent("android.intent.action.VIEW");
        // The start time comes from the selected time after HtcUtils correction. The end is one
        // hour later: 3600 × 1000 = 3,600,000 ms, so a 9:00 start ends at 10:00.
        long time = HtcUtils.correctNewEventStartTime(false, CalendarContext.getInstance().getCurrentSelectedTimeInMillis());
        intent.setClassName(this, EditEvent.class.getName());
        intent.putExtra("allDay", false);
        intent.putExtra("beginTime", time);
        intent.putExtra("endTime", (3600L * 1000L + time));
        this.startActivity(intent);
    }

    private void setupActionBarItems()
    {
        // Nothing is added when the base class provides no action bar container.
        if(this.mActionBarContainer != null)
        {
            this.mActionBarContainer.setUpdatingViewClickListener(this.updatingClickListener);
            this.dropDownMenu = new DropDownMenu(this, this.mActionBarContainer, this.currentFragmentName, 0);
            this.dropDownMenu.setDropDownMenuListener(this.dropDownListener);
            if(!HtcUtils.isChinaSense())
            {
                this.addEventItemView = new ActionBarItemView(this);
                this.addEventItemView.setIcon(R.drawable.cc_item_universal_add);
                this.addEventItemView.setContentDescription(this.getString(R.string.event_add));
                this.addEventItemView.setOnClickListener(new ToggleViewClickListener(this));
                // The add item is visible only for Month, matching the rule in showFragmentsFor.
                if(!this.currentFragmentName.equals("Month")) this.addEventItemView.setVisibility(View.GONE);
                this.mActionBarContainer.addRightView(this.addEventItemView);
                this.todayItemView = new ActionBarItemView(this);
                this.todayItemView.setContentDescription(this.getString(R.string.description_today));
                this.todayItemView.setOnClickListener(new RefreshClickListener(this));
                this.mActionBarContainer.addRightView(this.todayItemView);
            }
            else
            {
                // In China mode the right side holds a text title, filled by
                // onActionBarCurrentTextUpdate, instead of add and today items.
                this.chinaTitleView = new TextView(this);
                this.chinaTitleView.setTextAppearance(this, R.style.cc_china_footer_bar_title_text);
                int padding = (int)this.getResources().getDimension(R.dimen.cc_china_footer_bar_title_text_padding);
                this.chinaTitleView.setPadding(padding, 0, padding, 0);
                this.chinaTitleView.setGravity(Gravity.RIGHT);
                this.mActionBarContainer.addRightView(this.chinaTitleView);
            }
        }
    }

    private void setupChinaFooter()
    {
        // The footer bar and its back, today, search and menu buttons exist only in China mode.
        if(HtcUtils.isChinaSense())
        {
            this.footerMenu = new FooterMenu(this);
            this.footerMenu.setOnItemClickListener(this.footerItemClickListener);
            this.footer = (HtcFooter)this.findViewById(R.id.footer_common);
            this.footer.setVisibility(View.VISIBLE);
            this.footer.setDividerEnabled(false);
            HtcAssetUtils.initChinaFooter(this, this.footer);
            ((HtcFooterButton)this.findViewById(R.id.footer_back)).setOnClickListener(new PopupDismissMainClickListener(this));
            this.chinaTodayButton = (HtcFooterButton)this.findViewById(R.id.footer_today);
            this.chinaTodayButton.setOnClickListener(new PopupDismissCallClickListener(this));
            ((HtcFooterButton)this.findViewById(R.id.footer_search)).setOnClickListener(new SearchClickListener(this));
            HtcFooterButton menuButton = (HtcFooterButton)this.findViewById(R.id.footer_menu);
            menuButton.setOnClickListener(new FooterButtonPopupClickListener(this, menuButton));
        }
    }

    public static Handler getBackgroundHandler()
    {
        return BackgroundHandler.getInstance();
    }

    public void loadHtcCalendar()
    {
        Log.d(TAG, ">> loadHtcCalendar");
        // The handler is bound to the calling thread's looper, the main thread when called from
        // onCreate. Preference initialisation runs 2000 ms later, while the date format is fetched
        // at once.
        Handler handler = new Handler();
        handler.postDelayed(new InitPreferencesRunnable(this), 2000L);
        TimeDisplayUtils.fetchSystemDateFormat(this.getApplicationContext());
        Log.d(TAG, "<< loadHtcCalendar");
    }

    public boolean switchFragment(String fragmentName)
    {
        boolean changed = false;
        // Example: with "Week" showing, switchFragment("Week") returns false and changes nothing.
        // The name is stored before the rebuild because the visibility helpers read the field.
        if(!this.currentFragmentName.equals(fragmentName))
        {
            this.currentFragmentName = fragmentName;
            this.showFragmentsFor(fragmentName);
            this.updateTodayButtonVisibility();
            this.updateTitleVisibility();
            // Stores the name so the next launch or onNewIntent opens the same view.
            HtcUtils.updateStartActivity(fragmentName, this.appContext);
            changed = true;
        }
        return changed;
    }

    private Fragment createFragment(String fragmentName)
    {
        Fragment fragment;
        if(fragmentName.equals("Month"))
        {
                fragment = new MonthFragment();
        }
        else if(fragmentName.equals("Week"))
        {
                fragment = new WeekFragment();
        }
        else if(fragmentName.equals("Day"))
        {
                fragment = new DayFragment();
        }
        else if(fragmentName.equals("Agenda"))
        {
                fragment = new AgendaFragment();
        }
        else if(fragmentName.equals("Invitation"))
        {
                fragment = new MeetingInvitationFragment();
        }
        else
        {
                Log.d("CalendarActivityMain", "no match fragment");
                fragment = new MonthFragment();
        }
        return fragment;
    }

    public Fragment getCurrentFragment()
    {
        // Month keeps its primary fragment in the month container; every other view uses the home
        // container. The result is null when that container is empty.
        int fragmentId = this.currentFragmentName.equals("Month")? R.id.month_fragment: R.id.home_fragment;
        Fragment fragment = null;
        FragmentManager fragmentManager = this.getFragmentManager();
        if(fragmentManager != null) { fragment = fragmentManager.findFragmentById(fragmentId); }
        else Log.d("CalendarActivityMain", "FragmentManager is null");
        return fragment;
    }

    public Fragment getSecondaryFragment()
    {
        Fragment fragment = null;
        // Only Month has a secondary fragment, the day event list; null is returned otherwise.
        if(this.currentFragmentName.equals("Month"))
        {
            FragmentManager fragmentManager = this.getFragmentManager();
            if(fragmentManager != null) { fragment = fragmentManager.findFragmentById(R.id.secondary_fragment); }
        }
        return fragment;
    }

    final void updateTitleVisibility()
    {
        // The title view exists only in China mode. For Invitation it is hidden and cleared so no
        // stale date text remains.
        if(this.chinaTitleView != null)
        {
            if(this.currentFragmentName.equals("Invitation"))
            {
                this.chinaTitleView.setVisibility(View.GONE);
                this.chinaTitleView.setText("");
            }
            else this.chinaTitleView.setVisibility(View.VISIBLE);
        }
    }

    final void updateTodayButtonVisibility()
    {
        if(!HtcUtils.isChinaSense())
        {
            if(this.todayItemView != null)
            {
                // The today control is hidden only for Invitation, in either mode.
                if(this.currentFragmentName.equals("Invitation")) this.todayItemView.setVisibility(View.GONE);
                else this.todayItemView.setVisibility(View.VISIBLE);
            }
        }
        else if(this.chinaTodayButton != null)
        {
            if(this.currentFragmentName.equals("Invitation")) this.chinaTodayButton.setVisibility(View.GONE);
            else this.chinaTodayButton.setVisibility(View.VISIBLE);
        }
    }

    final void registerSyncReceiver()
    {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.htc.eas.intent.all_sync_finish");
        filter.addAction("com.htc.calendar.action.CALENDARS_PICKER_CHANGED");
        // Broadcasters must hold the named permission. Registration happens only while resumed,
        // matching the unregister in onPause.
        if(this.resumed) this.registerReceiver(this.intentReceiver, filter, "com.htc.permission.APP_DEFAULT", null);
    }

    final void startInvitationQuery()
    {
        // CheckEasMeetingThread.getRunning is checked first, so at most one query starts from here
        // while one is running; results arrive through invitationListener.
        if(!CheckEasMeetingThread.getRunning())
        {
            Log.d("CalendarActivityMain", "doing UnResponse Invitation Query.");
            this.invitationQueryTask = new CheckEasMeetingThread(this.appContext, this.invitationListener);
            this.invitationQueryTask.start();
        }
    }

    private void recycleTodayIcon()
    {
        if(this.todayIcon != null)
        {
            this.todayIcon.recycle();
            this.todayIcon = null;
        }
    }

    final void refreshTodayIcon()
    {
        boolean china = !HtcUtils.isChinaSense();
        // The previous bitmap is passed in and the returned one replaces the field; the flag
        // passed is true outside China mode.
        this.todayIcon = HtcAssetUtils.drawTodayIcon(this, this.todayIcon, china);
        if(!HtcUtils.isChinaSense())
        {
            if(this.todayItemView != null) { this.todayItemView.setIcon(this.todayIcon); }
        }
        else if(this.chinaTodayButton != null) { this.chinaTodayButton.setImageBitmap(this.todayIcon); }
    }

    @Override
    public void onNoNetWork()
    {
        // Shows the connection dialog and ends any pull-down indicator, clearing the syncing
        // state.
        Utils.showConnectionDialog(this);
        if(this.mActionBarContainer != null)
        {
            this.stopPullDownUpdating();
            this.setSyncingState(false);
        }
    }

    @Override
    public void onSyncStart()
    {
        if((this.mActionBarContainer != null) && !this.syncing)
        {
            // runOnUiThread runs the work at once on the main thread, or posts it there from any
            // other thread; a start is ignored while already syncing.
            this.runOnUiThread(new UpdatePrimaryTextRunnable(this));
        }
    }

    @Override
    public void onSyncComplete()
    {
        if(this.mActionBarContainer != null)
        {
            this.runOnUiThread(new ReloadMainRunnable(this));
        }
    }

    @Override
    public void onSyncFailed()
    {
        if(this.mActionBarContainer != null)
        {
            this.runOnUiThread(new ReloadMainAltRunnable(this));
        }
    }

    void setSyncingState(boolean syncing)
    {
        // Acts only on a change: it updates MenuHelper's cancel-syncing flag, rebuilds the options
        // menu and refreshes an open footer menu.
        if(this.syncing != syncing)
        {
            this.syncing = syncing;
            MenuHelper.setShowCancelSyncing(this.syncing);
            this.invalidateOptionsMenu();
            if(this.footerMenu != null && this.footerMenu.isShowing()) { this.footerMenu.refresh(this.getCurrentFragment()); }
        }
    }

    public void pullDownViewForUpdating()
    {
        // Enters updating state 1; state 0 is what stopPullDownUpdating sets. Ignored while a sync
        // runs.
        if((this.mActionBarContainer != null) && !this.syncing) { this.mActionBarContainer.setUpdatingState(1); }
    }

    public void cancelpullDownUpdating()
    {
        this.cancelpullDownUpdating(true);
    }

    public void cancelpullDownUpdating(boolean isForce)
    {
        // Does nothing when the indicator is already in state 0. A forced call always stops it;
        // otherwise it stops only if no sync is running.
        if((this.mActionBarContainer != null) && (this.mActionBarContainer.getUpdatingState() != 0))
        {
            if(isForce)
            {
                this.stopPullDownUpdating();
                this.setSyncingState(false);
            }
            else if(!this.syncing)
            {
                this.stopPullDownUpdating();
                this.setSyncingState(false);
            }
        }
    }

    public void setActionBarRortatePorgress(int rotateState, int rotateMax)
    {
        if((this.mActionBarContainer != null) && !this.syncing)
        {
            // The maximum is set only while progress is 0, at the start of a gesture. Example: max
            // 100 then progress 30; a later call with max 200 keeps 100 and only moves progress.
            if(this.mActionBarContainer.getRotationProgress() == 0)
            {
                this.mActionBarContainer.setRotationMax(rotateMax);
            }

            this.mActionBarContainer.setRotationProgress(rotateState);
        }
    }

    public void setActionBarMaxRortatePorgress()
    {
        // Jumps the rotation straight to its maximum; ignored while syncing.
        if((this.mActionBarContainer != null) && !this.syncing) this.mActionBarContainer.setRotationProgress(this.mActionBarContainer.getRotationMax());
    }

    public void checkIfSyncing()
    {
        // Stops the indicator when the pull gesture ended without a sync starting.
        if((this.mActionBarContainer != null) && !this.syncing) this.stopPullDownUpdating();
    }

    @Override
    public void onBackPressed()
    {
        String fragmentName = CalendarContext.getInstance().getBackFragment();
        // With no back target the default Back behaviour applies.
        if(fragmentName.equals("NONE")) super.onBackPressed();
        else
        {
            boolean isTargetFragment = this.currentFragmentName.equals("Day") || this.currentFragmentName.equals("Agenda");
            // Only Day and Agenda return to a stored target. A target other than Month or Week
            // consumes the press without a change.
            if(isTargetFragment)
            {
                Log.d("CalendarActivityMain", "Back to month");
                if(fragmentName.equals("Month"))
                {
                    this.switchFragment("Month");
                    CalendarContext.getInstance().setBackFragment("NONE");
                }
                else if(fragmentName.equals("Week"))
                {
                    this.switchFragment("Week");
                    CalendarContext.getInstance().setBackFragment("NONE");
                }
            }
            else super.onBackPressed();
        }
    }

    final void stopPullDownUpdating()
    {
        if(this.mActionBarContainer != null)
        {
            boolean needRefresh = false;
            // Records whether the drop-down list was open before the reset, so it can be shown
            // again afterwards.
            if(this.dropDownMenu != null) needRefresh = this.dropDownMenu.isListShow();
            this.mActionBarContainer.setUpdatingState(0);
            if(needRefresh) this.dropDownMenu.showPopupListByDropDown();
        }
    }

    @Override
    public void onActionBarCurrentTextUpdate(String title)
    {
        // Outside China mode title updates are ignored; in China mode the title is formatted by
        // HtcTimeUtils into chinaTitleView.
        if(!HtcUtils.isChinaSense()) {}
        else if(this.chinaTitleView != null)
        {
            String showTime = HtcTimeUtils.getHtcTimeString(title);
            this.chinaTitleView.setText(showTime);
        }
    }
}
