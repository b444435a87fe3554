/*
 * Reads, adds and removes favorite_entity2 rows through the AppDatabase that created this DAO.
 * Every read goes through query, which turns each row's id and asset_id into a FavoriteEntity2,
 * ordered by id.
 */
package com.room;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import entity.FavoriteEntity2;

/**
 * Watchlist rows, one per asset a guest has added.
 */
public class ContinueWatchingDao {
    static final String TABLE = "favorite_entity2";

    private final AppDatabase database;

    ContinueWatchingDao(AppDatabase database) {
        this.database = database;
    }

    public List<FavoriteEntity2> getAll() {
        // A null selection and null arguments select every row.
        return query(null, null);
    }

    public List<FavoriteEntity2> findById(int assetId) {
        // Returns a list, possibly empty or with several entries, since the table does not keep
        // asset_id unique.
        return query("asset_id = ?", new String[]{String.valueOf(assetId)});
    }

    public void insert(FavoriteEntity2 entity) {
        ContentValues values = new ContentValues();
        // An id of 0 is left out so SQLite assigns the next one. A nonzero id replaces the row
        // holding that id under CONFLICT_REPLACE.
        if (entity.getId() != 0) {
            values.put("id", entity.getId());
        }
        values.put("asset_id", entity.getAssetId());
        database.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void delete(int assetId) {
        // Removes every row for the asset, however many there are.
        database.getWritableDatabase().delete(TABLE, "asset_id = ?", new String[]{String.valueOf(assetId)});
    }

    private List<FavoriteEntity2> query(String selection, String[] args) {
        List<FavoriteEntity2> result = new ArrayList<>();
        // try-with-resources closes the cursor even if reading a row throws. The column order here
        // is what getInt(0) and getInt(1) read.
        try (Cursor cursor = database.getReadableDatabase().query(TABLE, new String[]{"id", "asset_id"},
                selection, args, null, null, "id")) {
            while (cursor.moveToNext()) {
                result.add(new FavoriteEntity2(cursor.getInt(0), cursor.getInt(1)));
            }
        }
        return result;
    }
}
