package com.htc.calendar;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

/**
 * Loads contact photos off the main thread. Requests go to a ContactLoadHandler on a worker
 * thread, which replies here on the main thread with the loaded drawable in the args' result.
 */
public class ContactsAsyncHelper extends Handler
{
    static final boolean DBG = false;
    /**
     * Shared decode options, created by ContactLoadHandler on first use.
     */
    static BitmapFactory.Options sBitmapOptions = null;
    private static ContactsAsyncHelper sInstance = null;
    private static Handler sThreadHandler = null;

    public interface OnImageLoadCompleteListener
    {
        void onImageLoadComplete(ImageView imageView, boolean imagePresent);
    }

    private ContactsAsyncHelper()
    {
        super(Looper.getMainLooper());
        HandlerThread thread = new HandlerThread("ContactsAsyncWorker");
        thread.start();
        sThreadHandler = new ContactLoadHandler(this, thread.getLooper());
    }

    private static synchronized ContactsAsyncHelper getInstance()
    {
        if(sInstance == null)
            sInstance = new ContactsAsyncHelper();
        return sInstance;
    }

    /**
     * Queues a photo load for imageView. loadType 1 loads the photo scaled to the view, 2 the
     * contact's thumbnail. A non-empty sourceId finds the contact through its raw contact source
     * id instead of uri. The placeholder is shown when no photo loads.
     */
    public static void updateImageViewWithContactPhotoAsync(Context context, ImageView imageView, Uri uri,
            long contactId, String sourceId, Drawable placeholder, int loadType)
    {
        ContactsAsyncHelper helper = getInstance();
        ContactLoadArgs args = new ContactLoadArgs();
        args.context = context;
        args.imageView = imageView;
        args.uri = uri;
        args.contactId = contactId;
        args.sourceId = sourceId;
        args.drawable = placeholder;
        Message message = sThreadHandler.obtainMessage(0);
        message.arg1 = loadType;
        message.obj = args;
        message.sendToTarget();
    }

    boolean isValidUri(Uri uri)
    {
        return uri != null && !Uri.EMPTY.equals(uri);
    }

    @Override
    public void handleMessage(Message message)
    {
        ContactLoadArgs args = (ContactLoadArgs)message.obj;
        if(args.result != null)
            args.imageView.setImageDrawable((Drawable)args.result);
        else
        if(args.drawable != null)
            args.imageView.setImageDrawable(args.drawable);
        if(args.listener != null)
            args.listener.onImageLoadComplete(args.imageView, args.result != null);
    }
}
