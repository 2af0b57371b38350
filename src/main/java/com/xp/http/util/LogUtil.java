/*
 * Thin wrapper over android.util.Log in which every call is gated by the single IsDebug flag, so
 * setting it false silences all output. The Context overloads take the tag from the caller's
 * simple class name and pass it to the String-tag versions, which append two spaces to each
 * message.
 */
package com.xp.http.util;

import android.content.Context;
import android.util.Log;

public class LogUtil {
	private static boolean IsDebug=true;//可通过一行代码来控制是不是要显示Log

	/////////禁掉Log的错误显示////////////
	public static 	void e(Context context, String msg) {
		e(context.getClass().getSimpleName(), msg);
	}	
	public static 	void e( String tag, String msg) {
		if(IsDebug){
			Log.e(tag, msg+"  ");
		}
	}
	public static 	void e(String tag, String msg, IllegalArgumentException argumentException) {
		if(IsDebug){
			Log.e(tag, msg+"  ",argumentException);
		}
	}
	

	/////////禁掉Log的信息显示////////////
	public static void i(Context context, String msg) {
		i(context.getClass().getSimpleName(), msg);
	}
	public static 	void i(String tag, String msg) {
		if(IsDebug){
			Log.i(tag, msg+"  ");
		}
	}

	/////////禁掉Log的详细信息显示////////////
	public static void v(Context context, String msg) {
		v(context.getClass().getSimpleName(), msg);
	}
	/**
	 * Private, so verbose logging can only be reached through the Context overload.
	 */
	private static void v(String tag, String msg) {
		if(IsDebug){
			Log.v(tag, msg+"  ");
		}

	}

	/////////禁掉Log的调试信息显示////////////
	public static 	void d(Context context, String msg) {
		d(context.getClass().getSimpleName(), msg);
	}
	public static 	void d(String tag, String msg) {
		if(IsDebug){
			Log.d(tag, msg+"  ");
		}
	}
}
