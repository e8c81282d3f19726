/*
 * Stores rooms in a local SQLite table, each row holding a string ID, an integer PointID and a
 * room name. AllRoomsHelper creates the table and uses the same string as the database file name.
 * Each method opens the database through the helper and closes it before returning. Reads map
 * cursor columns back onto AllRoomsData beans by column name.
 */
package com.ixtevia.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixtevia.entity.AllRoomsData;
import com.ixtevia.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class AllRoomsDao {
	
	public static String AllRoomsDaoName = "AllRoomsDaoName";
	private AllRoomsHelper helper;
	
	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public AllRoomsDao(Context context) {
		helper = new AllRoomsHelper(context);
	}
	
	/**
	 * 保存对象 (单个 )
	 * 
	 * @param data
	 */
	public void insert(AllRoomsData data) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put("PointID", data.getPointID());
		contentValues.put("ID", data.getID());
		contentValues.put("roomName", data.getRoomName());
		// Each call opens and closes the database, so insertMore costs one open per row; the
		// returned row id is ignored.
		db.insert(AllRoomsDaoName, null, contentValues);
		db.close();
	}
	
	/**
	 * 批量插入
	 * @param beans
	 */
	public void insertMore(List<AllRoomsData> beans){
		if (!StringUtils.isEmpty(beans)) {
			for (AllRoomsData bean : beans) {
				insert(bean);
			}
		}
	}
	
	/**
	 * 删除所有
	 * 
	 * @return 删除的行数
	 */
	public int deleteAll() {
		SQLiteDatabase db = helper.getWritableDatabase();
		int deletePosition = db.delete(AllRoomsDaoName, null, null);
		db.close();
		return deletePosition;
	}
	
	/**
	 * 查询数据库的所有数据
	 * 
	 * @return
	 */
	public List<AllRoomsData> queryAll() {
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = null;
		try {
			// A failing query leaves cursor null, so the method returns an empty list instead of
			// throwing.
			cursor = db.query(AllRoomsDaoName, null, null, null, null, null, null);
		} catch (Exception e) {
		}
		List<AllRoomsData> beans = new ArrayList<AllRoomsData>();
		if (cursor != null) {
			// 遍历
			while (cursor.moveToNext()) {
				AllRoomsData bean = new AllRoomsData();
				
				// ID is read as a string to match its VARCHAR(40) column, while PointID is read as
				// an int.
				bean.setID(cursor.getString(cursor.getColumnIndex("ID")));
				bean.setPointID(cursor.getInt(cursor.getColumnIndex("PointID")));
				bean.setRoomName(cursor.getString(cursor.getColumnIndex("roomName")));
				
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
	public AllRoomsData queryByPointID(int pointID) {
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query(AllRoomsDaoName, null, "PointID=?", new String[] { pointID + "" }, null, null, null);
		// Reads the row moveToNext lands on. If several rooms share the PointID, only one is
		// returned; with none, null is.
		if (!cursor.moveToNext()) {
			cursor.close();
			db.close();
			return null;
		}
		AllRoomsData bean = new AllRoomsData();
		bean.setID(cursor.getString(cursor.getColumnIndex("ID")));
		bean.setPointID(cursor.getInt(cursor.getColumnIndex("PointID")));
		bean.setRoomName(cursor.getString(cursor.getColumnIndex("roomName")));
		cursor.close();
		db.close();
		return bean;
	}
	
}
