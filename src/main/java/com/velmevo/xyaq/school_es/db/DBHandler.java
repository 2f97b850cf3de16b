/*
 * A SQLiteOpenHelper singleton over one database file with three independent tables. Each add
 * method maps a model's fields to columns and inserts one row. Each load method reads all rows
 * ordered by the autoincrement id, so results come back oldest first, with the app table filtered
 * by user. The patrol and hazard adds write the new row id back into the model, so that exact row
 * can be deleted later.
 */
package com.velmevo.xyaq.school_es.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velmevo.xyaq.school_es.model.AllApplicationModel;
import com.velmevo.xyaq.school_es.model.DangerModel;
import com.velmevo.xyaq.school_es.model.SafePatrolModel;
import com.velmevo.xyaq.school_es.util.AppShareData;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's local SQLite store: the home page's app grid per user (shown when the server can't
 * be reached), the patrol results that could not be sent yet, and the hazards recorded during a
 * patrol until the patrol is sent.
 */
public class DBHandler extends SQLiteOpenHelper {

    /**
     * Raising DB_VERSION makes onUpgrade drop all three tables, which loses any queued patrols and
     * hazards.
     */
    private static final String DB_NAME = "school_es.db";
    private static final int DB_VERSION = 1;

    private static final String T_APP = "my_app";
    private static final String T_PATROL = "safe_patrol";
    private static final String T_DANGER = "danger";

    /**
     * Built from the application context, never an activity's, so the singleton does not keep a
     * screen alive.
     */
    private static DBHandler instance;

    private DBHandler(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * synchronized so that two threads arriving first cannot create two helpers for the same file.
     */
    public static synchronized DBHandler getInstance(Context context) {
        if (instance == null) {
            instance = new DBHandler(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // app_id is not unique, so storing the same app twice keeps both rows; uid separates the
        // grids of different users.
        db.execSQL("CREATE TABLE " + T_APP + " (id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, app_id TEXT,"
                + " name TEXT, img TEXT, auth INTEGER)");
        // img1 to img3 hold the photos' bytes inline as BLOBs, so each queued row carries its
        // images with it.
        db.execSQL("CREATE TABLE " + T_PATROL + " (id INTEGER PRIMARY KEY AUTOINCREMENT, insp_id TEXT, arr_id TEXT,"
                + " remark TEXT, longitude TEXT, latitude TEXT, position TEXT, img1 BLOB, img2 BLOB, img3 BLOB)");
        db.execSQL("CREATE TABLE " + T_DANGER + " (id INTEGER PRIMARY KEY AUTOINCREMENT, taskid TEXT, itemid TEXT,"
                + " location TEXT, description TEXT, leader_id TEXT, leader_name TEXT, videourl TEXT, video TEXT,"
                + " isaccept TEXT, photo TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // There is no migration here: every version change starts again from empty tables.
        db.execSQL("DROP TABLE IF EXISTS " + T_APP);
        db.execSQL("DROP TABLE IF EXISTS " + T_PATROL);
        db.execSQL("DROP TABLE IF EXISTS " + T_DANGER);
        onCreate(db);
    }

    // ---- app grid of the home page, per user ----

    /** Stores an app of the current user's grid. */
    public void AddMyApp(AllApplicationModel model) {
        ContentValues values = new ContentValues();
        // The owner comes from AppShareData rather than a parameter, so loadMyAPP has to be called
        // with that same user id to see these rows.
        values.put("uid", AppShareData.getUserId());
        values.put("app_id", model.getApp_id());
        values.put("name", model.getName());
        values.put("img", model.getImg());
        values.put("auth", model.getAuth());
        getWritableDatabase().insert(T_APP, null, values);
    }

    /** The user's grid in the order it was stored. */
    public List<AllApplicationModel> loadMyAPP(String uid) {
        List<AllApplicationModel> list = new ArrayList<>();
        // try-with-resources closes the cursor even if a column lookup throws.
        // getColumnIndexOrThrow fails on a missing column instead of returning -1.
        try (Cursor c = getReadableDatabase().query(T_APP, null, "uid=?", new String[]{uid}, null, null, "id")) {
            while (c.moveToNext()) {
                AllApplicationModel model = new AllApplicationModel();
                model.setApp_id(c.getString(c.getColumnIndexOrThrow("app_id")));
                model.setName(c.getString(c.getColumnIndexOrThrow("name")));
                model.setImg(c.getString(c.getColumnIndexOrThrow("img")));
                model.setAuth(c.getInt(c.getColumnIndexOrThrow("auth")));
                list.add(model);
            }
        }
        return list;
    }

    public void deleteMyApp(String uid) {
        // Removes only that user's grid rows; other users' rows stay.
        getWritableDatabase().delete(T_APP, "uid=?", new String[]{uid});
    }

    // ---- patrol results waiting to be sent ----

    /** Queues the patrol result; the model gets the row id, which deletePatrol takes. */
    public long AddSafePatrol(SafePatrolModel model) {
        ContentValues values = new ContentValues();
        values.put("insp_id", model.getInsp_id());
        values.put("arr_id", model.getArr_id());
        values.put("remark", model.getRemark());
        values.put("longitude", model.getLongitude());
        values.put("latitude", model.getLatitude());
        values.put("position", model.getPosition());
        values.put("img1", model.getImg1());
        values.put("img2", model.getImg2());
        values.put("img3", model.getImg3());
        // insert returns -1 when the row could not be written, and that value is what both the
        // model and the caller then get.
        long id = getWritableDatabase().insert(T_PATROL, null, values);
        // The long row id is narrowed to int, which is exact while ids stay below 2^31.
        model.setId((int) id);
        return id;
    }

    public List<SafePatrolModel> loadSafePatrol() {
        List<SafePatrolModel> list = new ArrayList<>();
        // No filter: every queued result is returned, oldest first, whoever stored it.
        try (Cursor c = getReadableDatabase().query(T_PATROL, null, null, null, null, null, "id")) {
            while (c.moveToNext()) {
                SafePatrolModel model = new SafePatrolModel();
                model.setId(c.getInt(c.getColumnIndexOrThrow("id")));
                model.setInsp_id(c.getString(c.getColumnIndexOrThrow("insp_id")));
                model.setArr_id(c.getString(c.getColumnIndexOrThrow("arr_id")));
                model.setRemark(c.getString(c.getColumnIndexOrThrow("remark")));
                model.setLongitude(c.getString(c.getColumnIndexOrThrow("longitude")));
                model.setLatitude(c.getString(c.getColumnIndexOrThrow("latitude")));
                model.setPosition(c.getString(c.getColumnIndexOrThrow("position")));
                // A photo slot that was stored as null comes back as null.
                model.setImg1(c.getBlob(c.getColumnIndexOrThrow("img1")));
                model.setImg2(c.getBlob(c.getColumnIndexOrThrow("img2")));
                model.setImg3(c.getBlob(c.getColumnIndexOrThrow("img3")));
                list.add(model);
            }
        }
        return list;
    }

    /** Removes a sent patrol result; gives the number of rows removed. */
    public String deletePatrol(int id) {
        // The count comes back as text, for example "1" when the row existed and "0" when it was
        // already gone.
        return String.valueOf(getWritableDatabase().delete(T_PATROL, "id=?", new String[]{String.valueOf(id)}));
    }

    // ---- hazards of the patrol in progress ----

    public long AddDanger(DangerModel model) {
        ContentValues values = new ContentValues();
        values.put("taskid", model.getTaskid());
        values.put("itemid", model.getItemid());
        values.put("location", model.getLocation());
        values.put("description", model.getDescription());
        values.put("leader_id", model.getLeader_id());
        values.put("leader_name", model.getLeader_name());
        values.put("videourl", model.getVideourl());
        values.put("video", model.getVideo());
        values.put("isaccept", model.getIsaccept());
        values.put("photo", model.getPhoto());
        // As with patrols, the new id (or -1) is written into the model and returned.
        long id = getWritableDatabase().insert(T_DANGER, null, values);
        model.setId((int) id);
        return id;
    }

    public List<DangerModel> loadDanger() {
        List<DangerModel> list = new ArrayList<>();
        // All hazards of every task are returned, in the order they were recorded.
        try (Cursor c = getReadableDatabase().query(T_DANGER, null, null, null, null, null, "id")) {
            while (c.moveToNext()) {
                DangerModel model = new DangerModel();
                model.setId(c.getInt(c.getColumnIndexOrThrow("id")));
                model.setTaskid(c.getString(c.getColumnIndexOrThrow("taskid")));
                model.setItemid(c.getString(c.getColumnIndexOrThrow("itemid")));
                model.setLocation(c.getString(c.getColumnIndexOrThrow("location")));
                model.setDescription(c.getString(c.getColumnIndexOrThrow("description")));
                model.setLeader_id(c.getString(c.getColumnIndexOrThrow("leader_id")));
                model.setLeader_name(c.getString(c.getColumnIndexOrThrow("leader_name")));
                model.setVideourl(c.getString(c.getColumnIndexOrThrow("videourl")));
                model.setVideo(c.getString(c.getColumnIndexOrThrow("video")));
                model.setIsaccept(c.getString(c.getColumnIndexOrThrow("isaccept")));
                model.setPhoto(c.getString(c.getColumnIndexOrThrow("photo")));
                list.add(model);
            }
        }
        return list;
    }

    /** Removes the hazards of the task's item; gives the number of rows removed. */
    public String deleteDanger(DangerModel model) {
        // Matches on the task and item pair, not on id, so every hazard recorded for that pair is
        // removed at once.
        return String.valueOf(getWritableDatabase().delete(T_DANGER, "taskid=? AND itemid=?",
                new String[]{String.valueOf(model.getTaskid()), String.valueOf(model.getItemid())}));
    }

    public int deleteDangerAll() {
        // Empties the table in one call, with no filter by task, and returns how many rows were
        // removed.
        return getWritableDatabase().delete(T_DANGER, null, null);
    }
}
