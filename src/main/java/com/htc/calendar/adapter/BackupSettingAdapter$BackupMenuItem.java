package com.htc.calendar.adapter;

/**
 * The IDs name the action independently of list position, because the backup row may be absent.
 */
public class BackupSettingAdapter$BackupMenuItem
{
    public static final int ID_BACKUP = 1;
    public static final int ID_RESTORE = 2;
    public static final int ID_SETTING = 3;
    private int itemId;
    private int titleId;
    
    public BackupSettingAdapter$BackupMenuItem(int id, int title)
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
