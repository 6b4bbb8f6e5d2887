/*
 * Puts a drop-down title in the centre of an action bar, with a popup list of view choices
 * anchored to it. The constructor builds the title widget, the adapter chosen by dropDownType and
 * the popup, then sets the title text from a view-type string. Tapping the title shows the popup.
 * Picking a row dismisses it and passes the row's tab name to the registered
 * IDropDownMenuListener. getActionBarText2 maps view-type strings to resource text and caches the
 * result for getCurrentActionBarPrimaryText. After release, the popup methods only log, return
 * false or do nothing, because they check their fields for null.
 */
package com.htc.calendar.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;

import com.htc.calendar.R;
import com.htc.calendar.adapter.DropDownMenuAdapter;
import com.htc.calendar.debug;
import com.htc.lib1.cc.widget.ActionBarContainer;
import com.htc.lib1.cc.widget.ActionBarDropDown;
import com.htc.lib1.cc.widget.ListPopupWindow;

public class DropDownMenu implements  View.OnClickListener, AdapterView.OnItemClickListener
{
    private IDropDownMenuListener listener = null;

    protected Resources mResources;
    private Context context = null;
    private ActionBarContainer actionBarContainer = null;
    private ActionBarDropDown actionBarDropDown = null;
    private ListPopupWindow listPopupWindow = null;
    public DropDownMenuAdapter mDropDownMenuAdapter;
    private int dropDownType = 0;
    private String currentActionBarText = "";

    public DropDownMenu(Activity activity,
                         ActionBarContainer actionBarContainer,
                         String currentViewType,
                         int dropDownType)
    {
        // Strings are read through the application context, while the drop-down widget, adapter
        // and popup are built with the activity itself.
        context = activity.getApplicationContext();
        actionBarDropDown = new ActionBarDropDown( activity );
        actionBarDropDown.setOnClickListener( this );
        this.actionBarContainer = actionBarContainer;

        if(this.actionBarContainer != null){
            this.actionBarContainer.addCenterView( actionBarDropDown );
        }

        dismissDropDown();
        this.dropDownType = dropDownType;
        mDropDownMenuAdapter = DropDownMenuAdapter.buildDropDownMenuAdapter(activity, 0, this.dropDownType);

        listPopupWindow = new ListPopupWindow( activity );
        listPopupWindow.setAdapter( mDropDownMenuAdapter );
        listPopupWindow.setOnItemClickListener( this );

        actionBarDropDown.setArrowEnabled( true );
        actionBarDropDown.setPrimaryText( getActionBarText2(currentViewType) );
    }

    public void setDropDownMenuListener(IDropDownMenuListener listener){
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            debug.w("DropDownMenu", "view is null");
        }
        else if (listPopupWindow == null) {
            debug.w("DropDownMenu", "mListPopupWindow is null");
        }
        else if (view == actionBarDropDown) {
            listPopupWindow.setAnchorView( actionBarDropDown );
            listPopupWindow.show();
        }
    }

    public void updateActionBarCounter(int meetingCount )
    {
        // When dropDownType is 1, or after release has cleared the adapter, the count is ignored;
        // otherwise the adapter gets the new count and is told to redraw its rows.
        if (dropDownType == 1 || mDropDownMenuAdapter == null) {
            return;
        }

        mDropDownMenuAdapter.updateMeetingCount( meetingCount );
        mDropDownMenuAdapter.notifyDataSetChanged();
    }

    public void updateActionBarTitle(String currentViewType) {
        String actionBarText = getActionBarText2(currentViewType);
        if (actionBarDropDown != null) {
            actionBarDropDown.setPrimaryText(actionBarText);
        }
        if (actionBarContainer != null) {
            // While the container reports updating state 4, the text shown for that state is
            // replaced as well, so it matches the new title.
            if (actionBarContainer.getUpdatingState() == 4) {
                actionBarContainer.setUpdatingViewText(4, actionBarText);
            }
        }
    }

    private String getActionBarText2(String currentViewType)
    {
        // With no context the method returns an empty string and leaves the cached text unchanged.
        if(context == null) {
            debug.d("DropDownMenu", "getActionBarText() - mContext is null");
            return "";
        }

        Resources res = context.getResources();
        // currentViewType must not be null, and matching is exact and case-sensitive: for example,
        // "month" misses every branch, is logged, and gets the Month text.
        if (currentViewType.equals("Month")) {
            currentActionBarText = res.getString(R.string.action_bar_drop_down_menu_month);
        }
        else if (currentViewType.equals("Week")) {
            currentActionBarText = res.getString(R.string.action_bar_drop_down_menu_week);
        }
        else if (currentViewType.equals("Day")) {
            currentActionBarText = res.getString(R.string.action_bar_drop_down_menu_day);
        }
        else if (currentViewType.equals("Agenda")) {
            currentActionBarText = res.getString(R.string.action_bar_drop_down_menu_agenda);
        }
        else if (currentViewType.equals("Invitation")) {
            currentActionBarText = res.getString(R.string.action_bar_drop_down_menu_invitation);
        }
        else {
            debug.d("DropDownMenu", "getActionBarText() - else:" + currentViewType);
            currentActionBarText = res.getString(R.string.action_bar_drop_down_menu_month);
        }

        return currentActionBarText;
    }


    /**
     * Returns the text from the last getActionBarText2 call, which the constructor always makes,
     * so after construction this reflects the latest title request.
     */
    public String getCurrentActionBarPrimaryText() {
        return currentActionBarText;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id)
    {
        if (view == null) {
            debug.w("DropDownMenu", "view is null at " + position + " id:" + id);
        }
        else {
            // The popup's adapter must hold DropDownMenuItem objects, or this cast throws.
            DropDownMenuAdapter.DropDownMenuItem item = (DropDownMenuAdapter.DropDownMenuItem) adapterView.getAdapter().getItem(position);

            // The popup is closed before the listener runs, so it is already gone when the
            // listener switches views.
            dismissDropDown();
            if (listener != null) {
                listener.onCalendarsUpdateView(item.getTabName());
            }
        }
    }

    /**
     * Only drops references and does not dismiss a popup that is showing; call dismissDropDown
     * first if it should close.
     */
    public void release()
    {
        if (mDropDownMenuAdapter != null) {
            mDropDownMenuAdapter = null;
        }

        if (actionBarDropDown != null) {
            actionBarDropDown = null;
        }

        if (listPopupWindow != null) {
            listPopupWindow = null;
        }
    }

    public void dismissDropDown()
    {
        if (listPopupWindow != null) {
            listPopupWindow.dismiss();
        }
    }

    /**
     * Lets callers anchor the same list to any view instead of the action-bar title; a null view
     * or a released menu is ignored.
     */
    public void showPopupListByView(View view)
    {
        if (view == null || listPopupWindow == null) {
            return;
        }

        listPopupWindow.setAnchorView(view);
        listPopupWindow.show();
    }

    public void showPopupListByDropDown()
    {
        if (listPopupWindow != null) {
            listPopupWindow.setAnchorView( actionBarDropDown );
            listPopupWindow.show();
        }
    }

    /**
     * Also reports false once release has cleared the popup.
     */
    public boolean isListShow()
    {
        return listPopupWindow != null ? listPopupWindow.isShowing() : false;
    }

    public interface IDropDownMenuListener
    {
        void onCalendarsUpdateView(String calendarsTabName);
    }
}
