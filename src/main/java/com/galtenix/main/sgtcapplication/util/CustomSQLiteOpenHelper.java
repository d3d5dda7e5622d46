/*
 * Opens, or on first use creates, the local sgtc.db SQLite file with a single table of text
 * key/value rows and an autoincrement id. onCreate runs only when the file does not yet exist.
 */
package com.galtenix.main.sgtcapplication.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CustomSQLiteOpenHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "sgtc.db";
	public static final String NET_NEWS_MESSAGE = "news_list";
	private static final int DATABASE_VERSION = 1;
	private static final String CREATE_TABLE = "create table "
			+ NET_NEWS_MESSAGE
			+ " (id integer primary key autoincrement,key text, value text)";

	private CustomSQLiteOpenHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	public CustomSQLiteOpenHelper(Context context) {
		this(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE);
	}

	/**
	 * Empty, so raising DATABASE_VERSION above 1 reaches this method and leaves the existing table
	 * as it was.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
