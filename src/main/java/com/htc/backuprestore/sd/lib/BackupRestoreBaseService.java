package com.htc.backuprestore.sd.lib;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * <p>
 * This is an abstract class for you to implement an private data backup and restore service agent.
 * </p>
 */
public abstract class BackupRestoreBaseService extends Service
{
    /**
     * Count to use when the number of items being restored is not known.
     */
    public static final int RESTORE_COUNT_NONE = -1;
    
    /**
     * The operation has been done successfully
     */
    public static final int RESULT_OK = 0; 
    
    /**
     * The operation is stopped by user
     */
    public static final int RESULT_USER_CANCEL = 1;
    
    /**
     * Permission is not granted
     */
    public static final int RESULT_ERROR_PERMISSION_NOT_FOUND = 2;  
    
    /**
     * Something wrong in the IO operation 
     */
    public static final int RESULT_ERROR_IO = 3;  
    
    /**
     * Requested file or directory is not found 
     */
    public static final int RESULT_ERROR_FILE_NOT_FOUND = 4;  
    
    /**
     * Input file is incorrect format
     */
    public static final int RESULT_ERROR_INCORRECT_FORMAT = 5;
    
    /**
     * There is no sufficient space for backing up or restoring files. 
     */
    public static final int RESULT_ERROR_OUT_OF_STORAGE = 6;
    
    /**
     * The password for encrypted backup/restore files is incorrect.
     */
    public static final int RESULT_ERROR_INCORRECT_PASSWORD = 7;

    /**
     * Catch-all for failures that none of the specific codes above describe.
     */
    public static final int RESULT_ERROR_GENERIC = 20;  
    
    /**
     * For agent specific errors, see {@link #getAgentSpecificErrorString}.
     */
    public static final int RESULT_ERROR_AGENT_SPECIFIC = 21;
    
    
    /**
     * Encrypting actions. 
     */
    public static final int PROGRESS_ENCRYPTING = -100;  
    
    /**
     * Encrypting is done.
     */
    public static final int PROGRESS_ENCRYPTION_FINISH = -110;  
    
    /**
     * Decrypting actions.
     */
    public static final int PROGRESS_DECRYPTING = -200; 
    
    
    /**
     * Decrypting is done.
     */
    public static final int PROGRESS_DECRYPTION_FINISH = -210; 
    
    
    static final String logTag = BackupRestoreBaseService.class.getSimpleName();
    
    /**
     * This stays null until a client supplies one; while null, updateProgress does nothing.
     */
    IProgressUpdater progressUpdater;
    /**
     * This is atomic because cancel() and the running backup or restore can be on different binder
     * threads. Agents read it through isCanceled().
     */
    AtomicBoolean canceled = new AtomicBoolean(false);
    


	/**
     * Start backing up the private data of your application
     * @param packageCacheDir - A writable cache folder of the package
     *                          
     * @return RESULT_OK -- backup is done successfully.<br/>
     *         RESULT_ERROR_* --  if something goes wrong.
     *                            
     * @see #RESULT_OK
     * @see #RESULT_USER_CANCEL
     * @see #RESULT_ERROR_GENERIC
     * @see #RESULT_ERROR_PERMISSION_NOT_FOUND
     * @see #RESULT_ERROR_IO
     * @see #RESULT_ERROR_FILE_NOT_FOUND
     * @see #RESULT_ERROR_INCORRECT_FORMAT
     * @see #RESULT_ERROR_AGENT_SPECIFIC
     */
    
    public abstract int onBackup(String packageCacheDir);
    
    
	/**
     * Start backup the private data of app into a ZIP
     * @param packageCacheDir - A writable cache folder of the package
     * @param packageCachePath - path to target ZIP file
     * 
     * @return RESULT_OK -- backup is done successfully.<br/>
     *         RESULT_ERROR_* -- if something goes wrong.
     *                           
     * @see #RESULT_OK
     * @see #RESULT_USER_CANCEL
     * @see #RESULT_ERROR_GENERIC
     * @see #RESULT_ERROR_PERMISSION_NOT_FOUND
     * @see #RESULT_ERROR_IO
     * @see #RESULT_ERROR_FILE_NOT_FOUND
     * @see #RESULT_ERROR_INCORRECT_FORMAT
     * @see #RESULT_ERROR_AGENT_SPECIFIC
     */
	public abstract int onBackupToZip(String packageCacheDir, String packageCachePath);
	
    
    /**
     * Start restoring the private data to the application
     * @param packageCacheDir - A readable cache folder of the package
     * @param count is the number of items to restore, or RESTORE_COUNT_NONE.
     * 
     * @return RESULT_OK -- restore is done successfully.<br/>
     *         RESULT_ERROR_* -- if something goes wrong.
     *
     * @see #RESULT_OK
     * @see #RESULT_USER_CANCEL
     * @see #RESULT_ERROR_GENERIC
     * @see #RESULT_ERROR_PERMISSION_NOT_FOUND
     * @see #RESULT_ERROR_IO
     * @see #RESULT_ERROR_FILE_NOT_FOUND
     * @see #RESULT_ERROR_INCORRECT_FORMAT
     * @see #RESULT_ERROR_AGENT_SPECIFIC
     */   
    public abstract int onRestore(String packageCacheDir, int count);
    
    
    /**
     * Start restoring the private data to the application from ZIP
     * @param packageCacheDir - A readable cache folder of the package
     * @param packageCachePath - path to target ZIP file
     * @param count is the number of items to restore, or RESTORE_COUNT_NONE.
     * 
     * @return RESULT_OK -- restore is done successfully.<br/>
     *         RESULT_ERROR_* -- if something goes wrong.
     * @see #RESULT_OK
     * @see #RESULT_USER_CANCEL
     * @see #RESULT_ERROR_GENERIC
     * @see #RESULT_ERROR_PERMISSION_NOT_FOUND
     * @see #RESULT_ERROR_IO
     * @see #RESULT_ERROR_FILE_NOT_FOUND
     * @see #RESULT_ERROR_INCORRECT_FORMAT
     * @see #RESULT_ERROR_AGENT_SPECIFIC
     */   
    public abstract int onRestoreFromZip(String packageCacheDir, String packageCachePath, int count);
      
	/**
     * @return above zero - count of backup data items.<br/>
     *         0 - backup file is empty, it means nothing to be restored.<br/>
     *         negative value -- failed to get backup count.
    */
    public abstract int getBackupCount();
    
	/**
     * @return a message for end users which corresponds to the provided agent specific error code.
     * 
     *  @see #RESULT_ERROR_AGENT_SPECIFIC
     *  @see #onBackup
     *  @see #onBackupToZip
     *  @see #onRestore
     *  @see #onRestoreFromZip
     */
    public abstract String getAgentSpecificErrorString(int errorCode);

    /**
     * Optional legacy restore; returns RESULT_OK unless overridden.
     * 
     * @param nativePath is the files storage path to the restored files
     * @return RESULT_OK -- restore is done succssfully.<br/>
     *         RESULT_ERROR_* -- if something goes wrong.
     */
    public int onRestoreLegacy(String nativePath) {
    	// Agents without a legacy format need not override this; the call reports success with no
    	// work done.
    	return RESULT_OK;
    }
    
    /** 
     * Binder returned by {@link #onBind}.
     */
    private IBackupRestoreService.Stub binder = new BackupRestoreServiceStub(this);
    
    @Override
    public IBinder onBind(Intent intent)
    {
        // The same binder instance is handed out for every bind, whatever the intent.
        return binder;
    }

    
    /**
     * Check whether a caller has backup permission.
     */
    final boolean hasBackupPermission()
    {
        // During an incoming binder call this checks the caller's permission; outside one it
        // checks this process.
        return checkCallingOrSelfPermission("android.permission.BACKUP") == PackageManager.PERMISSION_GRANTED;
    }
    
    /**
     * Mark the current operation as canceled.
     */
    final void cancel()
    {
        canceled.set(true);
    }
    
    /**
     * If canceled, return true.
     */
    protected final boolean isCanceled()
    {
        // Agents should poll this between items and return RESULT_USER_CANCEL once it turns true.
        return canceled.get();
    }
    
    /**
     * Update current and max progress to UI
     * @param current - current progress value
     * @param max     - total progress value
     */
    public final void updateProgress(int current, int max)
    {
    	// Any failure reaching the updater, such as a dead remote process, is logged and
    	// swallowed. Progress reporting therefore never aborts the backup or restore.
    	try {
    		if(progressUpdater != null)
    		{
    			progressUpdater.updateProgress(current, max);
    		}
    	}
    	catch (Exception e)
    	{
    		LogUtils.e(logTag, e.getMessage(), e);
    	}
    }
}
