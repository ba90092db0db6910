/*
 * Defines CLOUDnew.db at version 1 with the personnew table; onCreate builds it on first open and
 * onUpgrade alters it when the version is raised.
 */
package com.drarovan.urlget;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper{
	private static final int version = 1;
	private static final String name = "CLOUDnew.db";

	public DatabaseHelper(Context context) {
		//CursorFactory设置为null,使用默认值
		super(context, name, null, version);
		Log.v("DBSQLiteOpenHelper", "构造器......");
	}
	
	//数据库第一次被创建时onCreate会被调用
	@Override
	public void onCreate(SQLiteDatabase db) {
		//execSQL用于是执行SQL语句 ,存储顺序根据自己的查询要求定
		String sql = "create table personnew(personid integer primary key autoincrement,name varchar(20)," +
				"phone varchar(20),mail varchar(40),ownid varchar(20),depart varchar(50))";
		// SQLite does not enforce varchar lengths, so longer names or departments are stored
		// whole.
		db.execSQL(sql);
		Log.v("DBSQLiteOpenHelper", "onCreate......创建执行一次");
	}

	//如果数据库版本被更新就会放行
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Versions are ignored; each upgrade adds the same account column.
		String sql = "alter table personnew add account integer";
		db.execSQL(sql);
		Log.v("DBSQLiteOpenHelper", "当数据库版本更新的时候执行........每次更新都执行 ");
	}
	
	//每次打开数据库之后首先被执行
	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
    }
}
