/*
 * Keeps scan-confirmation header rows in the check_mst table for the current user. Inserts,
 * updates, lookups and searches all bind App.ctx.getUserId_2() as userid, so queries see only that
 * user's rows. insertOrUpdate treats send_no plus userid as the key: it updates the remaining
 * fields when a row exists and inserts one otherwise. queryConfirmList returns rows ordered by
 * fstusr_dtm, newest first, and can filter them by part of send_id.
 */
package net.telvonix.mobileZhhx.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.entity.DistributeInfo;

/**
 * @description 码扫确认列表表
 */
public class ConfirmDao {
	private DBHelper	mDbHelper;
	private final static String TABLE="check_mst";
	private final static String[] columns = new String[]{"userid","send_no","send_id","needequ","fstusr_dtm","car_plate"};
	public ConfirmDao(Context context) {
		mDbHelper = new DBHelper(context);
	}

	/**
	 * 更新或者插入
	 * @param rpt
	 */
	public void insertOrUpdate(DistributeInfo rpt){
		boolean exist=isExist(rpt);
		if(exist){
			update(rpt);
		}else {
			insert(rpt);
		}
	}
	public void insert(DistributeInfo rpt){
		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("userid", App.ctx.getUserId_2());
		cv.put("send_no", rpt.send_no);
		cv.put("send_id", rpt.send_id);
		cv.put("needequ", rpt.needequ);
		cv.put("fstusr_dtm", rpt.fstusr_dtm);
		cv.put("car_plate", rpt.car_plate);
		db.insert(TABLE,null,cv);
		db.close();
	}
	public void update(DistributeInfo rpt){
		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		ContentValues cv = new ContentValues();
		// send_no and userid are left out because they identify the row being updated.
		cv.put("send_id", rpt.send_id);
		cv.put("needequ", rpt.needequ);
		cv.put("fstusr_dtm", rpt.fstusr_dtm);
		cv.put("car_plate",  rpt.car_plate);

		String whereClause = "send_no = ? and userid = ?";
		String[] whereArgs = new String[]{rpt.send_no, App.ctx.getUserId_2()};

		db.update(TABLE,cv,whereClause,whereArgs);
		db.close();
	}
	public List<DistributeInfo> queryConfirmList(String search) {
		StringBuffer sql = new StringBuffer("select * from ").append(TABLE).append(
				" where userid = ?");
		String[] args = new String[] { App.ctx.getUserId_2()};
		// A null or empty search skips the filter. Otherwise the term is wrapped in % so it can
		// match anywhere in send_id; for example, search "12" matches send_id "A123".
		if (!TextUtils.isEmpty(search)) {
			// 搜索词作为参数绑定
			sql.append(" and send_id like ?");
			// args is rebuilt so that its two values line up, in order, with the userid and like
			// placeholders.
			args = new String[] { App.ctx.getUserId_2(), "%" + search + "%"};
		}
		// fstusr_dtm is stored as a string, so the newest-first order follows the sorting of that
		// text.
		sql.append(" order by fstusr_dtm desc");
		List<DistributeInfo> distributeInfos=new ArrayList<>();
		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		Cursor cursor=db.rawQuery(sql.toString(), args);
		while (cursor.moveToNext()){
			DistributeInfo rptInfo=new DistributeInfo();
			rptInfo.send_no=cursor.getString(cursor.getColumnIndex("send_no"));
			rptInfo.send_id=cursor.getString(cursor.getColumnIndex("send_id"));
			rptInfo.needequ=cursor.getString(cursor.getColumnIndex("needequ"));
			rptInfo.fstusr_dtm=cursor.getString(cursor.getColumnIndex("fstusr_dtm"));
			rptInfo.car_plate=cursor.getString(cursor.getColumnIndex("car_plate"));

			distributeInfos.add(rptInfo);
		}
		cursor.close();
		db.close();
		return distributeInfos;
	}
	public void delete(){
		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		// A null where clause removes the rows of every user, not only the current one.
		db.delete(TABLE,null,null);
		db.close();
	}
	public boolean isExist(DistributeInfo rpt) {
		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		StringBuffer sql = new StringBuffer("select * from ").append(TABLE).append(" where send_no = ? and userid = ?");
		String[] selectionArgs=new String[]{rpt.send_no,App.ctx.getUserId_2()};
		Cursor cursor = db.rawQuery(sql.toString(),selectionArgs);
		boolean isExist = cursor!=null && cursor.getCount()!=0;
		cursor.close();
		db.close();
		return isExist;
	}
}
