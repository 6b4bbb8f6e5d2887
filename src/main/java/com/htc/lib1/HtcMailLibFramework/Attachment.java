/*
 * Plain holder for one attachment's name, MIME type, size, local file Uri and download state;
 * release does nothing.
 */
package com.htc.lib1.HtcMailLibFramework;

import android.net.Uri;

public class Attachment{
    public String fileName;
    public String mimeType;
    public Number size;
    public Uri localFileUri;
    public Boolean isDownloaded;
    
    public void release(){
    }
}
