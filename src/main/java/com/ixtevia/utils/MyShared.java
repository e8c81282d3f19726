/*
 * Reads and writes typed values in one private SharedPreferences file, looking the file up from
 * the Context on every call. Setters write synchronously with commit. Getters fall back to "",
 * false, or a default passed in by the caller when the key is absent. A key must be read with the
 * same type it was written with, since SharedPreferences throws ClassCastException otherwise.
 * clearAllData removes every key in that file.
 */
package com.ixtevia.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class MyShared {
	
	/**
	 * Name of the single preferences file behind every key.
	 */
	static final String FILE_NAME = "enyuan";
	
	// 保存字符串
	public static boolean SetString(Context context,String key,String value) {	
		SharedPreferences.Editor sharedata = context.getSharedPreferences(
				MyShared.FILE_NAME, Context.MODE_PRIVATE).edit();
		sharedata.putString(key, value);
		// commit blocks until the write finishes, but its boolean result is dropped, so the true
		// returned below does not reflect whether the write succeeded.
		sharedata.commit();
		return true;
	}
	
	// 保存布尔
	public static boolean SetBoolean(Context context,String key,Boolean value) {	
		SharedPreferences.Editor sharedata = context.getSharedPreferences(
				MyShared.FILE_NAME, Context.MODE_PRIVATE).edit();
		sharedata.putBoolean(key, value);
		sharedata.commit();
		return true;
	}
	
	// 获取字符串
	public static String GetString(Context context,String key) {		
		SharedPreferences sharedata = context.getSharedPreferences(
				MyShared.FILE_NAME, Context.MODE_PRIVATE);
		// A missing key gives "", so an unset value and a saved empty string look the same to
		// callers.
		return sharedata.getString(key, "");
	}
	
	// 获取字符串,不存在 返回默认值
	public static  String GetString(Context context,String key,String valueDefault) {		
		SharedPreferences sharedata = context.getSharedPreferences(
				MyShared.FILE_NAME, Context.MODE_PRIVATE);		
		return sharedata.getString(key, valueDefault);
	}
	
	// 获取布尔
	public static  Boolean GetBoolean(Context context,String key) {		
		SharedPreferences sharedata = context.getSharedPreferences(
				MyShared.FILE_NAME, Context.MODE_PRIVATE);
		// An absent key reads as false; the primitive is boxed, so the result is never null.
		return sharedata.getBoolean(key, false);
	}
	
	// 获取布尔,不存在 返回默认值
	public static  Boolean GetBooleanDefault(Context context,String key, boolean valueDefault) {		
		SharedPreferences sharedata = context.getSharedPreferences(
				MyShared.FILE_NAME, Context.MODE_PRIVATE);
		
		return sharedata.getBoolean(key, valueDefault);
	}
	
	// 保存int
		public static boolean SetInt(Context context,String key,int value) {	
			SharedPreferences.Editor sharedata = context.getSharedPreferences(
					MyShared.FILE_NAME, Context.MODE_PRIVATE).edit();
			sharedata.putInt(key, value);
			sharedata.commit();
			return true;
		}
		
		// 如果没有此数值,用默认值
		public static  int GetInt(Context context,String key, int valueDefault) {		
			SharedPreferences sharedata = context.getSharedPreferences(
					MyShared.FILE_NAME, Context.MODE_PRIVATE);
			
			return sharedata.getInt(key, valueDefault);
		}
	
	// 保存long
	public static boolean SetLong(Context context,String key,long value) {	
		SharedPreferences.Editor sharedata = context.getSharedPreferences(
				MyShared.FILE_NAME, Context.MODE_PRIVATE).edit();
		sharedata.putLong(key, value);
		sharedata.commit();
		return true;
	}
	
	// 如果没有此数值,用默认值
	public static  long GetLong(Context context,String key, long valueDefault) {		
		SharedPreferences sharedata = context.getSharedPreferences(
				MyShared.FILE_NAME, Context.MODE_PRIVATE);
		
		return sharedata.getLong(key, valueDefault);
	}
	
	//清空所有数据
	public static void clearAllData(Context context){
		SharedPreferences sharedata = context.getSharedPreferences(
				MyShared.FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedata.edit();
		// The clear is applied when commit runs; with no puts in this editor, the file ends up
		// empty.
		editor.clear();
		editor.commit();
	}
}
