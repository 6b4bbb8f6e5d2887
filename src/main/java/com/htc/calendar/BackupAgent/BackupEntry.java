package com.htc.calendar.BackupAgent;

/**
 * Describes one backup item: key name, type, label, path, signature, size and count. Every value
 * comes from the constructor and there are no setters, so an entry is fixed once built.
 */
class BackupEntry
{
    final CalendarBackupAgent agent;
    private int flag;
    private int mode;
    private int limit;
    /** Label of data */
    private String label;
    /** Path that store data */
    private String path;
    /** Signature of data */
    private String signature;
    private String name;
    private int type;
    
    private int size = 0;
    private int count = 0;

    /**
     * Backup entry constructor
     * 
     * @param ba The owning backup agent
     * @param type The data type
     * @param keyName Backup key name
     * @param label The label of data to backup
     * @param sign The signature of the file
     * @param path The path that stores the file backup
     */
    public BackupEntry(final CalendarBackupAgent ba, int type, String keyName, final String label, final String sign, final String path, int size, int count)
    {
        super();
        this.agent = ba;
        // These empty defaults are replaced right away by the arguments below, so a null argument
        // leaves its field null rather than empty.
        this.name = "";
        this.flag = 0;
        this.mode = 1;
        this.limit = 10;
        this.label = "";
        this.path = "";
        this.signature = "";

        this.name = keyName;
        this.label = label;
        this.path = path;
        this.signature = sign;
        this.type = type;
        // Size and count are stored as given and are not checked against each other or against the
        // file at path.
        this.size = size;
        this.count = count;
    }

    /**
     * Gets backup data type
     * 
     * @return Backup data type
     * @see #getLabel()
     * @see #getPath()
     * @see #getSignature()
     */
    public int getType()
    {
        return this.type;
    }

    /**
     * Gets backup data name.
     * 
     * @return The name of backup data
     * @see #getType()
     * @see #getLabel()
     * @see #getPath()
     * @see #getSignature()
     */
    public String getName()
    {
        return this.name;
    }

    /**
     * Gets path of the data to backup
     * 
     * @return The file path of the data
     * @see #getName()
     * @see #getLabel()
     * @see #getSignature()
     */
    public String getPath()
    {
        return this.path;
    }

    /**
     * Gets signature of the file
     * 
     * @return signature of the file
     * @see #getName()
     * @see #getLabel()
     */
    public String getSignature()
    {
        return this.signature;
    }

    /**
     * Gets label of the data
     * 
     * @return label of the data
     * @see #getName()
     * @see #getPath()
     * @see #getSignature()
     */
    public String getLabel()
    {
        return this.label;
    }

    /**
     * Gets size of the backup data
     * 
     * @return size of the backup data
     */
    public int getSize()
    {
        return this.size;
    }
    
    /**
     * Gets the count passed to the constructor.
     */
    public int getCount()
    {
        return this.count;
    }
}
