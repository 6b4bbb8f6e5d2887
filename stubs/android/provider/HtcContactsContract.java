// Stand-in for the framework addition android.provider.HtcContactsContract: a contact's thumbnail photo.
package android.provider;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public final class HtcContactsContract {

    private HtcContactsContract() {
    }

    public static final class ThumbnailsSequence {

        private ThumbnailsSequence() {
        }

        /**
         * The contact's photo decoded with the given options (may be null), or null when the
         * contact has none.
         */
        public static Bitmap loadContactThumbnail(long contactId, BitmapFactory.Options options, ContentResolver resolver) {
            InputStream in = ContactsContract.Contacts.openContactPhotoInputStream(resolver,
                    ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId));
            if (in == null) {
                return null;
            }
            try {
                return BitmapFactory.decodeStream(in, null, options);
            } finally {
                try {
                    in.close();
                } catch (IOException e) {
                    // nothing left to read
                }
            }
        }
    }
}
