/*
 * Static wrappers that pass queries, inserts and deletes straight to the given ContentResolver;
 * none of them uses the Context argument.
 */
package provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * 즐겨찾기 ContentProvider 접근
 */
public final class ProviderHelper {
    public static Cursor query(Context context, ContentResolver resolver, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return resolver.query(uri, projection, selection, selectionArgs, sortOrder);
    }

    public static Uri insert(Context context, ContentResolver resolver, Uri uri, ContentValues values) {
        return resolver.insert(uri, values);
    }

    /**
     * Returns the number of rows the provider reports as deleted.
     */
    public static int delete(Context context, ContentResolver resolver, Uri uri, String where, String[] selectionArgs) {
        return resolver.delete(uri, where, selectionArgs);
    }
}
