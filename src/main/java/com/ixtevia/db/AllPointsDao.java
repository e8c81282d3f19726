/*
 * Stores points in a local SQLite table, one row per point holding its PointID, name, floor, Lymac
 * string and X/Y integers. AllPointsHelper creates the table and uses the same string as the
 * database file name. Every method opens the database through the helper and closes it before
 * returning, so no connection is held between calls. Each query maps cursor columns back onto
 * AllPointsData beans by column name.
 */
package com.ixtevia.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.ixtevia.entity.AllPointsData;
import com.ixtevia.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class AllPointsDao {
	
	/**
	 * Serves as the table name here and, in AllPointsHelper, as the database file name.
	 */
	public static String AllPointsDaoName = "AllPointsDaoName";
	private AllPointsHelper helper;
	
	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public AllPointsDao(Context context) {
		helper = new AllPointsHelper(context);
	}
	
	/**
	 * 保存对象 (单个 )
	 * 
	 * @param data
	 */
	public void insert(AllPointsData data) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put("PointID", data.getPointID());
		contentValues.put("PointName", data.getPointName());
		contentValues.put("Floor", data.getFloor());
		contentValues.put("Lymac", data.getLymac());
		contentValues.put("X", data.getX());
		contentValues.put("Y", data.getY());
		// The row id returned by insert is discarded, and duplicate PointIDs are accepted because
		// that column has no unique constraint.
		db.insert(AllPointsDaoName, null, contentValues);
		db.close();
	}
	
	/**
	 * 批量插入
	 * @param beans
	 */
	public void insertMore(List<AllPointsData> beans){
		// Each bean goes through insert, so the database is opened and closed once per row with no
		// surrounding transaction. Nothing is written when StringUtils.isEmpty(beans) is true.
		if (!StringUtils.isEmpty(beans)) {
			for (AllPointsData bean : beans) {
				insert(bean);
			}
		}
	}
	
	/**
	 * 删除所有数据
	 * 
	 * @return 删除的行数
	 */
	public int deleteAll() {
		SQLiteDatabase db = helper.getWritableDatabase();
		int deletePosition = db.delete(AllPointsDaoName, null, null);
		db.close();
		return deletePosition;
	}
	
	/**
	 * 查询数据库的所有数据
	 * 
	 * @return
	 */
	public List<AllPointsData> queryAll() {
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = null;
		// If the query throws, the exception is dropped, cursor stays null and an empty list is
		// returned.
		try {
			cursor = db.query(AllPointsDaoName, null, null, null, null, null, null);
		} catch (Exception e) {
		}
		List<AllPointsData> beans = new ArrayList<AllPointsData>();
		if (cursor != null) {
			// 遍历
			while (cursor.moveToNext()) {
				AllPointsData bean = new AllPointsData();
				
				bean.setPointID(cursor.getInt(cursor.getColumnIndex("PointID")));
				bean.setLymac(cursor.getString(cursor.getColumnIndex("Lymac")));
				bean.setPointName(cursor.getString(cursor.getColumnIndex("PointName")));
				bean.setFloor(cursor.getInt(cursor.getColumnIndex("Floor")));
				bean.setX(cursor.getInt(cursor.getColumnIndex("X")));
				bean.setY(cursor.getInt(cursor.getColumnIndex("Y")));
				
				beans.add(bean);
			}
			cursor.close();
		}
		db.close();
		
		return beans;
	}
	
	/**
	 * 按照 PointID 查询 数据
	 * 
	 * @param pointID
	 * @return
	 */
	public AllPointsData queryByPointID(int pointID) {
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.query(AllPointsDaoName, null, "PointID=?", new String[] { pointID + "" }, null, null, null);
		} catch (Exception e) {
		}
		if (cursor != null) {
			// moveToNext places the cursor on the first match, and getCount then tells whether
			// there was one. If several rows share the PointID, only the first in cursor order is
			// returned. Example: pointID 12 is bound as the string "12" against PointID=?.
			cursor.moveToNext();
			if (cursor.getCount() != 0) {
				AllPointsData bean = new AllPointsData();
				bean.setPointID(cursor.getInt(cursor.getColumnIndex("PointID")));
				bean.setLymac(cursor.getString(cursor.getColumnIndex("Lymac")));
				bean.setPointName(cursor.getString(cursor.getColumnIndex("PointName")));
				bean.setFloor(cursor.getInt(cursor.getColumnIndex("Floor")));
				bean.setX(cursor.getInt(cursor.getColumnIndex("X")));
				bean.setY(cursor.getInt(cursor.getColumnIndex("Y")));
				
				cursor.close();
				db.close();
				return bean;
			}
			cursor.close();
		}
		db.close();
		return null;
	}
	
	/**
	 * 按照Lymac 查询 数据
	 * 
	 * @param Lymac
	 * @return
	 */
	public AllPointsData queryByLymac(String Lymac) {
		// A null or empty Lymac returns null without opening the database. Unlike the other
		// queries, an exception from db.query is not caught here.
		if (TextUtils.isEmpty(Lymac)) {
			return null;
		}
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query(AllPointsDaoName, null, "Lymac=?", new String[] { Lymac }, null, null, null);
		cursor.moveToNext();
		if (cursor.getCount() != 0) {
			AllPointsData bean = new AllPointsData();
			bean.setPointID(cursor.getInt(cursor.getColumnIndex("PointID")));
			bean.setLymac(cursor.getString(cursor.getColumnIndex("Lymac")));
			bean.setPointName(cursor.getString(cursor.getColumnIndex("PointName")));
			bean.setFloor(cursor.getInt(cursor.getColumnIndex("Floor")));
			bean.setX(cursor.getInt(cursor.getColumnIndex("X")));
			bean.setY(cursor.getInt(cursor.getColumnIndex("Y")));
			
			cursor.close();
			db.close();
			return bean;
		}
		cursor.close();
		db.close();
		return null;
	}
	
}
