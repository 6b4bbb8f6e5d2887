/*
 * Routes a choice in a photo-picker dialog: item 0 opens the gallery and 1 the camera, each with
 * its request code from PhotoPickerHelper, and 2 reports the picker dismissed; other values do
 * nothing.
 */
package com.htc.calendar;

import android.content.DialogInterface;

final class PhotoPickerClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            PhotoPickerHelper.launchGallery(PhotoPickerHelper.pickerRequestCode);
        } else if (which == 1) {
            PhotoPickerHelper.launchCamera(PhotoPickerHelper.cameraRequestCode);
        } else if (which == 2) {
            PhotoPickerHelper.onPickerDismissed();
        }
    }
};
