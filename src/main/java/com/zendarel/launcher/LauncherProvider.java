/*
 * Owns the SQLite database behind the launcher: one favorites table holding every placed item. On
 * creation it registers itself with LauncherAppState so LauncherModel can reach the database
 * directly, and its ContentProvider methods ignore the Uri and act on that single table.
 * deleteDatabase swaps in a fresh helper, so the next access recreates an empty table and the next
 * load builds the first-run layout.
 */
package com.zendarel.launcher;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.zendarel.launcher.LauncherSettings.Favorites;

/**
 * Holds the favorites database: every item of the pages, the hotseat and the folders.
 */
public class LauncherProvider extends ContentProvider {
    /**
     * The helper and deleteDatabase both use this name; they must agree for a reset to remove the
     * file in use.
     */
    static final String DATABASE_NAME = "launcher.db";
    private DatabaseHelper mOpenHelper;

    @Override
    public boolean onCreate() {
        mOpenHelper = new DatabaseHelper(getContext());
        // LauncherModel reaches the database only through this registration, so it must happen
        // before any load.
        LauncherAppState.setLauncherProvider(this);
        return true;
    }

    SQLiteDatabase getDatabase() {
        // The first call opens the file, creating the table through DatabaseHelper.onCreate when
        // it does not exist yet.
        return mOpenHelper.getWritableDatabase();
    }

    /** Drops the layout; the next load builds the first-run layout again. */
    public void deleteDatabase() {
        // The open connection is closed before its file is deleted; the new helper opens nothing
        // until the next getDatabase call.
        mOpenHelper.close();
        getContext().deleteDatabase(DATABASE_NAME);
        mOpenHelper = new DatabaseHelper(getContext());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // No grouping or having clause; the Uri does not narrow the query.
        return getDatabase().query(Favorites.TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = getDatabase().insert(Favorites.TABLE_NAME, null, values);
        // The Uri gets the new row id appended, which is -1 if the insert failed.
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return getDatabase().delete(Favorites.TABLE_NAME, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return getDatabase().update(Favorites.TABLE_NAME, values, selection, selectionArgs);
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            // Schema version 1 with the default cursor factory.
            super(context, DATABASE_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // _ID as INTEGER PRIMARY KEY is SQLite's row id, the value insert returns; appWidgetId
            // defaults to -1 like LauncherAppWidgetInfo's field, and folderType defaults to 0.
            db.execSQL("CREATE TABLE " + Favorites.TABLE_NAME + " ("
                    + Favorites._ID + " INTEGER PRIMARY KEY,"
                    + Favorites.CONTAINER + " INTEGER,"
                    + Favorites.SCREEN + " INTEGER,"
                    + Favorites.CELLX + " INTEGER,"
                    + Favorites.CELLY + " INTEGER,"
                    + Favorites.SPANX + " INTEGER,"
                    + Favorites.SPANY + " INTEGER,"
                    + Favorites.ITEM_TYPE + " INTEGER,"
                    + Favorites.TITLE + " TEXT,"
                    + Favorites.ADD_TITLE + " TEXT,"
                    + Favorites.INTENT + " TEXT,"
                    + Favorites.APPWIDGET_ID + " INTEGER NOT NULL DEFAULT -1,"
                    + Favorites.CUSTOM_WIDGET + " TEXT,"
                    + Favorites.FOLDER_TYPE + " INTEGER NOT NULL DEFAULT 0)");
        }

        /**
         * Does nothing, so a higher version number would leave existing tables as they are.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
