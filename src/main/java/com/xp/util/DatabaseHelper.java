/*
 * Creates and opens the app's SQLite database file through SQLiteOpenHelper, building the single
 * bicycle table the first time the file is created.
 */
package com.xp.util;

import static com.xp.datamodel.Constant.DATABASE_NAME;
import static com.xp.datamodel.Constant.DATABASE_VERSION;
import static com.xp.datamodel.Constant.TABLE_NAME;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.xp.http.util.LogUtil;

public class DatabaseHelper extends SQLiteOpenHelper{

	//创建表
	private static final String CREATE_TABLE = "create table if not exists "
			+ TABLE_NAME
			+ " (bicyleid integer primary key autoincrement ,netGuid varchar(40),netName varchar(20),gpsx varchar(15),gpsy varchar(15),runlName varchar(20))";
	
	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME,null, DATABASE_VERSION);

	}

	/**当数据库创建时调用*/
	@Override
	public void onCreate(SQLiteDatabase db) {
		LogUtil.d("onCreate", "开始创建表");
		db.execSQL(CREATE_TABLE);

	}

	/**当数据库更新时调用*/
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only logs, so raising DATABASE_VERSION leaves the existing table unchanged.
		LogUtil.d("onUpgrade", "数据库升级");
	}

}
