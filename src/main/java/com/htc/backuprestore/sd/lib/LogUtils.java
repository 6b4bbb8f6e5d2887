package com.htc.backuprestore.sd.lib;

import android.util.Log;

public class LogUtils
{
    public static  boolean sLogFlagNormal   = false;            //Log level for normal logs (verbose, debug, info, warning, and error)
    public static  boolean sLogFlagCritical = false;           //Log level for critical logs; stays off by default
    
    
    static
    {
        	// Field initializers run before this block, so this assignment wins. Normal logging is
        	// on from class load, while critical logging stays off.
        	sLogFlagNormal = true;
			Log.d("HTCBackupRestoreLibrary","Enable normal log level: " + sLogFlagNormal);
		
			Log.d("HTCBackupRestoreLibrary","Enable critical log level: " + sLogFlagCritical);
    }
 
    /** 
     * Level 1: show critical logs.
     */
    public static void critical(String tag, String message)
    {
        // This goes through v(), so output also needs sLogFlagNormal. The resulting line reads
        // "<HTCBackupRestoreLibrary> <tag> message".
        if (sLogFlagCritical)
        {
            v("HTCBackupRestoreLibrary", wrapTag(tag), message);
        }
    }
    
    /** 
     * Level 1: show critical logs.
     */
    public static void critical(String tag, String message, Throwable throwable)
    {
        try
        {
            if (sLogFlagCritical)
            {
                // The throwable is appended through its toString(), so no stack trace is printed.
                v("HTCBackupRestoreLibrary", wrapTag(tag), message, throwable);
            }
        }
        catch (Exception e) 
        {
            // If building the line throws, this logs again without the throwable.
            v("HTCBackupRestoreLibrary", wrapTag(tag), message);
        }
    }
    
    /**
     * Level 2: show normal logs including debug.
     * @param tag The name of the caller class
     * @param messages The messages you want to print out
     */
    public static void v(String tag, Object... messages)
    {
        // An empty argument list prints nothing, not even the tag.
        if (!sLogFlagNormal ||  messages.length <= 0)
        {
            return;
        }
        
        StringBuilder fullMessage = new StringBuilder();
        fullMessage.append(wrapTag(tag));
        for (Object eachMessage: messages)
        {
            // Parts are joined with no separator, so v("Foo", "n=", 3) logs "<Foo> n=3".
            fullMessage.append(eachMessage);
        }
        
        Log.v("HTCBackupRestoreLibrary", fullMessage.toString());
    }
    
    /**
     * Level 2.5: show debug logs.
     * @param tag The name of the caller class
     * @param messages The messages you want to print out
     */
    public static void d(String tag, Object... messages)
    {
        if (!sLogFlagNormal || messages.length <= 0)
        {
            return;
        }
        
        StringBuilder fullMessage = new StringBuilder();
        fullMessage.append(wrapTag(tag));
        for (Object eachMessage: messages)
        {
            fullMessage.append(eachMessage);
        }
        
        Log.d("HTCBackupRestoreLibrary", fullMessage.toString());
    }
    
    /**
     * Level 3: show normal logs including info.
     * @param tag The name of the caller class
     * @param messages The messages you want to print out
     */
    public static void i(String tag, Object... messages)
    {
        if (!sLogFlagNormal || messages.length <= 0)
        {
            return;
        }
        
        StringBuilder fullMessage = new StringBuilder();
        fullMessage.append(wrapTag(tag));
        for (Object eachMessage: messages)
        {
            fullMessage.append(eachMessage);
        }
        
        Log.i("HTCBackupRestoreLibrary", fullMessage.toString());
    }
    
    /**
     * Level 4: show normal logs including warning.
     * @param tag The name of the caller class
     * @param messages The messages you want to print out
     */
    public static void w(String tag, Object... messages)
    {
        if (!sLogFlagNormal || messages.length <= 0)
        {
            return;
        }
        
        StringBuilder fullMessage = new StringBuilder();
        fullMessage.append(wrapTag(tag));
        for (Object eachMessage: messages)
        {
            fullMessage.append(eachMessage);
        }
        
        Log.w("HTCBackupRestoreLibrary", fullMessage.toString());
    }
    
    /**
     * Level 5: show error logs.
     * @param tag The name of the caller class
     * @param message The messages you want to print out in error log.
     */
    public static void e(String tag, String message)
    {
        if (sLogFlagNormal)
        {
            Log.e("HTCBackupRestoreLibrary", wrapTag(tag)+message);
        }
    }
    
    /**
     * Level 5: show error logs.
     * @param tag The name of the caller class
     * @param message The messages you want to print out in error log.
     * @param exception An exception object
     */
    public static void e(String tag, String message, Exception exception)
    {
        if (sLogFlagNormal)
        {
            // This overload writes only the message and stack trace; the caller's tag is not part
            // of the entry.
            Log.e("HTCBackupRestoreLibrary", message, exception );
        }
    }
    
    /**
     * Level 5: show error logs.
     * @param tag The name of the caller class
     * @param message The messages you want to print out in error log.
     * @param extraMsg An extra message logged with the exception
     * @param exception An exception object
     */
    public static void e(String tag, String message,String extraMsg, Exception exception)
    {
        if (sLogFlagNormal)
        {
            // This writes two entries: the tagged message, then extraMsg with the stack trace.
            Log.e("HTCBackupRestoreLibrary", wrapTag(tag)+message);
            Log.e("HTCBackupRestoreLibrary", extraMsg,exception);
        }
    }
    
    /**
     * Wrap the tag with "<>"
     */
    private static String wrapTag(String tag)
    {
        // For "Foo" this gives "<Foo> ", and the trailing space separates it from the message.
        return "<" + tag + "> ";
    }
    
}
