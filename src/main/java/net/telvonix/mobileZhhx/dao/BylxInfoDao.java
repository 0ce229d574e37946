/*
 * Stores QualityQctype entries as by_typ and by_dsc rows of the bylx_lin table, using a database
 * from DBHelper. Each method opens its own database handle and closes it before returning.
 * insertOrUpdate checks for an existing row first and adds one only when none matches. replace
 * wipes the table and refills it inside one transaction, and queryBylxInfos reads every row back.
 */
package net.telvonix.mobileZhhx.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.mobileZhhx.entity.QualityQctype;

/**
 * @description bylx_lin 表操作类
 */
public class BylxInfoDao {
	private DBHelper mDbHelper;
	private final static String TABLE="bylx_lin";
	private final static String[] columns = new String[] { "by_typ",
			"by_dsc" };

	public BylxInfoDao(Context context) {
		mDbHelper = new DBHelper(context);
	}

	/**
	 * 如果不存在就插入数据,已存在则不处理
	 * @param bylxInfo
	 */
	public void insertOrUpdate(QualityQctype bylxInfo){
		// A row counts as existing only when both by_typ and by_dsc match, so a known type with a
		// new description is inserted as an extra row and no row is ever updated here.
		boolean exist=isExist(bylxInfo);
		if(!exist){
			insert(bylxInfo);
		}
	}	
	/**
	 * 插入单条Bylx记录
	 * 
	 * @param bylxInfo
	 */
	public void insert(QualityQctype bylxInfo) {
		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("by_typ", bylxInfo.by_typ);
		cv.put("by_dsc", bylxInfo.by_dsc);
		
		db.insert(TABLE, null, cv);
		db.close();
	}
	

	/**
	 * 清空后批量替换Bylx记录
	 * 
	 * @param bylxInfos
	 */
	public void replace(List<QualityQctype> bylxInfos) {
		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		// The delete and all inserts are committed together, so an empty list leaves the table
		// empty and a non-empty list fully replaces the old rows.
		db.beginTransaction();
		// 清除原有数据
		db.delete(TABLE, null, null);
		//插入数据
		for (QualityQctype bylxInfo : bylxInfos) {
			ContentValues cv = new ContentValues();
			cv.put("by_typ", bylxInfo.by_typ);
			cv.put("by_dsc", bylxInfo.by_dsc);
			
			db.insert(TABLE, null, cv);
		}
		// Without this call, endTransaction rolls back both the delete and the inserts, and the
		// old rows stay in place.
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}
	
	/**
	 * 查询
	 * @return
	 */
	public List<QualityQctype> queryBylxInfos() {
		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		Cursor cursor = db.query(TABLE, columns, null, null, null, null, null);

		List<QualityQctype> bylxInfos = new ArrayList<>();
		while (cursor.moveToNext()) {
			QualityQctype bylxInfo = new QualityQctype();
			
			bylxInfo.by_typ = cursor.getString(cursor.getColumnIndex("by_typ"));
			bylxInfo.by_dsc = cursor.getString(cursor.getColumnIndex("by_dsc"));
			
			bylxInfos.add(bylxInfo);
		}
		cursor.close();
		db.close();
		return bylxInfos;
	}

	/**
	 * 判断是否已经存在
	 * @param bylxInfo
	 * @return
	 */
	private boolean isExist(QualityQctype bylxInfo) {
		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		StringBuffer sql = new StringBuffer("select * from ")
				.append(TABLE)
				.append(" where by_typ = ? and by_dsc = ?");
		String[] selectionArgs = new String[] { bylxInfo.by_typ,bylxInfo.by_dsc};
		Cursor cursor = db.rawQuery(sql.toString(),
				selectionArgs);
		// Any number of matching rows above zero counts as existing.
		boolean isExist = cursor != null && cursor.getCount() != 0;
		cursor.close();
		db.close();
		return isExist;
	}
}
