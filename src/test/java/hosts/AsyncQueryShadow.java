package hosts;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAsyncQueryHandler;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Stand-in for the system's AsyncQueryHandler worker: as on a device, a query's result reaches
 * onQueryComplete later, through the handler's looper, not before startQuery returns (Robolectric's
 * own shadow answers at once). robolectric.properties applies it to every test.
 */
@Implements(AsyncQueryHandler.class)
public class AsyncQueryShadow extends ShadowAsyncQueryHandler {
    @RealObject
    private AsyncQueryHandler handler;
    private ContentResolver resolver;

    @Override
    @Implementation
    protected void __constructor__(ContentResolver contentResolver) {
        super.__constructor__(contentResolver);
        resolver = contentResolver;
    }

    @Override
    @Implementation
    protected void startQuery(int token, Object cookie, Uri uri, String[] projection, String selection,
            String[] selectionArgs, String orderBy) {
        Cursor cursor = resolver.query(uri, projection, selection, selectionArgs, orderBy);
        handler.post(() -> ReflectionHelpers.callInstanceMethod(handler, "onQueryComplete",
                ClassParameter.from(int.class, token), ClassParameter.from(Object.class, cookie),
                ClassParameter.from(Cursor.class, cursor)));
    }
}
