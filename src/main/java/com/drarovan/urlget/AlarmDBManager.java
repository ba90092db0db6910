/*
 * Wraps the alarmbase table of alarm.db. The constructor opens one writable handle through
 * AlarmDatabaseHelper, and every method uses that handle until closeDB. add inserts models inside
 * one transaction, and updateDate rewrites alarmid on rows that match a date. query reads all rows
 * into models through queryTheCursor, and delete removes rows by alarmid inside one transaction.
 */
package com.drarovan.urlget;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.drarovan.staticData.AlarmModel;

import java.util.ArrayList;

public class AlarmDBManager {
    private AlarmDatabaseHelper helper;
    private SQLiteDatabase db;
    /**
     * The database is opened here, so on first run the table is created during construction, on
     * the calling thread.
     */
    public AlarmDBManager(Context context){
        Log.d("db", "DBManager --> Constructor");
        helper = new AlarmDatabaseHelper(context);
        //因为getWritableDatabase内部调用了mContext.openOrCreateDatabase(mName, 0, mFactory);
        //所以要确保context已初始化,我们可以把实例化DBManager的步骤放在Activity的onCreate里
        db = helper.getWritableDatabase();
    }
    /**
     * add alarms
     * @param alarms
     */
    public void add(ArrayList<AlarmModel> alarms){
        Log.d("db", "DBManager --> add");

        //采用事务处理，确保数据完整性
        db.beginTransaction();	//开始事务
        try {
            for (int i = 0; i < alarms.size(); i++) {
                // Values are bound through placeholders, nine for nine columns; alarmid is left
                // out so SQLite assigns it.
                db.execSQL("INSERT INTO alarmbase(address,latitude,longitude," +
                                "week,date,morningtime,nighttime,color,isall) VALUES(?, ?, ?, ?, ?, ?, ?, ?,?)",
                        new Object[]{alarms.get(i).getAddress(), alarms.get(i).getLatitude(),
                                alarms.get(i).getLongitude(), alarms.get(i).getWeek(),alarms.get(i).getDate(),
                                alarms.get(i).getMorningtime(),alarms.get(i).getNighttime(),alarms.get(i).getColor(),alarms.get(i).getIsall()});
            }
            // If any insert throws, this step is skipped and endTransaction rolls back every
            // insert of the batch; an empty list commits nothing.
            db.setTransactionSuccessful();	//设置事务成功完成
        } finally {
            db.endTransaction();	//结束事务
        }
    }

    /**
     * update the alarm id of the alarm with the given date
     * @param alarm
     */
    public void updateDate(AlarmModel alarm){
        Log.d("db", "DBManager --> updatePhone");
        ContentValues cv = new ContentValues();
        cv.put("alarmid", alarm.getAlarmid());
        // Sets the alarmid key column on every row whose date equals the model's date; if no row
        // matches, nothing changes.
        db.update("alarmbase", cv, "date = ?", new String[]{alarm.getDate()});

    }

    /**
     * query all alarms, return list
     * @return List<AlarmModel>
     */
    public ArrayList<AlarmModel> query(){
        Log.d("db", "DBManager --> query");
        ArrayList<AlarmModel> alarms = new ArrayList<AlarmModel>();
        // The cursor is closed below after reading; code that calls queryTheCursor directly must
        // close its own cursor.
        Cursor c = queryTheCursor();
        while (c.moveToNext()) {
            AlarmModel alarm = new AlarmModel();
            // Columns are looked up by name, so their order in SELECT * does not matter;
            // everything except alarmid is read as a string.
            alarm.setAlarmid(c.getInt(c.getColumnIndex("alarmid")));
            alarm.setAddress(c.getString(c.getColumnIndex("address")));
            alarm.setLatitude(c.getString(c.getColumnIndex("latitude")));
            alarm.setLongitude(c.getString(c.getColumnIndex("longitude")));
            alarm.setWeek(c.getString(c.getColumnIndex("week")));
            alarm.setDate(c.getString(c.getColumnIndex("date")));
            alarm.setMorningtime(c.getString(c.getColumnIndex("morningtime")));
            alarm.setNighttime(c.getString(c.getColumnIndex("nighttime")));
            alarm.setColor(c.getString(c.getColumnIndex("color")));
            alarm.setIsall(c.getString(c.getColumnIndex("isall")));
            alarms.add(alarm);
        }
        c.close();
        return alarms;
    }

    /**
     * query all alarms, return cursor
     * @return	Cursor
     */
    public Cursor queryTheCursor(){
        Log.d("db", "DBManager --> queryTheCursor");
        // There is no ORDER BY, so callers get rows in whatever order SQLite returns them.
        return db.rawQuery("SELECT * FROM alarmbase", null);
    }
    /**
     * delete alarms
     * @param alarms
     */
    public void delete(ArrayList<AlarmModel> alarms){
        Log.d("db", "DBManager --> delete");
        db.beginTransaction();
        try {
            for (int i = 0; i < alarms.size(); i++) {
                // Only each model's alarmid is used; an id with no matching row deletes nothing.
                db.delete("alarmbase", "alarmid=?", new String[]{String.valueOf(alarms.get(i).getAlarmid())});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
    /**
     * close database
     */
    public void closeDB(){
        Log.d("db", "DBManager --> closeDB");
        db.close();
    }
}
