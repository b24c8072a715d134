/*
 * Creates and versions the SQLite file that holds the favorite table, and getInstance hands out
 * one shared helper per process. A fresh install runs onCreate to build the table. A raised schema
 * version drops the table and rebuilds it, which discards all stored favorites.
 */
package kr.co.branetor.kbsworldradio.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.util.Logger;

public class WorldDatabaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "kbsworld.db";
    /**
     * Raising this number makes the next open run onUpgrade, which wipes the favorite table.
     */
    private static final int DB_VERSION = 13;

    private static WorldDatabaseHelper instance;

    private WorldDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    private void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE favorite (_id INTEGER PRIMARY KEY,channel TEXT,language TEXT);");
    }

    private void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS favorite");
    }

    /**
     * synchronized stops concurrent first calls from building two helpers, and the application
     * context is stored so the helper keeps no reference to the caller's own context.
     */
    static synchronized WorldDatabaseHelper getInstance(Context context) {
        if (instance == null)
            instance = new WorldDatabaseHelper(context.getApplicationContext());
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.info("KBSWorldDatabaseHelper", "Upgrading database from version "
                + oldVersion + " to " + newVersion + ".");

        // Returns without touching data when the version did not rise, so only a real increase
        // reaches the destructive steps below.
        if (newVersion <= oldVersion)
            return;

        Logger.warn("KBSWorldDatabaseHelper", "Destroying all old data.");
        dropTable(db);

        onCreate(db);
    }
}
