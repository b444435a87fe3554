/*
 * Opens app.db at schema version 1 and owns one DAO per table. Each DAO keeps a reference back to
 * this helper and asks it for a database on every call. onCreate builds both tables the first time
 * the file is opened.
 */
package com.room;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local store for guests: watch progress (getWatchlistDao) and the watchlist
 * (getContinueWatchingDao).
 */
public class AppDatabase extends SQLiteOpenHelper {
    private static final String NAME = "app.db";

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade, which as written leaves both tables
     * untouched.
     */
    private static final int VERSION = 1;

    /**
     * The DAOs only store this helper when they are built, so they can be made before the
     * constructor runs.
     */
    private final WatchlistDao watchlistDao = new WatchlistDao(this);

    private final ContinueWatchingDao continueWatchingDao = new ContinueWatchingDao(this);

    public AppDatabase(Context context) {
        super(context, NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The table names come from each DAO's TABLE constant, so the DAO queries and these
        // statements always name the same table.
        db.execSQL("CREATE TABLE " + WatchlistDao.TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " asset_id INTEGER NOT NULL, watched_seconds INTEGER NOT NULL, total_seconds INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE " + ContinueWatchingDao.TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " asset_id INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public WatchlistDao getWatchlistDao() {
        return watchlistDao;
    }

    public ContinueWatchingDao getContinueWatchingDao() {
        return continueWatchingDao;
    }
}
