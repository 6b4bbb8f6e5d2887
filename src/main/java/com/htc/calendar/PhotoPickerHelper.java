/*
 * Offers a dialog of photo sources and starts the gallery or camera activity for a result, then
 * pulls the returned bitmap from the result intent. All state is static: launchPhotoPickerMenu
 * stores the host activity and both request codes, and launchGallery and launchCamera start their
 * activities from that stored host, so the menu call must come first. Results come back to the
 * host's onActivityResult, where the two handleResult methods extract the bitmap.
 */
package com.htc.calendar;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.util.Log;

import com.htc.lib1.cc.widget.HtcAlertDialog;

public class PhotoPickerHelper {

    private static final String TAG = "PhotoPickerHelper";
    private static Activity hostActivity;
    static int pickerRequestCode;
    static int cameraRequestCode;

    private static DialogInterface.OnClickListener itemClickListener = new PhotoPickerClickListener();
    
    /**
     * Shows nothing when activity or its resources are null, though the request codes are already
     * stored in the second case. With defaultPhotoSelected every entry of the options array is
     * offered, otherwise only the first two.
     */
    public static void launchPhotoPickerMenu(Activity activity, boolean defaultPhotoSelected, int requestCode, int cameraRequestCode)
    {
        if(activity == null)
            return;
        hostActivity = activity;
        PhotoPickerHelper.pickerRequestCode = requestCode;
        PhotoPickerHelper.cameraRequestCode = cameraRequestCode;
        Resources resources = hostActivity.getResources();
        if(resources == null)
            return;
        String arrayOfString[] = resources.getStringArray(R.array.htc_photo_picker_options);
        String contactItems[] = {
                arrayOfString[0], arrayOfString[1]
        };
        HtcAlertDialog.Builder builder = new HtcAlertDialog.Builder(activity)
            .setOnCancelListener(new EmptyCancelListener())
            .setTitle(R.string.htc_select_photo);
        if(defaultPhotoSelected)
            builder.setItems(arrayOfString, itemClickListener);
        else
            builder.setItems(contactItems, itemClickListener);
        builder.show();
    }

    static void launchGallery(int requestCode)
    {
        // Requests a cropped, square (1:1) image. If no activity handles the intent, the error is
        // only logged and no result arrives.
        Intent photoPickerIntent = new Intent("com.htc.HTCAlbum.action.ITEM_PICKER_FROM_COLLECTIONS");
        photoPickerIntent.setType("image/*");
        photoPickerIntent.putExtra("crop", "true");
        photoPickerIntent.putExtra("aspectX", 1);
        photoPickerIntent.putExtra("aspectY", 1);
        try
        {
            hostActivity.startActivityForResult(photoPickerIntent, requestCode);
        }
        catch(ActivityNotFoundException ex)
        {
            Log.e(TAG, "error launch Gallery");
        }
    }

    static void launchCamera(int requestCode)
    {
        // Launched without an output URI, so the picture comes back in the result's data extra
        // that handleResultFromCamera reads; a missing camera app is only logged.
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); 
        cameraIntent.putExtra("RequestedFrom", "contacts");
        try
        {
            hostActivity.startActivityForResult(cameraIntent, requestCode);
        }
        catch(ActivityNotFoundException ex)
        {
            Log.e(TAG, "error launch Camera");
        }
    }

    static void onPickerDismissed()
    {
    }

    /**
     * Returns null for a missing intent or for no bitmap under the data extra, logging only the
     * latter case.
     */
    public static Bitmap handleResultFromGallery(Intent data) {
        if (data == null)
            return null;

        Bitmap photo = data.getParcelableExtra("data");
        if (photo == null) {
            Log.w(TAG, "can't get photo by Gallery");
            return null;
        }

        return photo;
    }
    
    /**
     * Same rules as the gallery handler: null intent or missing data bitmap gives null.
     */
    public static Bitmap handleResultFromCamera(Intent data) {
        if (data == null) {
            return null;
        }
          
        Bitmap photo = data.getParcelableExtra("data");
        if (photo == null) {
            Log.w(TAG, "can't get photo by Camera");
            return null;
        }
         
        return photo;
    }

    private static String getAvatarDirectory()
    {
        String dir = "/data/data/com.htc.calendar/files/";
        return dir;
    }

    /**
     * The directory already ends with a slash, so localPath is appended as is; a name like a.png
     * yields the directory followed directly by a.png.
     */
    public static String getFullAvatarLocalPath(String localPath)
    {
        String dir = getAvatarDirectory();
        return dir + localPath;
    }

}
