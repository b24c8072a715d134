package kr.co.branetor.kbsworldradio.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import kr.co.branetor.kbsworldradio.utils.LogUtils;

public class KBSWorldRadioDatabaseHelper extends SQLiteOpenHelper {
	private static final String TAG = "KBSWorldDatabaseHelper";

	static final String DATABASE_NAME = "kbsworld.db";
	/**
	 * Raising this runs onUpgrade, which drops the favorite table and every saved row.
	 */
	static final int DATABASE_VERSION = 13;

	private static KBSWorldRadioDatabaseHelper mInstance;

	private KBSWorldRadioDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Get a singleton instance of the {@code KBSWorldRadioDatabaseHelper} class
	 * @param context Application or activity context (cannot be null)
	 * @return Singleton instance of the database helper
	 */
	static synchronized KBSWorldRadioDatabaseHelper getInstance(Context context) {
		if (null == mInstance) {
			// Only the application context is kept, so the static instance holds no activity
			// alive.
			mInstance = new KBSWorldRadioDatabaseHelper(context.getApplicationContext());
		}
		return mInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createDefaultTable(db);
	}
	
	private void createDefaultTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE favorite (" +
				"_id INTEGER PRIMARY KEY," +
				"channel TEXT," +
				"language TEXT" +
				");");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Log this upgrade
		LogUtils.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion + ".");

		// Don't delete databases from future versions
		if (newVersion <= oldVersion) {
			return;
		}

		LogUtils.e(TAG, "Destroying all old data.");

		// Destroy all old data & start over fresh
		dropAll(db);
		// Recreate after dropping: favorites saved before the upgrade are gone and the table
		// starts empty.
		this.onCreate(db);
	}

	private void dropAll(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS favorite");
	}
}
