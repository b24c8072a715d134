/*
 * Exposes the favorite table as a content provider. A UriMatcher sorts each incoming URI into
 * either the whole table or one row by id, and query, insert, update and delete all run against
 * the database of the shared WorldDatabaseHelper. Writes call notifyChange on the ContentResolver,
 * and query cursors register for notifications on their URI, so holders of those cursors learn of
 * later changes.
 */
package kr.co.branetor.kbsworldradio.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

public class FavoriteProvider extends ContentProvider {

    private static final UriMatcher uriMatcher;
    private static final HashMap<String, String> projectionMap;
    private SQLiteOpenHelper dbHelper;

    static {
        // 0: the whole favorite table, 1: a single row addressed by its id
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("favorite", null, 0);
        uriMatcher.addURI("favorite", "#", 1);

        projectionMap = new HashMap<>();
        projectionMap.put("_id", "_id");
        projectionMap.put("language", "language");
        projectionMap.put("channel", "channel");
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        String whereClause;
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        int count;
        switch (FavoriteProvider.uriMatcher.match(uri)) {
            case 0:
                // A whole-table delete passes the caller's clause through unchanged, so a null
                // where removes every row.
                count = db.delete("favorite", where, whereArgs);
                break;
            case 1:
                String rowID = uri.getPathSegments().get(0);
                whereClause = "_id=" + rowID + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : "");
                count = db.delete("favorite", whereClause, whereArgs);
                break;
            default:
                throw new IllegalArgumentException("delete Unknown URI " + uri);
        }

        // Notifies even when nothing was deleted, so cursors registered on this URI by query are
        // told to refresh.
        getContext().getContentResolver().notifyChange(uri, null);

        return count;
    }

    @Override
    public String getType(Uri uri) {
        switch (FavoriteProvider.uriMatcher.match(uri)) {
            case 0:
                // Android's dir and item MIME prefixes tell resolvers whether the URI names a set
                // of rows or a single row.
                return "vnd.android.cursor.dir/favorite";
            case 1:
                return "vnd.android.cursor.item/favorite";
            default:
                throw new IllegalArgumentException("getType Unknown URI " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long rowID;
        // Only the table URI accepts inserts, because the id is assigned by SQLite from the
        // INTEGER PRIMARY KEY column.
        if (FavoriteProvider.uriMatcher.match(uri) != 0) {
            throw new IllegalArgumentException("insert Unknown URI " + uri);
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        rowID = db.insert("favorite", null, values);

        if (rowID > 0) {
            Uri uri_ = ContentUris.withAppendedId(uri, rowID);

            getContext().getContentResolver().notifyChange(uri_, null);
            return ContentUris.withAppendedId(uri, rowID);
        }

        throw new SQLException("Failed to insert row into " + uri);
    }

    @Override
    public boolean onCreate() {
        // Takes the process-wide helper; the database file is opened on the first get*Database
        // call, not here.
        dbHelper = WorldDatabaseHelper.getInstance(this.getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String where, String[] whereArgs, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();

        switch (FavoriteProvider.uriMatcher.match(uri)) {
            case 0:
                builder.setTables("favorite");
                break;
            case 1:
                builder.setTables("favorite");
                // The id restriction set here is combined by query with the caller's where, so a
                // row must satisfy both.
                builder.appendWhere("(_id = " + uri.getPathSegments().get(0) + ")");
                break;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cur = builder.query(db, projection, where, whereArgs, null, null, sortOrder);
        // Ties the cursor to the notifyChange calls made by delete, insert and update.
        cur.setNotificationUri(getContext().getContentResolver(), uri);

        return cur;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        String whereClause;

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        int count;

        switch (FavoriteProvider.uriMatcher.match(uri)) {
            case 0:
                count = db.update("favorite", values, where, whereArgs);
                break;
            case 1:
                // Unlike delete, the id segment is parsed to a long before it is placed in the
                // clause; the matcher's # rule has already required it to be digits.
                whereClause = "_id =" + Long.parseLong(uri.getPathSegments().get(0)) + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : "");
                count = db.update("favorite", values, whereClause, whereArgs);
                break;
            default:
                throw new IllegalArgumentException("update Unknown URI " + uri);
        }

        getContext().getContentResolver().notifyChange(uri, null);

        return count;
    }
}
