/*
 * Shows the activity's options menu as a list, keeping only the items whose entry in
 * menuItemVisibility is true. List positions count visible items only. getCount counts them,
 * getTitleString walks the menu to the position-th visible item, and getItem maps a position back
 * through getRealMenuIndex. menuItemVisibility needs an entry for every menu index, because each
 * index is looked up there.
 */
package com.htc.calendar;

import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.htc.lib1.cc.widget.HtcListItem1LineCenteredText;

class ActionMenuAdapter extends BaseAdapter
{
  final EventInfoActivity act;

  ActionMenuAdapter(EventInfoActivity activity)
  {
    this.act = activity;
  }

  // Title of the position-th visible menu item
  private String getTitleString(int position)
  {
    Log.v("EventInfoActivity", "getTitleString position = " + position);
    int count = 0;
    // Example: with visibility {true, false, true}, position 1 skips index 1 and returns the title
    // at index 2. A position past the visible count ends the loop and returns an empty title.
    for (int index = 0; index < this.act.optionsMenu.size(); index++)
    {
      if (!this.act.menuItemVisibility.get(index).booleanValue())
        continue;
      if (count == position)
        return this.act.optionsMenu.getItem(index).getTitle().toString();
      count++;
    }
    Log.v("EventInfoActivity", "getTitleString position = " + position + ", return ");
    return "";
  }

  @Override
  public int getCount()
  {
    int count = 0;
    int index = 0;
    // A null menu gives zero rows, while getTitleString itself does not check for null.
    if (this.act.optionsMenu != null)
      for (index = 0; index < this.act.optionsMenu.size(); index++)
        if (this.act.menuItemVisibility.get(index).booleanValue())
          count++;
    return count;
  }

  @Override
  public Object getItem(int position)
  {
    MenuItem menuItem;
    if (this.act.optionsMenu != null)
    {
      // Position counts only visible items, as in getView.
      menuItem = this.act.optionsMenu.getItem(this.act.getRealMenuIndex(position));
    }
    else
    {
      Log.e("EventInfoActivity", "ActionAdapter mMenu is null!");
      menuItem = null;
    }
    return menuItem;
  }

  @Override
  public long getItemId(int position)
  {
    // The id is the visible position, not the menu item's own id.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    // Only new rows are inflated and tagged with a holder. Recycled rows reuse their tagged
    // holder, so the title is set again on every call.
    if (convertView == null)
    {
      convertView = this.act.getLayoutInflater().inflate(R.layout.action_menu_list_item, null);
      ActionItemHolder newHolder = new ActionItemHolder(this);
      newHolder.itemView = ((HtcListItem1LineCenteredText)convertView.findViewById(R.id.text1));
      convertView.setTag(newHolder);
    }
    ActionItemHolder holder = (ActionItemHolder)convertView.getTag();
    String title = getTitleString(position);
    holder.itemView.setText(title);
    return convertView;
  }
}
