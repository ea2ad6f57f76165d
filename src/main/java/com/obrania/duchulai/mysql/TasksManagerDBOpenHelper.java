/*
 * Creates and migrates the SQLite file that holds the download-task table, now at schema version
 * 5.
 */
package com.obrania.duchulai.mysql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TasksManagerDBOpenHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "tasksmanager.db";
    public static final int DATABASE_VERSION = 5;
    /**
     * Must equal the controller's table name, because each builds its SQL from its own copy.
     */
    public String TABLE_NAME = "tasksmanger";

    public TasksManagerDBOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // A fresh install gets all nine columns at once, with id as the integer primary key.
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
                String.format("(%s INTEGER PRIMARY KEY, %s VARCHAR, %s VARCHAR, %s VARCHAR, %s VARCHAR, %s VARCHAR, %s VARCHAR, %s VARCHAR, %s VARCHAR )",
                        "id",
                        "name",
                        "url" ,
                        "path",
                        "fromsource",
                        "xiquId",
                        "coverImg",
                        "fileSize",
                        "parentMId"));
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Only an upgrade that starts at version 3 adds xiquId here, with a default of -1.
        if (oldVersion == 3 && newVersion >= 4) {
            String stmt = "ALTER TABLE " + TABLE_NAME +
                    " ADD COLUMN " + "xiquId" + " VARCHAR  DEFAULT -1";
            sqLiteDatabase.execSQL(stmt);
        }

        // Any older version gains the three newer columns and then loses every stored row. For
        // example, going from 3 to 5 first adds xiquId, then these columns, then empties the
        // table.
        if (oldVersion < 5) {
            sqLiteDatabase.execSQL("ALTER TABLE " + TABLE_NAME +
                    " ADD COLUMN " + "coverImg" + " VARCHAR  DEFAULT ''");
            sqLiteDatabase.execSQL("ALTER TABLE " + TABLE_NAME +
                    " ADD COLUMN " + "fileSize" + " VARCHAR  DEFAULT ''");
            sqLiteDatabase.execSQL("ALTER TABLE " + TABLE_NAME +
                    " ADD COLUMN " + "parentMId" + " VARCHAR  DEFAULT ''");
            sqLiteDatabase.execSQL("delete from "+TABLE_NAME +" where 1=1");
        }
    }

}
