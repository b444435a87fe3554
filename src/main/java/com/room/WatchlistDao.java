/*
 * Reads, adds and removes favorite_entity rows, each an asset id with watched and total seconds,
 * through the AppDatabase that created this DAO. All reads share query, which turns rows into
 * FavoriteEntity objects ordered by id.
 */
package com.room;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import entity.FavoriteEntity;

/**
 * Watch progress rows. insert replaces a row that has the same id.
 */
public class WatchlistDao {
    static final String TABLE = "favorite_entity";

    private final AppDatabase database;

    WatchlistDao(AppDatabase database) {
        this.database = database;
    }

    public List<FavoriteEntity> getAll() {
        return query(null, null);
    }

    /**
     * Returns every row for the asset, since nothing keeps asset_id unique, or an empty list.
     */
    public List<FavoriteEntity> findByAssetId(int assetId) {
        return query("asset_id = ?", new String[]{String.valueOf(assetId)});
    }

    public void insert(FavoriteEntity entity) {
        ContentValues values = new ContentValues();
        // Leaving out an id of 0 lets SQLite assign a fresh one, so a new entity always adds a
        // row.
        if (entity.getId() != 0) {
            values.put("id", entity.getId());
        }
        values.put("asset_id", entity.getAssetId());
        // Both second counts are stored as given, with no check that watched is at most total.
        values.put("watched_seconds", entity.getWatchedSeconds());
        values.put("total_seconds", entity.getTotalSeconds());
        database.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void delete(int assetId) {
        // Deletes all rows of the asset, not one by id.
        database.getWritableDatabase().delete(TABLE, "asset_id = ?", new String[]{String.valueOf(assetId)});
    }

    private List<FavoriteEntity> query(String selection, String[] args) {
        List<FavoriteEntity> result = new ArrayList<>();
        // The column order fixes the getInt indexes below: 0 id, 1 asset_id, 2 watched_seconds, 3
        // total_seconds.
        try (Cursor cursor = database.getReadableDatabase().query(TABLE,
                new String[]{"id", "asset_id", "watched_seconds", "total_seconds"},
                selection, args, null, null, "id")) {
            while (cursor.moveToNext()) {
                result.add(new FavoriteEntity(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), cursor.getInt(3)));
            }
        }
        return result;
    }
}
