/*
 * Records timestamps in SQLite, answers whether a given timestamp has been recorded, and deletes
 * records more than a day old. One static instance is made lazily, by getInstance or initInstance,
 * and never rebuilt. Each operation opens the database through the helper and closes it before
 * returning.
 */
package com.oblatix.push.sdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.oblatix.push.sdk.core.Logger;

public class TimestampStore {

    private static TimestampStore instance;

    public TimestampStore(Context context) {
        if (helper == null) {
            helper = new TimestampDbHelper(context);
        }
        // The purge uses the current time and runs only when an instance is constructed; the
        // singleton does that once.
        deleteExpired(System.currentTimeMillis());
    }

    public static TimestampStore getInstance(Context context) {
        if (instance == null) {
            instance = new TimestampStore(context);
        }
        return instance;
    }

    /**
     * Same lazy creation as getInstance but returns nothing, so SDK init can create the store
     * early.
     */
    public static void initInstance(Context context) {
        if (instance == null) {
            instance = new TimestampStore(context);
        }
    }

    public TimestampDbHelper helper;

    /**
     * A duplicate value breaks the primary key, and SQLiteDatabase.insert reports that by
     * returning -1 rather than throwing.
     */
    public void saveTimestamp(long timestamp) {
        ContentValues values = new ContentValues();
        values.put("timestamp", timestamp);
        SQLiteDatabase db = helper.getWritableDatabase();
        db.insert("push_timestamp", null, values);
        db.close();
    }

    /**
     * Matches the exact value, passed as a string argument; query errors are printed and give
     * false.
     */
    public boolean isExist(long timestamp) {
        Logger.log("DBUTILS",
                "dbtuils  timestamp getIsExist  = " + timestamp);
        boolean isExist = false;
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query("push_timestamp", new String[] { "timestamp" },
                    "timestamp=?", new String[] { String.valueOf(timestamp) },
                    null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                isExist = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
            if (cursor != null) {
                cursor.close();
            }
        }
        Logger.log("DBUTILS", "dbtuils  timestamp getIsExist  = " + isExist);
        return isExist;
    }

    public void deleteExpired(long timestamp) {
        SQLiteDatabase db = helper.getWritableDatabase();
        Logger.log("DBUTILS", "dbtuils  delete timestamp  = " + timestamp);
        // The L suffix makes this long arithmetic. Example: timestamp 1,000,000,000 gives a cutoff
        // of 913,600,000; rows strictly below it are deleted, and a row exactly one day old is
        // kept.
        long overOneDay = timestamp - 24 * 3600 * 1000L;
        int delCount = db.delete("push_timestamp", "timestamp<?", new String[] {
                String.valueOf(overOneDay) });
        Logger.log("DBUTILS", "delete  count = " + delCount);
        db.close();
    }
}
