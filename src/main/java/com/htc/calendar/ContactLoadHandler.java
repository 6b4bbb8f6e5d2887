/*
 * Loads contact images on a worker looper for requests posted with a ContactLoadArgs. arg1 selects
 * the work: 1 decodes a full photo scaled to the target ImageView, and 2 decodes a thumbnail. With
 * a non-empty sourceId, both first consult AvatarCacheHelper, which caches a URI and a bitmap per
 * sourceId; otherwise args.uri is used as given. The outcome goes into args.result as a
 * BitmapDrawable or null. The same args are then sent back in a fresh message targeted at helper,
 * which reads the result there.
 */
package com.htc.calendar;

import android.content.ContentUris;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

import com.htc.lib1.HtcCalendarFramework.util.calendar.FacebookUtils;

import java.io.IOException;
import java.io.InputStream;

class ContactLoadHandler extends Handler
{
    /**
     * Used to validate URIs and as the target of the reply message.
     */
    final ContactsAsyncHelper helper;

    public ContactLoadHandler(ContactsAsyncHelper contactsasynchelper, Looper looper)
    {
        // handleMessage runs on this looper's thread, so the decoding below happens there and not
        // on the thread that posted the request.
        super(looper);
        helper = contactsasynchelper;
    }

    public void handleMessage(Message message)
    {
        Message message1;
        ContactLoadArgs contactloadargs;
        contactloadargs = (ContactLoadArgs)message.obj;
        BitmapDrawable bitmapdrawable;
        boolean flag;
        // Any arg1 other than 1 or 2 skips loading but still posts the reply, leaving args.result
        // unchanged.
        switch (message.arg1)
        {
            case 1:
                Log.w("ContactsAsyncHelper", "EVENT_LOAD_IMAGE");
                // With a sourceId, the looked-up raw-contact URI replaces args.uri; without one,
                // args.uri is kept as given.
                Uri uri = TextUtils.isEmpty(contactloadargs.sourceId) ? contactloadargs.uri : FacebookUtils.getRawContactUri(contactloadargs.context, contactloadargs.sourceId);
                contactloadargs.uri = uri;
                Log.w("ContactsAsyncHelper", "args.source_id is :"+contactloadargs.sourceId);
                InputStream inputstream = null;
                try {
                    boolean fromCahce = false;
                    if (!TextUtils.isEmpty(contactloadargs.sourceId)){
                        Log.v("ContactsAsyncHelper", "isAvatarIconExist is :"+AvatarCacheHelper.getInstance(contactloadargs.context).isAvatarIconExist(contactloadargs.sourceId));
                        // A cache hit reuses the cached URI and later the cached icon, so no photo
                        // stream is opened.
                        if(AvatarCacheHelper.getInstance(contactloadargs.context).isAvatarIconExist(contactloadargs.sourceId)){
                            uri = AvatarCacheHelper.getInstance(contactloadargs.context).getAvatarUri(contactloadargs.sourceId);
                            fromCahce = true;
                        }else{
                            uri = FacebookUtils.getRawContactUri(contactloadargs.context, contactloadargs.sourceId);
                            // On a miss, the looked-up URI is stored under sourceId before any
                            // photo is read.
                            AvatarCacheHelper.getInstance(contactloadargs.context).setAvatarUri(contactloadargs.sourceId, uri);
                            fromCahce = false;
                        }
                         contactloadargs.uri = uri;
                    } else {
                        uri = contactloadargs.uri;
                    }
                    // An invalid URI sets flag false, so the result becomes null without touching
                    // the content resolver.
                    if(helper.isValidUri(uri)) {
                        flag = true;
                        if(flag && fromCahce)
                        {
                            bitmapdrawable = AvatarCacheHelper.getInstance(contactloadargs.context).getAvatarIcon(contactloadargs.sourceId);
                        }else {
                            // The third argument asks for the high-resolution photo where one
                            // exists.
                            inputstream = ContactsContract.Contacts.openContactPhotoInputStream(contactloadargs.context.getContentResolver(), uri, true);
                            // The shared options are created once on first use; RGB_565 stores 2
                            // bytes per pixel instead of 4.
                            if (ContactsAsyncHelper.sBitmapOptions == null)
                            {
                                ContactsAsyncHelper.sBitmapOptions = new android.graphics.BitmapFactory.Options();
                                ContactsAsyncHelper.sBitmapOptions.inPreferredConfig = android.graphics.Bitmap.Config.RGB_565;
                                ContactsAsyncHelper.sBitmapOptions.inPurgeable = true;
                                ContactsAsyncHelper.sBitmapOptions.inInputShareable = true;
                            }
                            if (inputstream != null){
                                Bitmap bitmap = BitmapFactory.decodeStream(inputstream, null, ContactsAsyncHelper.sBitmapOptions);
                                // Scaling targets the view's current size. A view that is not yet
                                // laid out has width or height 0, which makes createScaledBitmap
                                // throw; the catch below turns that into a null result.
                                if(bitmap != null && contactloadargs.imageView != null) {
                                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, contactloadargs.imageView.getWidth(), contactloadargs.imageView.getHeight(), false);
                                AvatarCacheHelper.getInstance(contactloadargs.context).setAvatarIcon(contactloadargs.sourceId, scaledBitmap);
                                bitmapdrawable = new BitmapDrawable(contactloadargs.context.getResources(), scaledBitmap);
                                    // createScaledBitmap returns the source itself when no scaling is needed
                                    if (scaledBitmap != bitmap) {
                                        // The drawable holds scaledBitmap, so only a distinct
                                        // original may be recycled; recycling the shared instance
                                        // would leave the drawable with a dead bitmap.
                                        bitmap.recycle();
                                    }
                                }else{
                                    bitmapdrawable = null;
                                }
                            }else {
                                bitmapdrawable = null;
                            }
                        }
                        if (inputstream != null){
                            inputstream.close();
                        }
                    } else {
                        flag = false;
                        bitmapdrawable = null;
                    }
                }catch (Exception exception2){
                        flag = false;
                        bitmapdrawable = null;
                    Log.w("ContactsAsyncHelper", "loadContact fail...");
                }finally {
                    // Close errors here are ignored so they cannot replace the result already
                    // computed.
                    if (inputstream != null) {
                        try {
                            inputstream.close();
                        } catch (IOException ioexception) {
                        }
                    }
                }
                // The result is the drawable only when flag is true, a drawable exists and context
                // is non-null; every other combination yields null.
                if(flag){
                    if (bitmapdrawable == null){
                        contactloadargs.result = null;
                        Log.w("ContactsAsyncHelper", "loadContact is null...");
                    }else{
                        if(contactloadargs.context != null){
                            contactloadargs.result = bitmapdrawable;
                        }else{
                            contactloadargs.result = null;
                            Log.w("ContactsAsyncHelper", "args.context is null...");
                        }
                    }
                }else {
                    contactloadargs.result = null;
                    Log.w("ContactsAsyncHelper", "loadContact fail...");
                }

                break;
            case 2:
                String sourceId = contactloadargs.sourceId;
                long index = 0;
                // Defaults keep flag1 false and the bitmap null, so any exception before the end
                // of the try leaves a null result.
                Uri _uri = Uri.EMPTY;
                Bitmap thumbnailB = null;
                boolean flag1 = false;
                try {
                    boolean fromCache = false;
                    if (!TextUtils.isEmpty(sourceId)){
                        if(AvatarCacheHelper.getInstance(contactloadargs.context).isAvatarIconExist(sourceId)){
                            _uri = AvatarCacheHelper.getInstance(contactloadargs.context).getAvatarUri(sourceId);
                            fromCache = true;
                        }else{
                            _uri = FacebookUtils.getRawContactUri(contactloadargs.context, sourceId);
                            AvatarCacheHelper.getInstance(contactloadargs.context).setAvatarUri(sourceId, _uri);
                            fromCache = false;
                        }
                         contactloadargs.uri = _uri;
                    } else {
                        _uri = contactloadargs.uri;
                    }
                    if(helper.isValidUri(_uri)) {
                        // The second path segment is read as the id: a path /contacts/42 gives 42.
                        // A non-numeric segment or a path with fewer than two segments throws, and
                        // this happens even on a cache hit, so such URIs always produce a null
                        // result.
                        index = (Long.parseLong(_uri.getPathSegments().get(1)));
                        if (fromCache)
                        {
                            BitmapDrawable bitmapthumbnaildrawable = AvatarCacheHelper.getInstance(contactloadargs.context).getAvatarIcon(sourceId);
                            // The cached entry may hold no drawable, in which case the bitmap
                            // stays null.
                            thumbnailB = (bitmapthumbnaildrawable != null) ? bitmapthumbnaildrawable.getBitmap() : null;

                        }else {
                            Uri editUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, index);
                            // The two-argument form opens the thumbnail photo; it is decoded with
                            // default options and not scaled.
                            InputStream thumbnailStream = ContactsContract.Contacts.openContactPhotoInputStream(contactloadargs.context.getContentResolver(), editUri);
                            thumbnailB = (thumbnailStream != null) ? BitmapFactory.decodeStream(thumbnailStream):null;
                            if (thumbnailStream != null) {
                                thumbnailStream.close();
                            }
                            if(thumbnailB != null){
                                // Only decoded bitmaps are cached, so a contact without a photo is
                                // looked up again next time.
                                AvatarCacheHelper.getInstance(contactloadargs.context).setAvatarIcon(contactloadargs.sourceId, thumbnailB);
                            }
                        }
                        // Set even when no bitmap was found; that case is logged separately below.
                        flag1 = true;
                    }else {
                        flag1 = false;
                        thumbnailB = null;
                    }
                }catch (Exception exception3){
                    // The failure is logged only in debug builds; flag1 stays false, so the result
                    // below is null.
                    if(ContactsAsyncHelper.DBG)
                        Log.w("ContactsAsyncHelper", "loadContactThumbnail fail, args.uri: " + contactloadargs.uri + " s-id: " + contactloadargs.sourceId);
                }


                // Same rules as the full photo: a bitmap and a non-null context are both needed
                // for a drawable.
                if(flag1){
                    if(thumbnailB == null){
                        contactloadargs.result = null;
                        Log.w("ContactsAsyncHelper", "loadContactThumbnail is null...");
                    }else{
                        if(contactloadargs.context != null){
                            contactloadargs.result = new BitmapDrawable(contactloadargs.context.getResources(), thumbnailB);
                        }else{
                            contactloadargs.result = null;
                            Log.w("ContactsAsyncHelper", "args.context is null...");
                        }
                    }
                }else {
                    contactloadargs.result = null;
                    Log.w("ContactsAsyncHelper", "loadContactThumbnail fail...");
                }
                break;

            default:
                break;
        }
        // obtainMessage binds the reply to helper; it carries the same what, arg1 and args object,
        // so the receiver reads args.result.
        message1 = helper.obtainMessage(message.what);
        message1.arg1 = message.arg1;

        message1.obj = message.obj;
        message1.sendToTarget();
    }

}
