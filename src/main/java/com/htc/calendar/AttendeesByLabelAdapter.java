/*
 * Presents an attendee list grouped under status labels by wrapping an AttendeesAdapter.
 * calculateAttendees walks the attendee cursor, counts attendees with status 1, 2 and 4, and
 * builds rowInfo: a flat list of label rows and attendee rows, where attendee rows point back into
 * the wrapped adapter by cursor position. Every adapter method translates a list position through
 * rowInfo, and while rowInfo is still null it uses the wrapped adapter position for position. The
 * same pass builds a lowercased-email selection and starts a presence lookup through
 * AttendeePresenceQueryHandler, tracked by queryToken so a newer cursor cancels the older lookup.
 */
package com.htc.calendar;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.htc.lib1.cc.widget.HtcListItemSeparator;

import java.util.ArrayList;
import java.util.Locale;

public class AttendeesByLabelAdapter extends BaseAdapter {
    public static final int TYPE_LABEL = 0;
    public static final int TYPE_ATTENDEES = 1;
    private static final Uri dataUri = ContactsContract.Data.CONTENT_URI;
    /**
     * Columns read by the presence lookup; the selection built in calculateAttendees matches these
     * rows on lowercased DATA1 against the attendee emails.
     */
    private static final String[] dataProjection = new String[] { ContactsContract.Data.CONTACT_ID, ContactsContract.Data.CONTACT_PRESENCE, ContactsContract.Data.DATA1,
        ContactsContract.Data.PHOTO_ID, ContactsContract.Data.DATA4 };
    private final ContentResolver contentResolver;
	private final Context context;
    private final LayoutInflater layoutInflater;
    final AttendeesAdapter attendeesAdapter;
    /**
     * Either null, meaning positions map one to one onto the wrapped adapter, or a list of RowInfo
     * whose type is TYPE_LABEL (value holds a status) or TYPE_ATTENDEES (value holds a cursor
     * position in the wrapped adapter).
     */
    private ArrayList rowInfo;
    /**
     * Per-status attendee counts shown in the label text; reset and recounted on every
     * calculateAttendees call.
     */
    private int typeOneCount = 0;
    private int typeFourCount = 0;
    private int typeTwoCount = 0;
    boolean hasPendingUpdate = false;
    private int viewCounter = 0;
    private CharSequence[] labelTexts = null;
    private String countFormat = "";
    private String defaultLabel = "";
    private AttendeePresenceQueryHandler queryHandler;
    private int queryToken = 0;
    /**
     * Status values as read from cursor column 4; getView compares a label row's value against
     * these to pick its text.
     */
    int labelTypeNone = 0;
    int labelTypeFirst = 1;
    int labelTypeSecond = 2;
    int labelTypeThird = 3;
    int labelTypeFourth = 4;
    
	public AttendeesByLabelAdapter(Context context, AttendeesAdapter attendeesAdapter){
		this.context = context;
		this.contentResolver = this.context.getContentResolver();
		this.attendeesAdapter = attendeesAdapter;
		this.layoutInflater = (LayoutInflater)this.context.getSystemService("layout_inflater");
		this.queryHandler = new AttendeePresenceQueryHandler(this, this.context, this.contentResolver);
		
		//read text from resource
		Resources r = this.context.getResources();
		// Without resources, labelTexts stays null and both format strings stay empty.
		if(r != null){
			labelTexts = r.getTextArray(R.array.attendeestatuslabels);
			countFormat = r.getString(R.string.va_attendee_label_count);
			defaultLabel = r.getString(R.string.attendeeslist_title);
		}
		
		//given the token
		this.queryToken = 0;
	}
	    
	@Override
	public int getCount() {
		int count = 0;
		
		if(rowInfo != null){
			count = rowInfo.size();
		}else{
			count =  this.attendeesAdapter.getCount();
		}
		
		return count;
	}

	@Override
	public Object getItem(int position) {
		Object obj = null;
		// Label rows have no item in the wrapped adapter, so their RowInfo itself is returned;
		// attendee rows return the wrapped item at the stored cursor position. For statuses
		// [1,1,4], rowInfo is label 1, att 0, att 1, label 4, att 2, so getItem(4) returns
		// attendeesAdapter.getItem(2).
		if(rowInfo != null){
			obj = rowInfo.get(position);
			
			RowInfo info = (RowInfo) obj;
			if(info.type != 0){
				obj = this.attendeesAdapter.getItem(info.value);
			}
		}else{
			obj = this.attendeesAdapter.getItem(position);
		}
		return obj;
	}

	@Override
	public long getItemId(int position) {
		long id = 0;
		if(rowInfo != null){
			RowInfo info = (RowInfo) rowInfo.get(position);
			// A label row's id is its list position; attendee rows reuse the wrapped adapter's id.
			id = (info.type == 0)? position : attendeesAdapter.getItemId(info.value);
		}else{
			id =  this.attendeesAdapter.getItemId(position);
		}
		
		
		return id;
	}

	@Override
	public int getViewTypeCount() {
		// One view type per RowInfo type, TYPE_LABEL and TYPE_ATTENDEES, matching what
		// getItemViewType returns.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
	    if(rowInfo != null && rowInfo.size() > position){
	        return ((RowInfo)rowInfo.get(position)).type;
	    }
	    else{
	        // Without rowInfo every row reports type 0.
	        return 0;
	    }
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    View view = null;
	    if(rowInfo != null && position <= rowInfo.size()){
	        viewCounter++;
	        if(viewCounter > rowInfo.size()){
	        }
	        RowInfo info = (RowInfo) rowInfo.get(position);
	        if(info.type == TYPE_LABEL){
	        	LabelSeparatorHolder holder = null;
	            // A recycled view is reused only when its tag is a separator holder; any other
	            // recycled view is dropped so a fresh separator is inflated.
	            if(convertView != null && convertView.getTag() != null){
	                Object tag = convertView.getTag();
	                if(tag instanceof LabelSeparatorHolder){
	                    holder =  (LabelSeparatorHolder) tag;
	                    view = convertView;
	                }else{
	                    //the convertView is getting weird. ignore.
	                    convertView = null;
	                }
	            }
	            
	            if(holder == null){
	                holder = new LabelSeparatorHolder();
	                view = this.layoutInflater.inflate(R.layout.no_margin_list_item_separator, parent, false);
	                holder.separator = (HtcListItemSeparator) view.findViewById(R.id.item_separator_text);
	                view.setTag(holder);
	            }
	            
	            // Each status picks its own labelTexts entry and count, formatted with Locale.US
	            // so the number isn't localized. For example, a label of value 4 with
	            // typeFourCount 3 formats labelTexts[1] and 3 into countFormat. Values 0 and 3
	            // show the plain list title; any other value leaves the separator blank.
	            String labelString = "";
	            if(info.value == labelTypeFirst){
	            	CharSequence labelText = labelTexts[0];
	            	labelString = String.format(Locale.US, countFormat, labelText, typeOneCount);
	            }
	            else if(info.value == labelTypeFourth){
	            	CharSequence labelText = labelTexts[1];
	            	labelString = String.format(Locale.US, countFormat, labelText, typeFourCount);
	            }
	            else if(info.value == labelTypeSecond){
	            	CharSequence labelText = labelTexts[2];
	            	labelString = String.format(Locale.US, countFormat, labelText, typeTwoCount);
	            }
	            else if(info.value == labelTypeNone || info.value == labelTypeThird){
	            	labelString = defaultLabel;
	            }
	            
	            if(holder.separator != null){
	                holder.separator.setText(0, labelString);
	            }
	        }
	        else if(info.type == TYPE_ATTENDEES){
	            // Attendee rows are drawn entirely by the wrapped adapter, which receives the
	            // cursor position, not the list position.
	            view = this.attendeesAdapter.getView(info.value, convertView, parent);
	        }
	        else{
	            throw new IllegalStateException("Unknown event type:"+ info.type);
	        }
	    }
	    else{
	        view = this.attendeesAdapter.getView(position, convertView, parent);
	    }
	    
	    return view;
	}
	
    /**
     * Resets the three counts first, so a null cursor leaves them at zero while rowInfo keeps the
     * list it held before. Otherwise it rebuilds rowInfo from the whole cursor and starts a new
     * presence lookup.
     */
    public void calculateAttendees(Cursor cursor, boolean isAttendeeMode) {
        int typeValueNone = 0;
        typeOneCount = typeValueNone;
        typeTwoCount = typeValueNone;
        typeFourCount = typeValueNone;
        if (cursor == null){
        	Log.w("AttendeesByLabel", "calculateAttendees cursor is null");
        	return;	//ignore when cursor is null
        }
        
        //create row info
        ArrayList list = new ArrayList();
        int count = cursor.getCount();
        Log.d("AttendeesByLabel", "nCntOfCursor:" + count);
        // One "?" placeholder per cursor row is appended below, with the lowercased email (or ""
        // when empty) in the matching slot of arg01; three rows give "lower(data1) IN (?, ?, ?)".
        StringBuilder sb = new StringBuilder("lower(data1) IN (");
        String[] arg01 = new String[count];
        int previousType = -1;
        // Rewinds before the loop so every row is visited even if the cursor was already moved.
        cursor.moveToPosition(-1);
        int position = 0;
        while (cursor.moveToNext()) {
            int typeValue = cursor.getInt(4);
            String str = cursor.getString(2);
            if((!TextUtils.isEmpty(str))){
            	str = str.toLowerCase();
            }
            
            if(!TextUtils.isEmpty(str)){
            	arg01[position] = str;
            }else{
            	arg01[position] = "";
            }
            
            if (position == 0) {
                sb.append('?');
            } else {
                sb.append(", ?");
            }
            // Only statuses 1, 2 and 4 are counted; other values still get rows but no count.
            switch (typeValue) {
            case 1:
                typeOneCount++;
                break;
            case 2:
                typeTwoCount++;
                break;
            case 4:
                typeFourCount++;
                break;
            default:
            }
            // A label row is inserted whenever the status differs from the previous row's, so
            // grouping relies on the cursor being ordered by status; statuses 1, 2, 1 would give
            // three label rows.
            boolean hasLabel = typeValue != previousType;

            if (hasLabel) {
                if (previousType == -1){
                	list.add(new RowInfo(TYPE_LABEL, typeValue, isAttendeeMode));
                }
                else{
                	list.add(new RowInfo(TYPE_LABEL, typeValue, isAttendeeMode));
                }
                previousType = typeValue;
            }
            // position is the cursor row index, which the wrapped adapter later receives in
            // getItem, getItemId and getView.
            list.add( new RowInfo(TYPE_ATTENDEES, position, isAttendeeMode));
            position++;
        }
       
    	sb.append(')');
    	
    	Log.d("AttendeesByLabel", "  === selection ===: " + sb.toString());
    	if(arg01.length > 0){
			for(String selectArg: arg01){
				Log.d("AttendeesByLabel", " >> selectionArgs: " + selectArg);
	    	}
		}
    	
        //When an query action is exist, then we cancel the old one, because the cursor is changing
        if(queryToken != 0)
        	queryHandler.cancelOperation(queryToken);
        
        // Each lookup gets the next token, which is what cancelOperation later targets; arg01 is
        // passed both as the cookie and as the selection arguments.
        queryToken = queryToken + 1;
        queryHandler.startQuery(queryToken, arg01, dataUri, dataProjection,
                sb.toString(), arg01, null);
        //refresh the row info list
        rowInfo = list;
	}
    
    /**
     * Cancels the outstanding lookup and resets the token, so the next calculateAttendees starts
     * again at token 1 without cancelling.
     */
    public void release(){
    	queryHandler.cancelOperation(queryToken);
    	queryToken = 0;
    }
    
    
	@Override
	public boolean isEnabled(int position) {
		boolean isEnable = false;
		
		if (rowInfo != null && position  < rowInfo.size()) {
            RowInfo info = (RowInfo) rowInfo.get(position);
            // Only attendee rows are clickable; label rows and out-of-range positions are
            // disabled.
            isEnable = (info.type == 1);
        } else {
            Log.w("AttendeesByLabel", "mRowInfo is null or mRowInfo size incorrect : " + position);
        }
		return isEnable;
	}

}
