/*
 * Process-wide cache of contact avatar drawables and avatar Uris, each kept in a static map by
 * string key. The first value stored for a key wins, because the setters skip keys already
 * present, so a changed avatar needs a new key to appear. getInstance lazily creates the single
 * instance and keeps the Resources of the first context it sees; those Resources set the density
 * of every drawable built here.
 */
package com.htc.calendar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.Log;

import java.util.HashMap;

public class AvatarCacheHelper {
    private static AvatarCacheHelper instance = null;
    private static Resources resources = null;
    
    /**
     * Cache of avatar icons by key
     */ 
    private static HashMap avatarIcons = new HashMap();
    
    /**
     * Cache of avatar uris by key
     */ 
    private static HashMap avatarUris = new HashMap();
    
    public static AvatarCacheHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AvatarCacheHelper();
        }
        
        if(resources == null){
            resources = context.getResources();
        }        
        
        return instance;
    }
    
    
    public BitmapDrawable getAvatarIcon(String key){
        return (BitmapDrawable) avatarIcons.get(key);
    }
    
    public void setAvatarIcon(String key, Bitmap map){       
        final String tag = "AvatarCacheHelper";
        Log.v(tag, "setAvatarIcon sourceId: " + key);
        
        if(!isAvatarIconExist(key)){
            Log.v(tag, "setAvatarIcon not exist, then insert it into cache!!");
            BitmapDrawable avatarIcon = new BitmapDrawable(resources, map);
            avatarIcons.put(key, avatarIcon);
        }
    }
    
    public boolean isAvatarIconExist(String key){
        return avatarIcons.containsKey(key)? true : false;
    }
    
    public Uri getAvatarUri(String key){
        return (Uri) avatarUris.get(key);
    }
    
    public void setAvatarUri(String key, Uri uri){
        final String tag = "AvatarCacheHelper";
        Log.v(tag, "setAvatarUri sourceId: " + key);
        
        if(!isAvatarUriExist(key)){
            Log.v(tag, "setAvatarUri not exist, then insert it into cache!!");
            avatarUris.put(key, uri);
        }
    }
    
    /**
     * containsKey is true even for a null value, so storing a null Uri blocks any later Uri for
     * that key.
     */
    public boolean isAvatarUriExist(String key){
        return avatarUris.containsKey(key)? true : false;
    }
}
