/*
 * Defines alarm.db at version 1 and its alarmbase table. SQLiteOpenHelper calls onCreate when the
 * file does not yet exist and onUpgrade when the stored version is lower than the one passed to
 * super.
 */
package com.drarovan.urlget;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class AlarmDatabaseHelper extends SQLiteOpenHelper{
    /**
     * Passed to super; raising it sends existing databases through onUpgrade.
     */
    private static final int version = 1;
    private static final String name = "alarm.db";

    public AlarmDatabaseHelper(Context context) {
        //CursorFactory设置为null,使用默认值
        super(context, name, null, version);
        Log.v("DBSQLiteOpenHelper", "构造器......");
    }

    //数据库第一次被创建时onCreate会被调用
    @Override
    public void onCreate(SQLiteDatabase db) {
        //execSQL用于是执行SQL语句 ,存储顺序根据自己的查询要求定
        String sql = "create table alarmbase(alarmid integer primary key autoincrement," +
                "address varchar(100),latitude varchar(20),longitude varchar(20),week varchar(20)," +
                "date varchar(20),morningtime varchar(20),nighttime varchar(20),color varchar(20)," +
                "isall varchar(10))";
        // alarmid is an autoincrement key; every other column is declared as text, so coordinates
        // and times are stored as strings.
        db.execSQL(sql);
        Log.v("DBSQLiteOpenHelper", "onCreate......创建执行一次");
    }

    //如果数据库版本被更新就会放行
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // oldVersion and newVersion are ignored; every upgrade runs this same ALTER statement.
        String sql = "alter table alarmbase add account integer";
        db.execSQL(sql);
        Log.v("DBSQLiteOpenHelper", "当数据库版本更新的时候执行........每次更新都执行 ");
    }

    //每次打开数据库之后首先被执行
    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }
}
