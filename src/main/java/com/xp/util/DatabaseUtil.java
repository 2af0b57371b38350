/*
 * Wraps the helper to read and clear the bicycle table, returning rows as lists of maps keyed by
 * column name with string values. openDB stores a writable database in the public sqLiteDatabase
 * field, which all other methods share. deleteTable and query open and close the database
 * themselves, while insert and queryByName use whatever database is currently held, so openDB must
 * be called before them and closeDB afterwards.
 */
package com.xp.util;

import static com.xp.datamodel.Constant.TABLE_NAME;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.xp.http.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DatabaseUtil {
	
	private DatabaseHelper dbHelper;
	public SQLiteDatabase sqLiteDatabase;
	private Context context;

	public DatabaseUtil(Context context) {
		this.context = context;
	}

	// 打开数据库
	public void openDB(Context context) {
		dbHelper = new DatabaseHelper(context);
		// Each call builds a new helper and replaces the stored database reference.
		sqLiteDatabase = dbHelper.getWritableDatabase();
	}

	// 关闭数据库
	public void closeDB(Context context) {
		// Because of this check, closing an already closed database does nothing.
		if(sqLiteDatabase.isOpen()){
			sqLiteDatabase.close();
		}
	}

	public void insert(String tableName , ContentValues values){
		LogUtil.d("insertDB", "开始插入数据");
		sqLiteDatabase.insert(tableName, null, values);
		LogUtil.d("insertDB", "数据插入结束");
	}
	
	// 删除表的所有数据
	public void deleteTable() {
		LogUtil.d("delete", "删除数据库");
		openDB(context);
		String sql = "delete from " + TABLE_NAME;
		// Resetting the sequence makes the next insert start at id 1 again; e.g. after rows 1 to 5
		// are deleted, the next row gets bicyleid 1.
		String sequence = "update sqlite_sequence SET seq = 0 where name ='"
				+ TABLE_NAME + "'";
		sqLiteDatabase.execSQL(sql);
		sqLiteDatabase.execSQL(sequence);
		closeDB(context);
		LogUtil.d("delete", "删除数据库成功");
	}

	public List<Map<String, Object>> queryByName(String name){
		List<Map<String, Object>> list = null;
		Map<String, Object> map = null;
		
		Cursor cursor = null;
		try{
			String sql = "select * from " + TABLE_NAME + " where netName like ?";
			// The name is wrapped in wildcards for a substring match, so "East" finds "North East
			// Gate"; runlName is not copied into these maps.
			cursor = sqLiteDatabase.rawQuery(sql, new String[]{"%" + name + "%"});
			if(cursor == null){
				return null;
			}else{
				list = new ArrayList<Map<String, Object>>();
				while(cursor.moveToNext()){
					map = new HashMap<String, Object>();
					map.put("bicyleid", cursor.getString(cursor.getColumnIndex("bicyleid")));
					map.put("netGuid", cursor.getString(cursor.getColumnIndex("netGuid")));
					map.put("netName", cursor.getString(cursor.getColumnIndex("netName")));
					map.put("gpsx", cursor.getString(cursor.getColumnIndex("gpsx")));
					map.put("gpsy", cursor.getString(cursor.getColumnIndex("gpsy")));
					list.add(map);
				}
			}
		}catch (Exception ex) {
			ex.printStackTrace();
			// Any failure yields null instead of a partial list.
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}
	
	// 返回表的全部数据
	public List<Map<String, Object>> query() {
		LogUtil.d("queryDB", "开始查询");
		List<Map<String, Object>> list = null;
		Map<String, Object> map = null;
		Cursor cursor = null;

		try {
			openDB(context);
			String sql = "select * from " + TABLE_NAME;
			cursor = sqLiteDatabase.rawQuery(sql, null);
			if (cursor != null) {
				list = new ArrayList<Map<String, Object>>();
				while (cursor.moveToNext()) {
					map = new HashMap<String, Object>();
					map.put("bicyleid", cursor.getString(cursor.getColumnIndex("bicyleid")));
					map.put("netGuid", cursor.getString(cursor.getColumnIndex("netGuid")));
					map.put("netName", cursor.getString(cursor.getColumnIndex("netName")));
					map.put("gpsx", cursor.getString(cursor.getColumnIndex("gpsx")));
					map.put("gpsy", cursor.getString(cursor.getColumnIndex("gpsy")));
					map.put("runlName", cursor.getString(cursor.getColumnIndex("runlName")));
					list.add(map);
				}
				// Returns an empty list when the table has no rows, and finally still closes the
				// database before the caller gets the list. The closing log line runs only when no
				// list is returned.
				return list;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			closeDB(context);
		}
		LogUtil.d("queryDB", "查询结束");
		return null;
	}
}
