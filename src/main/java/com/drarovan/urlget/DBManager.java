/*
 * Wraps the personnew table of CLOUDnew.db for SortModel objects, using one writable handle opened
 * in the constructor and kept until closeDB. add inserts a batch in one transaction, updatePhone
 * matches rows by name, query maps every row back into a model, and delete removes rows by key in
 * one transaction.
 */
package com.drarovan.urlget;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.drarovan.staticData.SortModel;

import java.util.ArrayList;

public class DBManager {
	private DatabaseHelper helper;
	private SQLiteDatabase db;
	public DBManager(Context context){
		Log.d("db", "DBManager --> Constructor");
		helper = new DatabaseHelper(context);
		//因为getWritableDatabase内部调用了mContext.openOrCreateDatabase(mName, 0, mFactory);
		//所以要确保context已初始化,我们可以把实例化DBManager的步骤放在Activity的onCreate里
		db = helper.getWritableDatabase();
	}
	/**
	 * add persons
	 * @param persons
	 */
	public void add(ArrayList<SortModel> persons){
		Log.d("db", "DBManager --> add");
		
		//采用事务处理，确保数据完整性
		db.beginTransaction();	//开始事务
		try {
			for (int i = 0; i < persons.size(); i++) {
				// The model's getPersonid goes into the ownid column; the personid column is the
				// autoincrement key and is not inserted.
				db.execSQL("INSERT INTO personnew(name,phone,mail,ownid,depart) VALUES(?, ?, ?, ?, ?)", 
						new Object[]{persons.get(i).getName(), persons.get(i).getPhone(),
						persons.get(i).getMail(), persons.get(i).getPersonid(),persons.get(i).getDepart()});
			}
			// A failed insert skips this step, so the whole batch is rolled back.
			db.setTransactionSuccessful();	//设置事务成功完成
		} finally {
			db.endTransaction();	//结束事务
		}
	}
	
	/**
	 * update person's phone
	 * @param person
	 */
	public void updatePhone(SortModel person){
		Log.d("db", "DBManager --> updatePhone");
		ContentValues cv = new ContentValues();
		cv.put("phone", person.getPhone());
		// Every row with this name gets the new phone, not just one.
		db.update("personnew", cv, "name = ?", new String[]{person.getName()});
	}
	
	/**
	 * query all persons, return list
	 * @return List<SortModel>
	 */
	public ArrayList<SortModel> query(){
		Log.d("db", "DBManager --> query");
		ArrayList<SortModel> persons = new ArrayList<SortModel>();
		Cursor c = queryTheCursor();
		while (c.moveToNext()) {
			SortModel person = new SortModel();
			// The personid key column maps to setId, while ownid maps to setPersonid.
			person.setId(c.getInt(c.getColumnIndex("personid")));
			person.setName(c.getString(c.getColumnIndex("name")));
			person.setPhone(c.getString(c.getColumnIndex("phone")));
			person.setMail(c.getString(c.getColumnIndex("mail")));
			person.setPersonid(c.getString(c.getColumnIndex("ownid")));
			person.setDepart(c.getString(c.getColumnIndex("depart")));
			persons.add(person);
		}
		c.close();
		return persons;
	}
	
	/**
	 * query all persons, return cursor
	 * @return	Cursor
	 */
	public Cursor queryTheCursor(){
		Log.d("db", "DBManager --> queryTheCursor");
		return db.rawQuery("SELECT * FROM personnew", null);
	}
	/**
	 * delete persons
	 * @param persons
	 */
	public void delete(ArrayList<SortModel> persons){
		Log.d("db", "DBManager --> delete");
		db.beginTransaction();
		try {
			for (int i = 0; i < persons.size(); i++) {
				// Deletes by the model's getId, which holds the personid key, not the ownid value.
				db.delete("personnew", "personid=?", new String[]{String.valueOf(persons.get(i).getId())});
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
