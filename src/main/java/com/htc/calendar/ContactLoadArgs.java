/*
 * Carries one image-load request and its result: the handler reads uri, sourceId, context and
 * imageView, then writes back uri and result.
 */
package com.htc.calendar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

final class ContactLoadArgs {
    public Drawable drawable;

    public ImageView imageView;

    public Uri uri;

    public ContactsAsyncHelper.OnImageLoadCompleteListener listener;

    public long contactId;

    public String sourceId;

    public Object result;

    public Context context;


}
