/*
 * Stores string values under string keys in one SQLite table and reads them back with an expiry
 * check. The constructor opens the writable database right away and creates the table on first
 * use. relace writes a whole row with insert-or-replace, and getCache reads through getOneTasks
 * and applies the endat rule. Because id is the primary key, a key holds at most one row, so
 * getCache looks only at the first.
 */
package com.example.threelibrary.mysql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Key-value cache kept in SQLite. A row whose endat has passed (and is not 0) no longer counts.
 */
public class CacheManagerDBController {
    public static final String TABLE_NAME = "cachemanager";
    private final SQLiteDatabase db;

    public CacheManagerDBController(Context context) {
        // getWritableDatabase runs on the calling thread and may create the file and call
        // onCreate, so building this object does disk work.
        db = new SQLiteOpenHelper(context, "cachemanager.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase sqLiteDatabase) {
                sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME
                        + "(id VARCHAR PRIMARY KEY, data TEXT, createat INTEGER, updatedat INTEGER, endat INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
    }

    /**
     * @return the value under key, or "" when there is none or it has expired
     */
    public String getCache(String key) {
        List<CacheManagerModel> rows = getOneTasks(key);
        if (rows.isEmpty()) {
            return "";
        }
        CacheManagerModel model = rows.get(0);
        // Example: endat 0 keeps the value forever, while an endat equal to the current
        // millisecond already counts as expired, because the test is <=.
        if (model.getEndat() != 0 && model.getEndat() <= System.currentTimeMillis()) {
            return "";
        }
        // A stored null value is returned as "", the same as a missing or expired key, so callers
        // cannot tell these cases apart.
        return model.getData() == null ? "" : model.getData();
    }

    /**
     * Inserts the row, or replaces the one under the same id.
     */
    public void relace(CacheManagerModel model) {
        ContentValues values = new ContentValues();
        values.put("id", model.getId());
        values.put("data", model.getData());
        values.put("createat", model.getCreateat());
        values.put("updatedat", model.getUpdatedat());
        values.put("endat", model.getEndat());
        // With CONFLICT_REPLACE, SQLite deletes the old row and inserts the new one, so createat
        // becomes whatever the model carries, not the time of the first write.
        db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * @return the rows stored under id, expired or not
     */
    public List<CacheManagerModel> getOneTasks(String id) {
        List<CacheManagerModel> list = new ArrayList<>();
        Cursor c = db.query(TABLE_NAME, null, "id=?", new String[]{id}, null, null, null);
        try {
            while (c.moveToNext()) {
                CacheManagerModel model = new CacheManagerModel();
                model.setId(c.getString(c.getColumnIndex("id")));
                model.setData(c.getString(c.getColumnIndex("data")));
                model.setCreateat(c.getLong(c.getColumnIndex("createat")));
                model.setUpdatedat(c.getLong(c.getColumnIndex("updatedat")));
                model.setEndat(c.getLong(c.getColumnIndex("endat")));
                list.add(model);
            }
        } finally {
            // Closing in finally frees the cursor even when a column read throws.
            c.close();
        }
        return list;
    }
}
