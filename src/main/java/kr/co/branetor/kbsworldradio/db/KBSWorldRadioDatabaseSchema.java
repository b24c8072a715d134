/*
 * Names the favorite table and its columns, and looks up the _id of a row that matches a
 * selection.
 */
package kr.co.branetor.kbsworldradio.db;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

public final class KBSWorldRadioDatabaseSchema {
	public static final String TAG = "KBSWorldDatabaseSchema";

	public interface BasePodcastColumns extends BaseColumns {
		String CHANNEL = "channel";
		String LANGUAGE = "language";
	}
	
	public static final class Favorite implements BasePodcastColumns {

		public static final String AUTHORITY = "favorite";
		/**
		 * AUTHORITY also serves as the table name in the query below, so it must stay equal to the
		 * favorite table's name.
		 */
		public static final Uri CONTENT_URI = Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + AUTHORITY);

		/**
		 * Returns the first matching row's _id, or 0 when no row matches; the cursor is closed in
		 * finally even on the early return.
		 */
		public static Long checkDuplication(SQLiteDatabase db, String selection) {
			Cursor cursor = null;

			try {
				cursor = db.query(Favorite.AUTHORITY,
						new String[] {
							Favorite._ID
						},
						selection, null, null, null, null);

				if ( null != cursor && cursor.moveToNext() ) {
					return cursor.getLong(cursor.getColumnIndex(Favorite._ID));
				}
			} finally {
				if (null != cursor) {
					cursor.close();
				}
			}
			return 0L;
		}
	}
}
