/*
 * Hosts the quick-response settings screen, showing a list, add or edit fragment in content_view
 * and moving between them through the options menu and the Back key. currentTab records the tag of
 * the fragment last placed there. switchFragmentWithItemPos swaps in a new fragment, and Back
 * returns to the list, or closes the screen when the list is already showing. The Delete menu item
 * instead opens a separate delete activity and finishes this one. A status-bar tap receiver is
 * registered in onResume and unregistered in onPause.
 */
package com.htc.calendar;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.htc.calendar.widget.Activity.ActionBarActivity;

public class QuickResponseSetting2 extends ActionBarActivity {

    protected static final String BUNDLE_KEY_RESTORE_TIME = "key_restore_time";

    /**
     * Group ids for the options menu; onCreateOptionsMenu passes the same values as literals.
     */
    public static final int MENU_GROUP_ADD = 2;

    public static final int MENU_GROUP_DELETE = 4;

    public static final int MENU_GROUP_EDIT = 3;

    public static final int MENU_GROUP_LIST = 1;

    /**
     * Item ids matched in onOptionsItemSelected. ADD, EDIT and DELETE have the same values as
     * their group ids.
     */
    public static final int MENU_ADD = 2;

    public static final int MENU_DELETE = 4;

    public static final int MENU_EDIT = 3;

    public static final int MENU_LIST = 1;

    public static final String TAB_TAG_EDIT = "EDIT";

    public static final String TAB_TAG_LIST = "LIST";

    private static boolean initialized;

    /**
     * Holds LIST, EDIT or the literal ADD. The constructor starts it at LIST.
     */
    private String currentTab;

    /**
     * Get Resources for user's language.
     */
    private Resources resources;

    private BroadcastReceiver statusBarTapReceiver;

    public QuickResponseSetting2() {
        currentTab = TAB_TAG_LIST;
        // One receiver instance is created per activity and reused for every register and
        // unregister pair.
        statusBarTapReceiver = new StatusBarTapReceiver3(this);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.quick_response_activity_setting2);
        setActivityBackground();
        resources = getResources();
        applyPendingThemeRefresh();
        // When content_view holds no fragment the list fragment is added; a fragment restored
        // after recreation is kept and currentTab follows it.
        Fragment restored = bundle == null ? null : getCurrentFragment();
        if (restored == null) {
            addFragment(TAB_TAG_LIST);
        } else if (restored instanceof QuickEditFragment) {
            currentTab = TAB_TAG_EDIT;
        } else if (restored instanceof QuickAddFragment) {
            currentTab = "ADD";
        }
    }

    private void addFragment(String s) {
        FragmentManager fragmentmanager = getFragmentManager();
        android.app.FragmentTransaction fragmenttransaction = fragmentmanager.beginTransaction();
        // The -1 position means no item is selected; createFragment uses it only for the edit
        // fragment.
        fragmenttransaction.add(R.id.content_view,
                createFragment(s, -1));
        fragmenttransaction.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("com.htc.intent.action.STATUS_BAR_TAP_EVENT");
        // Only senders that hold the named permission can deliver the tap broadcast to this
        // receiver.
        registerReceiver(statusBarTapReceiver, intentfilter, "com.htc.permission.APP_PLATFORM", null);
    }

    /**
     * Maps a tag to a new fragment, and an unknown tag falls back to the list fragment. The
     * position i is passed only to the edit fragment, as its selected item.
     */
    private Fragment createFragment(String s, int i) {
        Object obj;
        if (s.equals(TAB_TAG_LIST)) {
            Log.d("QuickText", "TAB_TAG_LIST");
            obj = new QuickListFragment();
        } else
        if (s.equals("ADD")) {
            Log.d("QuickText", "TAB_TAG_ADD");
            obj = new QuickAddFragment();
        } else
        if (s.equals(TAB_TAG_EDIT)) {
            Log.d("QuickText", "TAB_TAG_EDIT");
            QuickEditFragment quickeditfragment = new QuickEditFragment();
            quickeditfragment.setSelectedItem(i);
            obj = quickeditfragment;
        } else {
            Log.d("QuickText", "no match fragment");
            obj = new QuickListFragment();
        }
        return ((Fragment) (obj));
    }

    private void applyPendingThemeRefresh() {
        setActionBarBackUpEnabled(true);
        setActionbarPrimaryText(getString(R.string.quickResponseSettingsTitle));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Group ids 2, 3 and 4 equal MENU_GROUP_ADD, MENU_GROUP_EDIT and MENU_GROUP_DELETE.
        menu.add(2, MENU_ADD, 0, resources.getString(R.string.add));
        menu.add(3, MENU_EDIT, 0, resources.getString(R.string.edit));
        menu.add(4, MENU_DELETE, 0, resources.getString(R.string.delete));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuitem) {
        switch (menuitem.getItemId()) {
            default:
                break;

            case MENU_LIST:
                switchToTab(TAB_TAG_LIST);
                break;

            case MENU_ADD:
                switchToTab("ADD");
                break;

            case MENU_EDIT:
                switchToTab(TAB_TAG_EDIT);
                break;

            case MENU_DELETE:
                openDeleteActivity();
                break;
        }
        // The superclass is called for every item, including the ones handled above.
        return super.onOptionsItemSelected(menuitem);
    }

    private void switchToTab(String s) {
        switchFragmentWithItemPos(s, -1);
    }

    public void switchFragmentWithItemPos(String s, int i) {
        FragmentManager fragmentmanager = getFragmentManager();
        FragmentTransaction fragmenttransaction = fragmentmanager.beginTransaction();
        Fragment fragment = createFragment(s, i);
        Fragment fragment1 = getCurrentFragment();
        // Replace is used when a fragment is already attached to the container. When none is
        // attached, for example before the first add, the new fragment is added instead.
        if (fragment1 != null && fragment1.isAdded()) {
            fragmenttransaction.replace(R.id.content_view,
                    fragment);
        } else {
            fragmenttransaction.add(R.id.content_view,
                    fragment);
        }
        fragmenttransaction.commit();
        // currentTab changes right after commit. Because commit runs asynchronously, the new
        // fragment may not be on screen yet.
        currentTab = s;
    }

    final Fragment getCurrentFragment() {
        FragmentManager fragmentmanager = getFragmentManager();
        Fragment fragment;
        if (fragmentmanager == null) {
            fragment = null;
        } else {
            fragment = fragmentmanager.findFragmentById(R.id.content_view);
        }
        return fragment;
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyevent) {
        boolean flag;
        switch (i) {
            default:
                flag = super.onKeyDown(i, keyevent);
                break;

            case KeyEvent.KEYCODE_BACK:
                // Back from the add or edit fragment returns to the list; from the list it closes
                // the screen. In both cases false is returned.
                if (currentTab != TAB_TAG_LIST) {
                    switchToTab(TAB_TAG_LIST);
                } else {
                    finish();
                }
                flag = false;
                break;
        }
        return flag;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (statusBarTapReceiver != null) {
            // unregisterReceiver throws when the receiver is not registered. That case is only
            // logged, so onPause never fails because of it.
            try {
                Log.i("QuickText", "unregisterReceiver(mIntentReceiver)");
                unregisterReceiver(statusBarTapReceiver);
            } catch (Exception exception) {
                Log.w("QuickText", "mIntentReceiver not registered");
            }
        }
    }

    private void openDeleteActivity() {
        Intent intent = new Intent();
        // Opens the delete screen through an explicit component and finishes this activity, so
        // leaving the delete screen does not return here.
        intent.setComponent(new ComponentName("com.htc.calendar", "com.htc.calendar.QuickDeleteActivity"));
        startActivity(intent);
        finish();
    }

}
