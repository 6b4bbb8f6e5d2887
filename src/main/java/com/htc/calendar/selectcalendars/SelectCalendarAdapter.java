/*
 * Lists top-level calendars, one checkbox row each, and opens a dialog for any row with several
 * sub-calendars so each child can be toggled on its own. Checkbox state lives in two parallel
 * arrays, checkedMainItems (one per row) and checkedSubItems (one per dialog row), apart from the
 * CalendarData visible and globalVisible fields until a save copies it across. Saving builds
 * ContentProviderOperation batches on CalendarContract.Calendars, sets VISIBLE and SYNC_EVENTS,
 * and applies them through the ContentResolver. It also mirrors main visibility into the shared
 * main-visible list in CalendarContext, which is saved to preferences. Listener and handler
 * objects get this adapter and call back into its package-private methods, and both lists are
 * sorted by compare first so array indexes match list positions.
 */
package com.htc.calendar.selectcalendars;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.htc.calendar.AgendaFragment;
import com.htc.calendar.CalendarContext;
import com.htc.calendar.HtcAssetUtils;
import com.htc.calendar.HtcUtils;
import com.htc.calendar.HtcUtils.CalendarMainVisible;
import com.htc.calendar.MenuHelper;
import com.htc.calendar.R;
import com.htc.calendar.utils.IDataResult.ICalendarUpdateListener;
import com.htc.lib0.htcdebugflag.HtcWrapHtcDebugFlag;
import com.htc.lib1.HtcCalendarFramework.provider.HtcExCalendar;
import com.htc.lib1.cc.app.HtcProgressDialog;
import com.htc.lib1.cc.widget.HtcAlertDialog;
import com.htc.lib1.cc.widget.HtcCheckBox;
import com.htc.lib1.cc.widget.HtcIconButton;
import com.htc.lib1.cc.widget.HtcListItem;
import com.htc.lib1.cc.widget.HtcListItem2LineText;
import com.htc.lib1.cc.widget.HtcListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SelectCalendarAdapter extends ArrayAdapter<SelectCalendarAdapter.CalendarData> implements Comparator<SelectCalendarAdapter.CalendarData> {
    
    private static final String TAG = "SelectCalendarAdapter";
    /**
     * Turns on verbose logging of every ContentProviderResult after a batch is applied.
     */
    private static final boolean debugEnabled = HtcWrapHtcDebugFlag.Htc_DEBUG_flag;
    /**
     * The sub-calendar dialog last built; showSubCalendarDialog builds no new one while this one
     * is showing, and dismissAlertDialog drops the reference.
     */
    private HtcAlertDialog alertDialog;
    
    /**
     * Row whose sub-calendars were last opened; -1 equals AdapterView.INVALID_POSITION, so
     * updateParentVisible does nothing until showSubCalendarDialog has stored a row.
     */
    private int selectedPosition = -1;
    /**
     * Set by setAllChildrenVisible after it flips every hidden child, so updateMainCalendarsToDB
     * also writes each child's VISIBLE column; both update methods reset it.
     */
    private boolean pendingVisibleUpdate = false;
    /**
     * Shared scratch values, cleared before each operation is built so keys from the previous
     * calendar do not carry into the next update.
     */
    private final ContentValues contentValues = new ContentValues();
    private Context context;
    private final ContentResolver contentResolver;
    Resources resources;
    /**
     * One flag per entry of subCalendarList in its sorted order, seeded when the dialog opens,
     * read by AccountDetailAdapter and set to null at the end of saveSubCalendars.
     */
    boolean[] checkedSubItems = null;
    /**
     * One flag per adapter row, same index as getItem; stays null if the adapter was empty when
     * built.
     */
    boolean[] checkedMainItems = null;
    /**
     * The same list object the chosen CalendarData holds as its children, not a copy, so sorting
     * or clearing it changes that row's children.
     */
    ArrayList<CalendarData> subCalendarList = null;
    private HtcListView listView = null;
    private LayoutInflater inflater;
    private int layoutResId;
    
    /**
     * Orders calendars by display name without regard to case, e.g. "birthdays" comes before
     * "Holiday" because 'b' sorts before 'h'; a null display name throws.
     */
    public int compare(CalendarData o1, CalendarData o2) {
        return o1.getDisplayName().toLowerCase().compareToIgnoreCase(o2.getDisplayName().toLowerCase());
    }

    /**
     * Sorts the caller's list in place before building checkedMainItems, so flag i always belongs
     * to getItem(i); ArrayAdapter shows that same list.
     */
    public SelectCalendarAdapter(Context context, int textViewResourceId, ArrayList<CalendarData> objects) {
        super(context, textViewResourceId, objects);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        layoutResId = textViewResourceId;
        resources = this.context.getResources();
        contentResolver = this.context.getContentResolver();
        Collections.sort(objects,this);
        initCheckedMainItems();
    }
    
    /**
     * Seeds each row's checkbox flag from globalVisible (1 gives true); a null row keeps false,
     * and an empty adapter leaves the array null.
     */
    private void initCheckedMainItems(){

        if (getCount() > 0) {
            checkedMainItems = new boolean[getCount()];
            CalendarData mainItem ;
            for (int i = 0; i < getCount(); i++) {
                mainItem = getItem(i);
                if (mainItem != null) {
                    checkedMainItems[i] = mainItem.getGlobalVisible()==1?true:false;
                }
            }
        }
    }
    
    /**
     * Binds a main row: expand button, checkbox, divider and the two text lines, reusing a
     * ViewHolder kept under a keyed tag on recycled views.
     */
    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(layoutResId, parent, false);
            holder = new  ViewHolder();
            holder.listItem = (HtcListItem) view.findViewById(R.id.item);
            holder.twoLineText = (HtcListItem2LineText) view.findViewById(R.id.hltTwoLineItem1);
            holder.checkBox = (HtcCheckBox) view.findViewById(R.id.checkBox);
            holder.iconButton = (HtcIconButton) view.findViewById(R.id.list_expand_btn);
            view.setTag(R.id.select_calendars_list_item_holder, holder);
        } else {
            holder = (ViewHolder) view.getTag(R.id.select_calendars_list_item_holder);
        }
        // Only a ViewGroup row is bound; any other view is returned untouched.
        if(view == null || !(view instanceof ViewGroup)){
            return view;
        }
        try {
            if (getCount() > 0) {
                CalendarData itemData = getItem(pos);
                if (itemData != null) {
                    
                    // The expand button appears only for rows with more than one child, and its
                    // tag carries the position so its click listener can find the row.
                    if(holder != null && holder.iconButton != null){
                        holder.iconButton.setIconResource(R.drawable.btn_expandlist_list_up_down);
                        if (itemData.hasChildCalendar()) {
                            holder.iconButton.setVisibility(View.VISIBLE);
                        }
                        else {
                            holder.iconButton.setVisibility(View.GONE);
                        }
                        holder.iconButton.setWidth(HtcAssetUtils.getLastComponentWidth(this.context, 0));
                        holder.iconButton.setOnClickListener(itemButtonClickListener);
                        holder.iconButton.setTag(Integer.valueOf(pos));
                    }
                    
                    int calendarColor = itemData.getColor();
                    long calendarID = itemData.getCalendarID();
                    String calendarDisplayName = itemData.getDisplayName();
                    String accountName = itemData.getAccountName();
                    String accountType = itemData.getAccountType();
                    @SuppressWarnings("unused")
                    int vis = itemData.getVisible();
                    int globalVisible = itemData.getGlobalVisible();
                    // E.g. checkedMainItems {true,false} at pos 1 gives unchecked even when
                    // globalVisible is 1; the stored value is used only when pos is outside the
                    // array.
                    boolean isChecked = false;
                    // the pending checkbox state wins over the stored global visibility
                    if ((checkedMainItems.length > 0 && pos < checkedMainItems.length
                            ? (checkedMainItems[pos] ? 1 : 0) : globalVisible) == 1) {
                        isChecked = true;
                    }
                    // The position tag lets the shared CheckBoxCheckedListener map a toggle back
                    // to its row.
                    if (holder != null && holder.checkBox != null) {
                        holder.checkBox.setTag(Integer.valueOf(pos));
                        holder.checkBox.setChecked(isChecked);
                        holder.checkBox.setVisibility(View.VISIBLE);
                        holder.checkBox.setOnCheckedChangeListener(mCheckBoxClickeListener);                         
                    }
                    
                    // This plain tag sits in a separate slot from the keyed ViewHolder tag, so the
                    // holder lookup on reuse still works.
                    view.setTag(Integer.valueOf(R.id.select_dalendars_list_item_checkbox));
                    
                    if (holder != null && holder.listItem != null) {
                        // The divider uses the same more-than-one-child test as the expand button,
                        // so both appear together.
                        if (itemData.getSubCalendar() != null && itemData.getSubCalendar().size() > 1) {
                            holder.listItem.setVerticalDividerEnabled(true);
                        }
                        else {
                            holder.listItem.setVerticalDividerEnabled(false);
                        }
                    }
                    
                    String calendarString = resources.getText(R.string.hlt_calendar_list_view_activity_title).toString();
                    String calendarDisplayStr = calendarDisplayName;
                    
                    
                    // These label overrides run in order, so when an account type matches more
                    // than one test the last match wins; the my-calendar case also replaces the
                    // secondary line.
                    if (accountType.contains(HtcExCalendar.getHtcGreetingAccountType())) {                        
                        calendarDisplayStr = context.getString(R.string.greeting_account_name);
                    }
                    
                    if (HtcUtils.isTaskAcoountType(accountType)) {                        
                        calendarDisplayStr = context.getString(R.string.local_calendar_displayName);
                    }
                    
                    if (HtcUtils.isGoogleAccount(accountType)) {                        
                        calendarDisplayStr = context.getString(R.string.google_title).toString();
                    }
                                        
                    if(resources!=null && HtcUtils.isCTMyCalendarAcoountType(accountType)) {
                        calendarDisplayStr = resources.getText(R.string.my_calendar).toString();
                        accountName = resources.getText(R.string.my_calendar_subtitle).toString();
                    }
                    
                    if(holder!=null && holder.twoLineText != null){  
                        // The primary line is tinted with the calendar colour after
                        // HtcAssetUtils.addAlphaValue adjusts it.
                        int copiedCalendarColor = HtcAssetUtils.addAlphaValue(calendarColor);   
                        TextView primaryText = holder.twoLineText.getPrimaryTextView();
                        if (primaryText != null) { 
                            primaryText.setTextColor(copiedCalendarColor);
                        }
                        holder.twoLineText.setPrimaryText(calendarDisplayStr);                        
                        holder.twoLineText.setSecondaryText(accountName);                    
                    }
                } else {
                    Log.v(TAG, "itemData is empty.");
                }
            } else {
                Log.v(TAG, "getCount is 0.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }
    
    /**
     * One listener shared by all main rows; it reads the row from the checkbox tag.
     */
    public CompoundButton.OnCheckedChangeListener mCheckBoxClickeListener = new CheckBoxCheckedListener(this);
    
    private View.OnClickListener itemButtonClickListener = new IconButtonClickListener(this);    
    
    /**
     * Stores pos as selectedPosition even when no dialog opens, then builds the dialog only if
     * none is showing and the row has children. The children are sorted first so checkedSubItems,
     * seeded from each child's visible flag, lines up with AccountDetailAdapter rows. The title is
     * "display name / account name", with the Google title used for Google accounts.
     */
    final void showSubCalendarDialog(int pos) {
        if(positiveClickListener != null){
            selectedPosition = pos;
            if (this.alertDialog == null
                    || (this.alertDialog != null && !this.alertDialog.isShowing())) {
                CalendarData itemData;
                if (getCount() > 0) {
                    itemData = getItem(selectedPosition);
                    if (itemData != null) {
                        subCalendarList = itemData.getSubCalendar();
                        if (subCalendarList != null && subCalendarList.size() > 0) {
                            Collections.sort(subCalendarList, this);
                            AccountDetailAdapter adapter = new AccountDetailAdapter(this, context,
                                    R.layout.alert_dialog_list_item_checkbox_2_lines, subCalendarList);
                            
                            CharSequence[] dialogItems = new CharSequence[subCalendarList
                                    .size()];
                            checkedSubItems = new boolean[subCalendarList.size()];
                            
                            for (int i = 0; i < subCalendarList.size(); i++) {
                                CalendarData subItemData = subCalendarList
                                        .get(i);
                                if (subItemData != null) {
                                    String calendarDisplayStr = subItemData
                                            .getDisplayName();
                                    
                                    // Same label overrides as AccountDetailAdapter uses, so the
                                    // dialog and its rows agree.
                                    if (HtcUtils.isCalendarAcoountType(subItemData.getAccountType())) {
                                        calendarDisplayStr = resources.getString(R.string.one_option_item_text);
                                    }
                                    
                                    if (HtcUtils.isTaskAcoountType(subItemData.getAccountType())) {  
                                        calendarDisplayStr = resources.getText(R.string.local_calendar_displayName).toString();
                                    }
                                    
                                    dialogItems[i] = calendarDisplayStr;
                                    checkedSubItems[i] = subItemData
                                            .getVisible() == 1 ? true
                                            : false;
                                }
                            }
                            
                            String accountDisplayName = itemData
                                    .getDisplayName();
                            if (HtcUtils.isGoogleAccount(itemData.getAccountType())) {
                                accountDisplayName = resources
                                        .getString(R.string.google_title);
                            }
                            
                            // The adapter is set with a null listener; the real item handler is
                            // attached to the list after show, once getListView returns the
                            // dialog's list.
                            HtcAlertDialog dialog = new HtcAlertDialog.Builder(
                                    (Activity) context)
                                    .setTitle(accountDisplayName
                                            + " / "
                                            + itemData.getAccountName())
                                    .setAdapter(adapter, null)
                                    .setPositiveButton(R.string.okay_text,
                                            positiveClickListener)
                                    .setNegativeButton(R.string.cancel_text,
                                            negativeClickListener).show();
                            dialog.getListView().setOnItemClickListener(itemClickListener);
                            alertDialog = dialog;
                        }
                    }
                }
                
                if (pos == AdapterView.INVALID_POSITION && this.alertDialog != null) {
                    alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                }
            }
        }
    }
    
    
    private DialogInterface.OnClickListener positiveClickListener = 
            new PositiveClickListener(this );
    
    private DialogInterface.OnClickListener negativeClickListener = new NegativeClickListener(this);
    
    /**
     * Marks the agenda as needing a reload, broadcasts CALENDARS_PICKER_CHANGED, and refreshes the
     * account title in the menu.
     */
    final void notifyCalendarPickChanged() {
        AgendaFragment.setCalendarPickChanged();
        Intent changeIntent = new Intent("com.htc.calendar.action.CALENDARS_PICKER_CHANGED");
        context.sendBroadcast(changeIntent);
        MenuHelper.updateAccountTitle(context);
    }
     
    /**
     * Posts message 1 to handler and returns at once; the save itself runs when UpdateHandler
     * handles it.
     */
    public void saveMainCalendars() {
        Message msg = handler.obtainMessage(1);
        handler.sendMessage(msg);
    }
    
    /**
     * Posts message 3 to handler for UpdateHandler to process.
     */
    final void sendUpdateMessage(){
        Message msg = handler.obtainMessage(3);
        handler.sendMessage(msg);
    }
    
    /**
     * Writes every row at once. Each row's checkbox flag is copied into globalVisible and recorded
     * in the shared main-visible list. VISIBLE is written only for rows with at most one child,
     * and SYNC_EVENTS is always set to 1. Each child is recorded with its parent's state. E.g. a
     * checked row with three children after setAllChildrenVisible(true) gets SYNC_EVENTS only, and
     * each child gets VISIBLE=1, SYNC_EVENTS=1, with all four ids marked true in the list.
     */
    public void updateMainCalendarsToDB() {
        ArrayList<ContentProviderOperation> operList = new ArrayList<ContentProviderOperation>();
        
        ArrayList<HtcUtils.CalendarMainVisible> mainVisibleList = CalendarContext.getInstance().getMainVisibleList();
        CalendarData mainItem, subItem;
        // Returns early only when the adapter is empty and the flags are null together; otherwise
        // an empty batch can still be saved and applied.
        if (getCount() <= 0 && checkedMainItems == null) {
            Log.i(TAG, "getCount <=0 or checkedMainItems is null.");
            return;
        }
        if (getCount() > 0 && checkedMainItems != null) {

            for (int i = 0; i < getCount(); i++) {
                mainItem = getItem(i);
                if (mainItem != null) {
                    mainItem.setGlobalVisible(this.checkedMainItems[i]);
                    long id = mainItem.getCalendarID();
                    Uri uri = ContentUris.withAppendedId(
                            CalendarContract.Calendars.CONTENT_URI, id);
                    contentValues.clear();
                    Log.d(TAG, "updateMainCalendarsToDB, _id = " + id + ", mainItem.getGlobalVisible() = " + mainItem.getGlobalVisible());
                    HtcUtils.updateMainVisibleListByCalendarId(mainVisibleList, new HtcUtils.CalendarMainVisible(id,mainItem.getGlobalVisible()==1?true:false,
                            mainItem.getAccountName(),mainItem.getAccountType()));
                    
                    if (mainItem.getSubCalendar() == null
                            || (mainItem.getSubCalendar() != null && mainItem
                                    .getSubCalendar().size() <= 1)) {
                        contentValues.put(Calendars.VISIBLE, mainItem.getGlobalVisible());
                    }
                    
                    contentValues.put(Calendars.SYNC_EVENTS, 1);
                    operList.add(ContentProviderOperation.newUpdate(uri)
                            .withValues(contentValues).build());
                    
                    ArrayList<CalendarData> tmpList = mainItem.getSubCalendar();
                    if (tmpList != null) {
                        int count = tmpList.size();
                        for (int j = 0; j < count; j++) {
                            subItem = tmpList.get(j);
                            if (subItem != null) {
                                long id2 = subItem.getCalendarID();
                                uri = ContentUris.withAppendedId(
                                        CalendarContract.Calendars.CONTENT_URI, id2);
                                contentValues.clear();
                                // Child VISIBLE is written only after setAllChildrenVisible
                                // changed the children; otherwise their own visibility in the
                                // provider is left as it is.
                                if (this.pendingVisibleUpdate) {
                                    contentValues.put(Calendars.VISIBLE, subItem.getVisible());
                                }
                                Log.d(TAG, "updateMainCalendarsToDB _subid = " + id2 + ", mainvisible = " + (subItem.getGlobalVisible()==1 && subItem.getVisible() == 1) + ", subItem.getGlobalVisible() = " 
                                        + subItem.getGlobalVisible() + ", subItem.getVisible() = " + subItem.getVisible() + ",mainItem.getGlobalVisible() = " + mainItem.getGlobalVisible());
                                HtcUtils.updateMainVisibleListByCalendarId(mainVisibleList, new HtcUtils.CalendarMainVisible(id2,mainItem.getGlobalVisible()==1?true:false, subItem.getAccountName(),subItem.getAccountType()));
                                contentValues.put(Calendars.SYNC_EVENTS, 1);
                                operList.add(ContentProviderOperation.newUpdate(uri)
                                        .withValues(contentValues).build());
                            }
                            else{
                                Log.i(TAG, "subItem is null");
                            }  
                        }
                    }
                    
                }
                else{
                    Log.i(TAG, "mainItem is null");
                }    
            }   

        }
        
        // Cleared before the batch runs, so a failed batch still clears the pending child update.
        this.pendingVisibleUpdate = false;
        ContentProviderResult[] results = null;
        try {
            // Preferences are saved before the batch; batch exceptions are only logged, so after a
            // failure the preferences and the provider can disagree.
            CalendarContext.getInstance().saveMainVisibleListToPreference(mainVisibleList);
            results = contentResolver.applyBatch(CalendarContract.AUTHORITY,
                    operList);
            if (SelectCalendarAdapter.debugEnabled) {
                for (int i = 0; i < results.length; i++) {
                    Log.v(TAG, "results = " + results[i].toString());
                }
            }
        } catch (RemoteException e) {
            Log.w(SelectCalendarAdapter.TAG, "Ignoring unexpected remote exception", e);
        } catch (OperationApplicationException e) {
            Log.w(SelectCalendarAdapter.TAG, "Ignoring unexpected exception", e);
        }                  
    }
    
    /**
     * Logs the list size, then each entry's id and main-visible flag at info level.
     */
    public static void logUpdateVisibleList(ArrayList<HtcUtils.CalendarMainVisible> mainVisibleList){
        Log.i(TAG, "logUpdateVisibleList mainVisibleList.size = " + mainVisibleList.size());
        for (int k = 0; k < mainVisibleList.size(); k++) {
            Log.i(TAG, "logUpdateVisibleList item i = " + k + ", id = " + mainVisibleList.get(k).getId()+ ", mainvisible = " + mainVisibleList.get(k).getMainVisible());
        }
    }
    
    /**
     * Optional listener, told by finishCalendarsUpdate when an update is complete; null means no
     * one is told.
     */
    private ICalendarUpdateListener calendarsUpdateListener = null;   
    
    public void setCalendarsUpdateListener(ICalendarUpdateListener listener) {
        this.calendarsUpdateListener = listener;
    }    
    
    
    /**
     * Copies the dialog's checkbox flags into each child's visible field, writes VISIBLE and
     * SYNC_EVENTS=1 per child, and counts visible children. E.g. three children with two checked
     * gives visibleCount 2 and subCount 3. Only after the batch succeeds does updateParentVisible
     * adjust the parent; checkedSubItems is set to null in every case that reaches the batch.
     */
    @SuppressWarnings("deprecation")
    final void saveSubCalendars() {
        ArrayList<ContentProviderOperation> operList = new ArrayList<ContentProviderOperation>();
        // Returns early only when the child list and the flags are both null.
        if (subCalendarList == null && checkedSubItems == null) {
            Log.i(TAG, "sublist or checkedSubItems is null.");
            return;
        }
        CalendarData subItem;
        int subCount = 0;
        int visibleCount = 0;
        if (subCalendarList != null) {
            subCount = subCalendarList.size();
            for (int i = 0; i < subCount; i++) {
                subItem = subCalendarList.get(i);
                subItem.setVisible(checkedSubItems[i]);
                if (subItem != null) {
                    long id = subItem.getCalendarID();

                    Uri uri = ContentUris.withAppendedId(
                            CalendarContract.Calendars.CONTENT_URI, id);
                    contentValues.clear();
                    contentValues.put(Calendars.VISIBLE, subItem.getVisible());
                    contentValues.put(Calendars.SYNC_EVENTS, 1);
                    operList.add(ContentProviderOperation.newUpdate(uri)
                            .withValues(contentValues).build());
                    if (subItem.getVisible() == 1) {
                        visibleCount++;
                    }
                } else {
                    Log.i(TAG, "subItem is null.");
                }
            }
        }
        
        ContentProviderResult[] results = null;
        try {
            results = contentResolver.applyBatch(CalendarContract.AUTHORITY,
                    operList);
            if (debugEnabled) {
                for (int i = 0; i < results.length; i++) {
                    Log.v(TAG, "results = " + results[i].toString());
                }
            }
            updateParentVisible(visibleCount, subCount);            
        } catch (RemoteException e) {
            Log.w(TAG, "Ignoring unexpected remote exception", e);
        } catch (OperationApplicationException e) {
            Log.w(TAG, "Ignoring unexpected exception", e);
        }
        checkedSubItems = null;
    }
    
    /**
     * Clearing subCalendarList also empties the children of the CalendarData it came from, since
     * it is the same list object.
     */
    public void release() {
        if (subCalendarList != null) {
            subCalendarList.clear();
            subCalendarList = null;
        }
        if (checkedSubItems != null) {
            checkedSubItems = null;
        }
        if (checkedMainItems != null) {
            checkedMainItems = null;
        }
    }
    
    /**
     * Sends the picker-changed broadcast before telling the listener.
     */
    final void finishCalendarsUpdate() {
        notifyCalendarPickChanged();
        notifyCalendarsUpdateCompleted();
    }
    
    private void notifyCalendarsUpdateCompleted() {
        if (calendarsUpdateListener != null) {
            calendarsUpdateListener.onCalendarsUpdateCompleted();
        }
    }
    
    /**
     * Shows a new progress dialog only when none exists or the current one is hidden; one already
     * showing is left alone, and any exception from showing is logged.
     */
    public void showProgressDialog() {
        try {
            String title = context.getResources().getString(R.string.searching_calendar_progress_title);
            String message = context.getResources().getString(R.string.loading_message);
            if (progressDialog == null
                    || (progressDialog != null && !progressDialog.isShowing())) {
                progressDialog = HtcProgressDialog.show(context, title, message);
            } else {
                if (progressDialog == null) {
                    progressDialog = HtcProgressDialog.show(context, title, message);
                }
                else { // do nothing when progress dialog is showing.
                    Log.v(TAG, "ProgressDialog is showing, do nothing");
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "show dialog error :", e);
        }
    }    
    
    /**
     * Dismisses only a showing dialog; an IllegalArgumentException from dismiss is logged and
     * swallowed.
     */
    public void dismissProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "dismiss dialog error");
        }
    }    
    
    /**
     * Always drops the reference, so the next showSubCalendarDialog builds a fresh dialog.
     */
    public void dismissAlertDialog(){
        if (this.alertDialog != null) {
            if (this.alertDialog.isShowing()) {
                this.alertDialog.dismiss();
            }
        }
        this.alertDialog = null;
    }
    
    /**
     * Syncs the selected parent with how many of its children are visible. With three children, 0
     * visible unchecks the parent and 3 checks it, both followed by a write and a UI refresh. With
     * 1 or 2 visible the parent is left as is, and each child's own globalVisible is recorded in
     * the shared list and saved to preferences.
     */
    private void updateParentVisible(int mainVisibleCount,int subSize){
        if (this.selectedPosition == AdapterView.INVALID_POSITION) {
            return;
        }
        
        CalendarData mainItem;
        mainItem = getItem(selectedPosition);

        if (mainItem == null || this.checkedMainItems == null) {
            return;
        }

        boolean isRefresh = false;
        if (mainVisibleCount == 0) {
            this.checkedMainItems[this.selectedPosition] = false;
            mainItem.setGlobalVisible(false);
            isRefresh = true;
        }
        else {
            // This partial case compares against subCalendarList, the dialog's list, but loops
            // over the row's own children; for the dialog's row these are the same list.
            if (subSize != 0 && mainVisibleCount < this.subCalendarList.size()) {

                CalendarData tmpItem = null;
                ArrayList<CalendarData> tmpList = mainItem.getSubCalendar();
                ArrayList<HtcUtils.CalendarMainVisible> mainVisibleList = CalendarContext.getInstance().getMainVisibleList();
                for (int j = 0; j < tmpList.size(); j++) {
                    tmpItem = tmpList.get(j);
                    Log.i(TAG, "updateParent item calendarid = " + tmpItem.getCalendarID() 
                            + ", mainvisible = " + (tmpItem.getGlobalVisible()==1)
                            + ", item.getVisible() =" + tmpItem.getVisible());
                    HtcUtils.updateMainVisibleListByCalendarId(mainVisibleList, new HtcUtils.CalendarMainVisible(tmpItem.getCalendarID(),tmpItem.getGlobalVisible()==1?true:false, tmpItem.getAccountName(),tmpItem.getAccountType()));
                }
                CalendarContext.getInstance().saveMainVisibleListToPreference(mainVisibleList);
            }
        }

        // With subSize 0 this never fires, so a row without children is only ever unchecked here.
        if (subSize != 0 && mainVisibleCount == subSize) {
            this.checkedMainItems[this.selectedPosition] = true;
            mainItem.setGlobalVisible(true);
            isRefresh = true;
        }

        if (isRefresh) {
            // Writes the parent row, then refreshes the list on the UI thread when the context is
            // an Activity.
            updateMainCalendarsToDbByPosition(this.selectedPosition);
            if (this.context != null && this.context instanceof Activity) {
                ((Activity) this.context).runOnUiThread(new UiThreadRefresher(this));
            }
        }
    }
    
    /**
     * Acts only when the row is not globally visible, has more than one child, and every child is
     * hidden. E.g. two children with visible 0 are both set to isVisible; if either is visible
     * nothing changes. subCalendarList is pointed at this row's children even when nothing
     * changes.
     */
    final void setAllChildrenVisible(int pos, boolean isVisible){

        CalendarData mainItem = getItem(pos);

        if (mainItem != null) {
            boolean isMainVisible = (mainItem.getGlobalVisible() == 1);
            if (!isMainVisible && mainItem.hasChildCalendar()) {
                this.subCalendarList = mainItem.getSubCalendar();
                if (this.subCalendarList != null) {
                    int count = this.subCalendarList.size();
                    if (count > 0) {
                        int hiddenCount = 0;
                        for (int i = 0; i < count; i++) {
                            if (this.subCalendarList.get(i).getVisible() != 1) {
                                hiddenCount++;
                            }
                        }
                        
                        if (hiddenCount > 0 && hiddenCount == count) {
                            for (int i = 0; i < count; i++) {
                                this.subCalendarList.get(i).setVisible(isVisible);
                            }
                            this.pendingVisibleUpdate = true;
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Writes one row. position must be a valid index, since getItem looks it up in the list. The
     * checkbox flag goes into globalVisible. Children in subCalendarList are recorded in the
     * shared list with the parent's state. The parent gets VISIBLE only if it has at most one
     * child, and its children get SYNC_EVENTS=1 but never VISIBLE.
     */
    public void updateMainCalendarsToDbByPosition(int position) {
        ArrayList<ContentProviderOperation> operList = new ArrayList<ContentProviderOperation>();
        ArrayList<HtcUtils.CalendarMainVisible> mainVisibleList = CalendarContext.getInstance().getMainVisibleList();
        CalendarData mainItem, subItem;
        mainItem = getItem(position);
        if (mainItem == null || this.checkedMainItems == null) {
            Log.i(TAG, "mainItem is null or checkedMainItems is null.");
            return;
        }
        if (this.checkedMainItems != null && mainItem != null) {      
            mainItem.setGlobalVisible(this.checkedMainItems[position]);
            long id = mainItem.getCalendarID();
            Uri uri = ContentUris.withAppendedId(CalendarContract.Calendars.CONTENT_URI, id);
            contentValues.clear();
            // subCalendarList is whatever list the dialog or setAllChildrenVisible last set, which
            // is this row's children only if one of them last acted on this row.
            if ((subCalendarList != null) && (subCalendarList.size() > 0)) {
                for (int i = 0; i < subCalendarList.size(); i++) {
                    subItem = subCalendarList.get(i);
                    id = subItem.getCalendarID();
                    HtcUtils.updateMainVisibleListByCalendarId(mainVisibleList, new HtcUtils.CalendarMainVisible(subItem.getCalendarID(), 
                            mainItem.getGlobalVisible() == 1 ? true : false,subItem.getAccountName(),subItem.getAccountType()));
                }
            }
            if (mainItem.getSubCalendar() == null	|| (mainItem.getSubCalendar() != null && mainItem.getSubCalendar().size() <= 1)) {
                contentValues.put(Calendars.VISIBLE, mainItem.getGlobalVisible());
            }

            contentValues.put(Calendars.SYNC_EVENTS, 1);
            operList.add(ContentProviderOperation.newUpdate(uri).withValues(contentValues).build());

            ArrayList<CalendarData> tmpList = mainItem.getSubCalendar();

            if (tmpList != null) {
                int count = tmpList.size();

                for (int j = 0; j < count; j++) {
                    subItem = tmpList.get(j);
                    if (subItem != null) {
                        long id2 = subItem.getCalendarID();
                        uri = ContentUris.withAppendedId(CalendarContract.Calendars.CONTENT_URI, id2);
                        contentValues.clear();
                        contentValues.put(Calendars.SYNC_EVENTS, 1);
                        operList.add(ContentProviderOperation.newUpdate(uri).withValues(contentValues).build());
                    }
                    else {
                        Log.i(TAG, "subItem is null");
                    }
                }
                // Reset only when the row has a child list, since only then were the children part
                // of this write.
                this.pendingVisibleUpdate = false;
            }
        }
        else {
            Log.i(TAG, "mainItem is null or checkedMainItems is null.");
        }
        ContentProviderResult[] results = null;
        try {
            CalendarContext.getInstance().saveMainVisibleListToPreference(mainVisibleList);
            results = contentResolver.applyBatch(CalendarContract.AUTHORITY,operList);
            if (debugEnabled) {
                for (int i = 0; i < results.length; i++) {
                    Log.v(TAG, "results = " + results[i].toString());
                }
            }
        } catch (RemoteException e) {
            Log.w(TAG, "Ignoring unexpected remote exception", e);
        } catch (OperationApplicationException e) {
            Log.w(TAG, "Ignoring unexpected exception", e);
        }
    }    
    
    /**
     * saveMainCalendars and sendUpdateMessage post their messages here; UpdateHandler gets this
     * adapter to act on.
     */
    Handler handler = new UpdateHandler(this);
    
    /**
     * Attached to the sub-calendar dialog's list after it is shown.
     */
    private AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);

    private HtcProgressDialog progressDialog;

    /**
     * One calendar, or an account entry with child calendars. The setters store true as 1 and
     * false as 0, which the getters return.
     */
    public static class CalendarData {
        final int calendarID;
        private String accountType;
        private String accountName;
        private String displayName;
        private int color;
        /**
         * The calendar's own visibility flag, written to the provider's VISIBLE column by
         * saveSubCalendars.
         */
        private int visible;
        private String ownerAccount;
        private ArrayList<CalendarData> subCalendar;
        private int parentID;
        /**
         * Main-list visibility flag, seeded into checkedMainItems and overwritten from it on each
         * save.
         */
        private int globalVisible;

        public CalendarData(int calendarID, String accountType, String accountName, String calendarDisplayName, int calendarColor, int visible, String ownerAccount, int parentID, ArrayList<CalendarData> subCalendar, int globalVisible) {
            this.calendarID = calendarID;
            this.accountType = accountType;
            this.accountName = accountName;
            this.displayName = calendarDisplayName;
            this.color = calendarColor;
            this.visible = visible;
            this.ownerAccount = ownerAccount;
            this.subCalendar = subCalendar;
            this.parentID = parentID;
            this.globalVisible = globalVisible;
        }

        public int getCalendarID() {
            return this.calendarID;
        }

        public int getParentID() {
            return this.parentID;
        }

        public String getAccountType() {
            return this.accountType;
        }

        public String getAccountName() {
            return this.accountName;
        }

        public String getDisplayName() {
            return this.displayName;
        }

        public int getColor() {
            return this.color;
        }

        public int getVisible() {
            return this.visible;
        }

        public String getOwnerAccount() {
            return this.ownerAccount;
        }

        public void setVisible(boolean visible) {
            this.visible = visible ? 1 : 0;
        }

        public void setGlobalVisible(boolean visible) {
            this.globalVisible = visible ? 1 : 0;
        }

        public int getGlobalVisible() {
            return this.globalVisible;
        }

        public void setSubCalendar(ArrayList<CalendarData> subCalendar) {
            this.subCalendar = subCalendar;
        }

        public ArrayList<CalendarData> getSubCalendar() {
            return this.subCalendar;
        }

        /**
         * A single child does not count, e.g. a one-element list gives false, so such rows get no
         * expand button and write their own VISIBLE.
         */
        public boolean hasChildCalendar() {
            return getSubCalendar() != null && getSubCalendar().size() > 1;
        }
    }

    /**
     * Binds the rows of the sub-calendar dialog. It reads the owner's checkedSubItems, so
     * showSubCalendarDialog must build that array before the dialog shows; getView dereferences it
     * without a null check.
     */
    public static class AccountDetailAdapter extends ArrayAdapter<CalendarData> {
        final SelectCalendarAdapter owner;
        private Context context;
        private ArrayList<CalendarData> items;
        private LayoutInflater inflater;
        private int layoutResId;

        public AccountDetailAdapter(SelectCalendarAdapter owner, Context context, int textViewResourceId, ArrayList<CalendarData> objects) {
            super(context, textViewResourceId, objects);
            this.owner = owner;
            this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
            this.context = context;
            this.items = objects;
            this.layoutResId = textViewResourceId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHolder holder;
            if (view == null) {
                view = this.inflater.inflate(this.layoutResId, parent, false);
                holder = new ViewHolder();
                holder.listItem = (HtcListItem) view.findViewById(R.id.list_item);
                holder.twoLineText = (HtcListItem2LineText) view.findViewById(R.id.text1);
                holder.checkBox = (HtcCheckBox) view.findViewById(R.id.checkBox);
                holder.iconButton = (HtcIconButton) view.findViewById(R.id.menuicon);
                view.setTag(2131624009, holder);
            } else {
                holder = (ViewHolder) view.getTag(2131624009);
            }
            CalendarData item = this.items.get(position);
            if (item != null) {
                // The dialog's pending flag overrides the stored visibility whenever position
                // falls inside the array.
                int isChecked = item.getVisible();
                if (this.owner.checkedSubItems.length > 0 && position < this.owner.checkedSubItems.length) {
                    isChecked = this.owner.checkedSubItems[position] ? 1 : 0;
                }
                boolean checked = isChecked == 1;

                String calendarDisplayStr = item.getDisplayName();

                if (HtcUtils.isCalendarAcoountType(item.getAccountType())) {
                    calendarDisplayStr = this.owner.resources.getString(R.string.one_option_item_text);
                }

                // Label overrides match showSubCalendarDialog's, and the secondary line is hidden.
                if (HtcUtils.isTaskAcoountType(item.getAccountType())) {
                    calendarDisplayStr = this.owner.resources.getText(R.string.local_calendar_displayName).toString();
                }
                if (!(holder == null || holder.twoLineText == null)) {
                    int copiedCalendarColor = HtcAssetUtils.addAlphaValue(item.getColor());
                    TextView primaryText = holder.twoLineText.getPrimaryTextView();
                    if (primaryText != null) {
                        primaryText.setTextColor(copiedCalendarColor);
                    }
                    holder.twoLineText.setPrimaryText(calendarDisplayStr);
                    holder.twoLineText.setSecondaryTextVisibility(8);
                }
                if (holder != null && holder.checkBox != null) {
                    holder.checkBox.setChecked(checked);
                    holder.checkBox.setVisibility(View.VISIBLE);
                    // The position is stored under a keyed tag so SubCheckClickListener can update
                    // the matching checkedSubItems entry.
                    holder.checkBox.setTag(R.string.view_position, Integer.valueOf(position));
                }
            }
            // A new click listener is made on every bind, each holding this adapter.
            View.OnClickListener checkBoxClickListener = new SubCheckClickListener(this);
            if (holder != null && holder.checkBox != null) {
                holder.checkBox.setOnClickListener(checkBoxClickListener);
            }
            return view;
        }
    }
}
