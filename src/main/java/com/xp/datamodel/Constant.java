/*
 * Shared constants: a request and response code pair, plus the SQLite database file name, schema
 * version, table name and cache name.
 */
package com.xp.datamodel;

public class Constant {
	public static final int REQUESTCODE=100;
	public static final int RESPONSECODE=101;

	//数据库名称
	public static final String DATABASE_NAME = "bicyledb.db";
	//数据库版本
	public static final int DATABASE_VERSION = 1;
	//表名
	public static final String TABLE_NAME = "bicyle";

	//缓存文件名称
	public static final String CACHE_NAME = "bicyleCache";

}
