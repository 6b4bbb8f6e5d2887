/*
 * Binds a list of quick-response strings to rows whose widgets depend on a view mode: mode 3 adds
 * an edit button, mode 4 adds a delete check button whose state comes from QuickDeleteActivity,
 * and other modes show text only. getView inflates a row once, caches its widgets in a
 * QuickTextViewHolder stored as the view's tag, and rebinds the text and the mode-specific widgets
 * on every call. The add, edit and remove methods change the backing list directly, and getItem
 * and getCount read that same list.
 */
package com.htc.calendar;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.htc.lib1.cc.widget.HtcDeleteButton;
import com.htc.lib1.cc.widget.HtcImageButton;
import com.htc.lib1.cc.widget.HtcListItem;
import com.htc.lib1.cc.widget.HtcListItem2LineText;

import java.util.ArrayList;
import java.util.List;

public class QuickTextAdapter extends ArrayAdapter {

	private LayoutInflater inflater;
	private Context context;
	/** ArrayList where we should get QuickText items. */
	private ArrayList items;
	/** For item layout resource id. */
    private int itemLayoutId;

    /**
     * Set only by the five-argument constructor. Without it, delete-mode rows never read check
     * states.
     */
    private QuickDeleteActivity deleteActivity;


	// 1: List, 2: Add, 3: Edit, 4: Delete
	private int viewMode = 0;

	public QuickTextAdapter (Context context, int textViewResourceId, ArrayList adapterList, int mode) {
		super(context, textViewResourceId, adapterList);
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.items = adapterList;
		this.itemLayoutId = textViewResourceId;
		this.viewMode = mode;
	}

	/**
	 * Create an adapter for QuickText items.
	 * @param mode List=1, Add=2, Edit=3, Delete=4.
	 */
	public QuickTextAdapter(Context context, int textViewResourceId, ArrayList adapterList, int mode, QuickDeleteActivity act) {
		super(context, textViewResourceId, adapterList);
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.items = adapterList;
		this.itemLayoutId = textViewResourceId;
		this.viewMode = mode;
		this.deleteActivity = act;
	}

	@Override
	public View getView (int position, View convertView, ViewGroup parent) {

		View v = null;
		QuickTextViewHolder holder;

		// Widgets are looked up once per inflated row. A recycled row reuses the holder from its
		// tag, which works because the mode stays fixed for the adapter's lifetime.
		if (convertView == null) {

			v = this.inflater.inflate(this.itemLayoutId , parent, false);

			holder = new QuickTextViewHolder();
			holder.listItem = (HtcListItem) v.findViewById(R.id.list_item_wrapper);
			if (this.viewMode == 3) {
				holder.text = (HtcListItem2LineText) v.findViewById(R.id.list_item);
				holder.imageButton = (HtcImageButton) v.findViewById(R.id.list_image_button);
			} else if (this.viewMode == 4) {
				holder.text = (HtcListItem2LineText) v.findViewById(R.id.list_item);
				holder.deleteButton = (HtcDeleteButton) v.findViewById(R.id.delete_btn);
			} else {
				holder.text = (HtcListItem2LineText) v.findViewById(R.id.list_item);
			}

			v.setTag(holder);
		} else {
			v = convertView;
			holder = (QuickTextViewHolder) v.getTag();
		}

		if (holder != null) {
			if (items != null) {
				if (holder.text != null) {
					String quickText = (String) items.get(position);
					if (holder.text != null) {
						holder.text.setPrimaryText(quickText);
						holder.text.setSecondaryTextVisibility(View.GONE);
					}
				}
			} else {
				Log.v("QuickTextAdapter", "mQTextList is empty.");
			}

			if (this.viewMode == 4) {
				if (holder.listItem != null) {
					holder.listItem.setLastComponentAlign(true);
				}
				if (holder.deleteButton != null) {
					holder.deleteButton.setVisibility(View.VISIBLE);
					if (deleteActivity != null) {

						boolean[] checkedStatus = this.deleteActivity.getDeleteCheckStatus();
						// checkedStatus is indexed by row position, so it must be at least as long
						// as the list. A null or empty array leaves the button's state as it was
						// on the recycled row.
						if (checkedStatus != null && checkedStatus.length > 0) {
							holder.deleteButton.setChecked(checkedStatus[position]);
						}


					} // End of if.
				} // End of if.
			} else if (this.viewMode == 3) {
				if (holder.imageButton != null) {
					holder.imageButton.setVisibility(View.VISIBLE);
					holder.imageButton.setBackgroundResource(R.drawable.alert_btn_pencil_selector);
				}
				if (holder.listItem != null) {
					holder.listItem.setLastComponentAlign(true);
					holder.listItem.setVerticalDividerEnabled(true);
				}
			} else {
				// List and add rows turn off the vertical divider that edit rows turn on.
				if (holder.listItem != null) {
					holder.listItem.setVerticalDividerEnabled(false);
				}
				if (holder.deleteButton != null) {
					holder.deleteButton.setVisibility(View.GONE);
				}

			}
		}

		return v;
	}


	// Remove the item from list.
	public void removeItem (int index) {
		// The list is changed without a data-set notification, as in addItem and editItem, so the
		// view redraws only after notifyDataSetChanged is called.
		if (this.items != null) {
			this.items.remove(index);
		}
	}

	/**
	 * indexArray must hold distinct indices in ascending order, because each removal after the
	 * first is shifted down by the number already removed. Example: removing [1, 3] from [a, b, c,
	 * d] takes b, leaving [a, c, d], and then index 3-1=2 takes d.
	 */
	public void removeAll (List indexArray) {
		String removedItem = null;
		int count = 0;

		if (this.items != null && indexArray!=null) {
			if (indexArray != null) {
				if (indexArray.size() > 0) {
					for (int i=0 ; i<indexArray.size() ; i++) {
						if (i == 0) {
							int itemIndex = ((Integer)indexArray.get(i)).intValue();
							removedItem = (String) this.items.remove(itemIndex);
						} else {
							int index = ((Integer)indexArray.get(i)).intValue() - count;
							removedItem = (String) this.items.remove(index);
						}
						count++;
					}
				}
			}
		}
	}

	// Add the item with specific value to list.
	public void addItem (String value) {
		if (this.items != null) {
			this.items.add(value);
		}
	}

	public void editItem (int position, String value) {
		if (this.items != null) {
			this.items.set(position, value);
		}
	}

	public ArrayList getAdapterList () {
		return this.items;
	}

	@Override
	public String getItem(int position) {
		// Reads the backing list directly, as getCount does, so items added with addItem are
		// visible at once.
		return items != null ? (String) items.get(position) : null;
	}

	@Override
	public int getCount() {
        return items != null ? items.size() : 0;
	}
} // End of QuickTextAdapter.
