/*
 * Lets the user tick stored quick texts and remove them, with a footer holding Cancel and a Delete
 * button. A boolean array, deleteChecked, runs in parallel with quickTexts by index; item clicks
 * flip its entries and then post message 10 to a RefreshHandler. Helper listener objects call back
 * into deleteSelected, showConfirmDialog, resetAndRefresh, saveQuickTexts and openSettings. After
 * a removal, reloadAdapter resizes the check array to the adapter's new list. Leaving through
 * Back, the action bar or the menu opens QuickResponseSetting2 and finishes this activity.
 */
package com.htc.calendar;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.htc.calendar.widget.Activity.ActionBarActivity;
import com.htc.lib0.htcdebugflag.HtcWrapHtcDebugFlag;
import com.htc.lib1.cc.widget.HtcAlertDialog;
import com.htc.lib1.cc.widget.HtcDeleteButton;
import com.htc.lib1.cc.widget.HtcFooter;
import com.htc.lib1.cc.widget.HtcFooterButton;
import com.htc.lib1.cc.widget.HtcImageButton;
import com.htc.lib1.cc.widget.HtcListView;

import java.util.ArrayList;
import java.util.List;

public class QuickDeleteActivity extends ActionBarActivity implements AdapterView.OnItemClickListener{

    private static boolean debug = HtcWrapHtcDebugFlag.Htc_DEBUG_flag;
    private ArrayList quickTexts;
    private QuickTextAdapter adapter;
    private HtcListView listView;
    private Resources resources;

    private HtcFooter footer;
    private HtcFooterButton cancelButton;
    HtcFooterButton deleteButton;
    private RefreshHandler handler = new RefreshHandler(this);
    final DialogInterface.OnClickListener deleteConfirmListener = new QuickDeleteConfirmListener(this);
    /**
     * Entry i is true when row i of quickTexts is ticked for deletion; it stays null while the
     * list is empty or missing.
     */
    boolean[] deleteChecked;
    int selCount = 0;

    private View.OnClickListener backClickListener = new BackClickListener(QuickDeleteActivity.this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quick_text_list_main);
        setActivityBackground();
        setupActionBar();
        resources = getResources();
        HtcImageButton imageButton = (HtcImageButton)findViewById(R.id.quick_add_button);
        if(null != imageButton){
            int width = HtcAssetUtils.getLastComponentWidth(this, 0);
            RelativeLayout.LayoutParams Params = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT);
            Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            imageButton.setLayoutParams(Params);
        }
        // The list must be loaded here, before the adapter is built and initDeleteChecks sizes the
        // check array from it.
        applyPendingThemeRefresh();

        adapter = new QuickTextAdapter(this, R.layout.quick_text_list_on_delete
                ,quickTexts, 4,QuickDeleteActivity.this);

        initDeleteChecks();
        // Message 10 is posted once the check array exists, the same message sent after each click
        // and in resetAndRefresh.
        handler.sendEmptyMessage(10);

        footer = (HtcFooter)findViewById(R.id.quick_delete_footer);
        footer.setVisibility(View.VISIBLE);
        footer.ReverseLandScapeSequence(true);

        HtcAssetUtils.initChinaFooter(this, footer);

        cancelButton = (HtcFooterButton)footer.findViewById(R.id.footer_btn_1);
        cancelButton.setOnClickListener(new CancelClickListener(this));
        cancelButton.setText(R.string.quickResponse_delete_quick_responses_cancel);

        deleteButton = (HtcFooterButton)footer.findViewById(R.id.footer_btn_2);
        deleteButton.setOnClickListener(new DeleteClickListener(this));
        // The Delete label is formatted with a count of 0 and the button starts disabled, since
        // nothing is ticked yet.
        deleteButton.setText(getString(R.string.quickResponse_delete_quick_responses_delete, new Object[] {0}));
        deleteButton.setEnabled(false);

        listView = (HtcListView) findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    private BroadcastReceiver statusBarReceiver = new StatusBarReceiver(QuickDeleteActivity.this);
    @Override
    public void onResume() {
        super.onResume();
        final IntentFilter pFilter = new IntentFilter();

        pFilter.addAction("com.htc.intent.action.STATUS_BAR_TAP_EVENT");
        // The receiver is registered with a permission, so only senders holding
        // com.htc.permission.APP_PLATFORM can deliver the tap action to it.
        registerReceiver(statusBarReceiver, pFilter,"com.htc.permission.APP_PLATFORM", null);
    }

    private void applyPendingThemeRefresh(){
        quickTexts = new ArrayList();
        quickTexts = HtcUtils.getQListItems(getApplicationContext());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        HtcAssetUtils.doChinaFooterOrientationChanged(newConfig.orientation, footer);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (statusBarReceiver != null) {
            // Unregistering is wrapped because the platform throws if the receiver is not
            // currently registered; the exception is logged rather than passed on.
            try{
                Log.i("QuickDeleteActivity","unregisterReceiver(mIntentReceiver)");
                unregisterReceiver(statusBarReceiver);
            }catch(Exception ex){
                Log.w("QuickDeleteActivity","mIntentReceiver not registered");
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Menu item ids are 2, 3 and 4, so onOptionsItemSelected matches ids 2 and 3 and opens
        // settings for them.
        menu.add(2, 2, Menu.NONE, resources.getString(R.string.quickResponse_add_quick_response));
        menu.add(3, 3, Menu.NONE, resources.getString(R.string.quickResponse_edit_quick_response));
        menu.add(4, 4, Menu.NONE, resources.getString(R.string.quickResponse_delete_quick_response));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Id 4, the delete entry, reaches the default branch and is left to the superclass.
        switch (item.getItemId()) {
        case 1:
            openSettings();
            break;
        case 2:
            openSettings();
            break;
        case 3:
            openSettings();
            break;
        default:
            break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View v, int index, long arg3) {
        // The row view is required, because the check button is looked up inside it.
        if(null == v) return;
        HtcDeleteButton checkButton = (HtcDeleteButton) v.findViewById(R.id.delete_btn);

        // With no check array, as when the list was empty at creation, the click changes no state
        // and only the refresh message is posted.
        if (null != deleteChecked){
            if(!deleteChecked[index]){
                deleteChecked[index] = true;

                checkButton.setChecked(true);
            }else{
                deleteChecked[index] = false;
                checkButton.setChecked(false);
            }
        }

        //after here, need to refresh the button layout.
        handler.sendEmptyMessage(10);
    }

    private void initDeleteChecks(){
        if((null != quickTexts)&&(quickTexts.size() > 0)){
            //delete check box
            deleteChecked = new boolean[quickTexts.size()];

            for (int i = 0; i < quickTexts.size(); i++) {
                deleteChecked[i] = false;
            }
        }
    }

    final void deleteSelected(){
        if(null != deleteChecked){
            // Indexes are collected in ascending order; with checks [false, true, true] the
            // adapter is asked to remove [1, 2].
            List<Integer> deleteIndex = new ArrayList();
            for (int j = 0; j < deleteChecked.length; j++){
                if(deleteChecked[j]){
                    Log.v("QuickDeleteActivity", "delete i :" + j);
                    deleteIndex.add(j);
                }
            }
            if (null != adapter){
                adapter.removeAll(deleteIndex);
            }
            // Reloading resizes the checks to the shorter list, so stale true entries do not point
            // at rows that moved up.
            reloadAdapter();
        }
    }
    private void reloadAdapter(){
        if(null != adapter){
            // The adapter's list replaces quickTexts, so a later saveQuickTexts writes the list
            // without the removed rows.
            quickTexts = adapter.getAdapterList();

            if(null != quickTexts){
                if(null != quickTexts){
                    //delete check box
                    deleteChecked = new boolean[quickTexts.size()];
                    for (int i = 0; i < quickTexts.size(); i++) {
                        deleteChecked[i] = false;
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    final void showConfirmDialog(int titleRes, DialogInterface.OnClickListener listener){
        // titleRes is shown as the message while the title is always the fixed confirm string;
        // Cancel has no listener and only closes the dialog.
        HtcAlertDialog.Builder builder = new HtcAlertDialog.Builder(this);
        builder.setTitle(R.string.dialog_confirm);
        builder.setMessage(titleRes);
        builder.setPositiveButton(R.string.dialog_ok, listener);
        builder.setNegativeButton(R.string.dialog_cancel, null);
        builder.show();
    }

    final void resetAndRefresh(){
        // initDeleteChecks keeps the old array when the list is empty, so clearing is complete
        // only while rows remain.
        initDeleteChecks();
        if(null != handler){
            handler.sendEmptyMessage(10);
        }

        if(null != adapter){
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(null != deleteChecked){
            deleteChecked = null;
        }
    }

    /**
     * Returns the live array, not a copy, so callers see later toggles; null means there are no
     * rows or no array.
     */
    public boolean[] getDeleteCheckStatus(){
        if(null != deleteChecked){
            if(deleteChecked.length > 0){
                return deleteChecked;
            }
        }

        return null;
    }

    public void setListViewSelection()
    {
        if(listView!=null)
            listView.setSelection(0);
    }
    /**
     * The current list is written, including an empty one.
     */
    final void saveQuickTexts(){
        if(null != adapter){
            quickTexts = adapter.getAdapterList();

            if(null != quickTexts){
                HtcUtils.saveQuickTextPreference(getApplicationContext(), quickTexts);
            }
        }
    }

    private void setupActionBar(){
        setActionBarBackUpEnabled(true, backClickListener);
        setActionbarPrimaryText(getString(R.string.delete_send_quick_response));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back opens the settings screen in place of the default handling and reports the key as
        // not consumed.
        switch(keyCode){
        case KeyEvent.KEYCODE_BACK:
        openSettings();
        break;
        default:
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Opens QuickResponseSetting2 through an explicit component and then finishes this activity,
     * so Back from settings does not return here.
     */
    final void openSettings(){
        Intent intent = new Intent();
        final ComponentName componentName =
                new ComponentName("com.htc.calendar",
                        "com.htc.calendar.QuickResponseSetting2");
        intent.setComponent(componentName);
        startActivity(intent);
        finish();
    }
}
