/*
 * Keeps type/key/value rows in the refer_lin table, reached through DBHelper. Every public method
 * opens its own database handle, does one job and closes it, so no call relies on a connection
 * left open by another. insertOrUpdate looks a row up by type and key, then either inserts the
 * whole row or rewrites only its value. replace empties the table and reloads it from a list
 * inside one transaction. getReferences reads rows back, filtered by type or not at all.
 */
package net.telvonix.mobileZhhx.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.mobileZhhx.entity.ReferenceEntity;

public class ReferenceDao {
	private DBHelper mDbHelper;
	private static final String TABLE = "refer_lin";
	private static final String[] columns = new String[] {"type", "key", "value" };

	public ReferenceDao(Context context) {
		mDbHelper = new DBHelper(context);
	}

	// 有修改 无插入
	public void insertOrUpdate(ReferenceEntity entity) {
		// Type plus key is the row's identity here: a match on both rewrites the value, otherwise
		// a new row is added. Each branch reopens the database after isExist has closed it.
		if (!isExist(entity)) {
			insert(entity);
		} else {
			update(entity);
		}
	}

	/**
	 * 全部替换（先删除所有再插值）
	 * 
	 * @param refers
	 */
	public void replace(List<ReferenceEntity> refers) {
		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		db.beginTransaction();
		// A null where clause deletes every row, so after commit the table holds exactly the given
		// list; an empty list leaves the table empty.
		db.delete(TABLE, null, null);
		for (ReferenceEntity entity : refers) {
			ContentValues values = new ContentValues();
			values.put("type", entity.type);
			values.put("key", entity.key);
			values.put("value", entity.value);
			db.insert(TABLE, null, values);
		}
		// Marks the delete and all the inserts as one unit; endTransaction commits them only
		// because this call was made.
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}
	
	// 插入
	public void insert(ReferenceEntity entity) {
		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put("type", entity.type);
		values.put("key", entity.key);
		values.put("value", entity.value);
		db.insert(TABLE, null, values);
		db.close();
	}
	
	// 修改
	public void update(ReferenceEntity entity) {
		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		ContentValues values = new ContentValues();
		// Only value is written, while type and key serve as the match condition; if no row
		// matches, nothing changes.
		values.put("value", entity.value);
		String where = "type = ? and key = ?";
		String[] args = {entity.type, entity.key};
		db.update(TABLE, values, where, args);
		db.close();
	}
	
	// 根据类型查询
	public List<ReferenceEntity> getReferences(String type) {
		List<ReferenceEntity> refers = new ArrayList<ReferenceEntity>();
		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		String selection = null;
		String[] selectionArgs = null;
		// A null or empty type leaves selection null, so the query returns every row in the table.
		if(!TextUtils.isEmpty(type)) {
			selection = "type = ?";
			selectionArgs = new String[] {type};
		}
		Cursor cursor = db.query(TABLE, columns, selection, selectionArgs, null, null, null);
		while (cursor.moveToNext()) {
			ReferenceEntity entity = new ReferenceEntity();
			entity.type = cursor.getString(cursor.getColumnIndex("type"));
			entity.key = cursor.getString(cursor.getColumnIndex("key"));
			entity.value = cursor.getString(cursor.getColumnIndex("value"));
			refers.add(entity);
		}
		cursor.close();
		db.close();
		return refers;
	}

	// 根据type和key查询referenceEntity是否存在
	private boolean isExist(ReferenceEntity entity) {
		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		String sql = "select * from refer_lin where type = ? and key = ?";
		String[] selectionArgs = { entity.type, entity.key };
		Cursor cursor = db.rawQuery(sql, selectionArgs);
		boolean hasData = cursor == null ? false : (cursor.getCount() == 0 ? false : true);
		cursor.close();
		db.close();
		return hasData;
	}
}
