/*
 * Builds the list adapter for the backup menu: a backup entry only when local events exist, then
 * restore (titled with the cloud service string) and settings. Each row reuses or inflates the
 * given layout and shows only the item's title in its two-line text view.
 */
package com.htc.calendar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.htc.calendar.HtcUtils;
import com.htc.calendar.R;
import com.htc.lib1.cc.widget.HtcListItem2LineText;

import java.util.ArrayList;

public class BackupSettingAdapter extends ArrayAdapter {
    private LayoutInflater inflater;
    private ArrayList items;
    private int layoutId;

    /**
     * The constructor is private, so buildBackupAdapter is the only way to create the adapter and
     * its item list.
     */
    private BackupSettingAdapter(Context ctx, int aLayoutId, ArrayList aItems)
    {
        super(ctx, aLayoutId, aItems);
        this.inflater = (LayoutInflater) ctx.getSystemService("layout_inflater");
        this.items = aItems;
        this.layoutId = aLayoutId;
    }

    public final View getView(int position, View convertView, ViewGroup parent)
    {
        View view = convertView;
        // A recycled row is reused as it is; only the title text is reset below.
        if(view == null)
        {
            view = this.inflater.inflate(this.layoutId, parent, false);
        }
        
        int i = ((BackupMenuItem)this.items.get(position)).getTitleID();
        HtcListItem2LineText text = (HtcListItem2LineText) view.findViewById(R.id.two_lines_item_text);
        // If the layout lacks two_lines_item_text, the row is returned without any text set.
        if(text != null)
        {
            text.setPrimaryText(i);
            text.setSecondaryTextVisibility(View.GONE);
        }

        return view;
    }
    
    public BackupMenuItem getItem(int index)
    {
        return (BackupMenuItem)this.items.get(index);
    }

    public static BackupSettingAdapter buildBackupAdapter(Context context)
    {
        ArrayList backupMenus = new ArrayList();
        // The backup entry is optional, so positions shift; for example, with no local events,
        // position 0 is ID_RESTORE. Callers should branch on getID() rather than on position.
        if(HtcUtils.isLocalEventExist(context))
            backupMenus.add(new BackupMenuItem(BackupMenuItem.ID_BACKUP, R.string.backup_name));
        backupMenus.add(new BackupMenuItem(BackupMenuItem.ID_RESTORE, R.string.htc_cloud_service));
        backupMenus.add(new BackupMenuItem(BackupMenuItem.ID_SETTING, R.string.settings));
        return new BackupSettingAdapter(context, R.layout.favorite_contact_row, backupMenus);
    }

    /**
     * Pairs a fixed menu id with the string resource shown as its title.
     */
    public static class BackupMenuItem
    {
        public static final int ID_BACKUP = 1;
        public static final int ID_RESTORE = 2;
        public static final int ID_SETTING = 3;
        private int itemId;
        private int titleId;
    
        public BackupMenuItem(int id, int title)
        {
            this.itemId = id;
            this.titleId = title;
        }
    
        public int getID()
        {
            return this.itemId;
        }
    
        public int getTitleID()
        {
            return this.titleId;
        }
    }
}
