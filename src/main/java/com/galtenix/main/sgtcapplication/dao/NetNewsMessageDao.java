/*
 * Stores key and value strings in the news_list SQLite table through a static helper, which
 * initDataBase must create first; until then every other method returns at once, with null from
 * selectData. Each operation opens its own database, closes it after the statement, and logs
 * rather than throws any exception.
 */
package com.galtenix.main.sgtcapplication.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galtenix.main.sgtcapplication.model.NetNewsMessageInfo;
import com.galtenix.main.sgtcapplication.util.CustomSQLiteOpenHelper;
import com.galtenix.main.sgtcapplication.util.LogUtils;

public class NetNewsMessageDao {

	private SQLiteDatabase mDb;
	private static CustomSQLiteOpenHelper mOpenHelper;

	public static void initDataBase(Context context) {
		//新建数据库
		mOpenHelper = new CustomSQLiteOpenHelper(context);
	}

	/**
	 * 添加数据
	 */
	public static void addData(NetNewsMessageInfo  info) {
		if(info==null){
			return;
		}
		if(mOpenHelper==null){
			return;
		}
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		try {
			// Bound parameters carry the key and value, so quotes in them need no escaping.
			db.execSQL("INSERT INTO news_list (key,value) VALUES(?, ?)",
					new String[]{info.getKey(),info.getValue()});
			db.close();
		} catch (Exception e) {
			LogUtils.d("NetNewsMessageDao Exception", "NetNewsMessageDao AddData Error:" + e);
		}
	}

	public static void updateData(String oldname,NetNewsMessageInfo  info) {
		if(info==null){
			return;
		}
		if(mOpenHelper==null){
			return;
		}
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		try {
			ContentValues values = new ContentValues();
			// Rows matching both the key and the value of info get their key replaced by oldname,
			// and the value column is left as it was; for example info key "a", value "1" and
			// oldname "b" turns row (a,1) into (b,1).
			values.put("key", oldname);
			db.update("news_list", values, "key = ? and value = ?", new String[] { info.getKey(),info.getValue() });
			db.close();
		} catch (Exception e) {
			LogUtils.d("NetNewsMessageDao Exception", "NetNewsMessageDao updataDate Error:" + e);
		}
	}


	public static NetNewsMessageInfo selectData(String key) {
		if(mOpenHelper==null){
			return null;
		}
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		try {
			NetNewsMessageInfo info = null;
			Cursor cursor = db.rawQuery("select * from news_list where key = ?", new String[]{key});
			// Every matching row overwrites info, so with several matches the last row read wins,
			// and no match leaves null; columns are read by position as id, key, value.
			while (cursor.moveToNext()) {
				info = new NetNewsMessageInfo();
				info.setId(cursor.getInt(0));
				info.setKey(cursor.getString(1));
				info.setValue(cursor.getString(2));
			}
			cursor.close();
			db.close();
			return info;
		} catch (Exception e) {
			LogUtils.d("NetNewsMessageDao Exception", "NetNewsMessageDao selectData Error:" + e);
		}

		return null;
	}

	/**
	 * 删除所有数据
	 */
	public static void deleteData() {
		if(mOpenHelper==null){
			return ;
		}
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		try {
			// Removes every row but keeps the table.
			db.execSQL("delete from news_list");
			db.close();
		} catch (Exception e) {
			LogUtils.d("NetNewsMessageDao Exception", "NetNewsMessageDao updataDate Error:" + e);
		}
	}

	public static void deleteData(String key) {
		if(mOpenHelper==null){
			return ;
		}
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		try {
			db.execSQL("delete from news_list where key=?",new String[]{key});
			db.close();
		} catch (Exception e) {
			LogUtils.d("NetNewsMessageDao Exception", "NetNewsMessageDao updataDate Error:" + e);
		}
	}
}
