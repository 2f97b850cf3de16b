/*
 * Opens push_timestamp.db, which has one table of timestamps keyed by value; TimestampStore uses
 * it to record timestamps and prune old ones.
 */
package com.oblatix.push.sdk.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TimestampDbHelper extends SQLiteOpenHelper {

    protected static String databaseName = "push_timestamp.db";

    protected static int databaseVersion = 1;

    // 构造方法
    public TimestampDbHelper(Context context) {
        super(context, databaseName, null, databaseVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Because timestamp is the primary key, a second insert of the same value is rejected.
        String createTimestamp = "create table if not exists push_timestamp(timestamp LONG PRIMARY KEY)";
        db.execSQL(createTimestamp);
    }

    /**
     * Only version 1 exists, and the upgrade hook does nothing.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
