/*
 * Manages line rows of the qc_lin table, each keyed by byd_no, bydlin_no and the current user id
 * from App.ctx.getUserId_2(). insertOrUpdate checks that triple with isExist and then updates or
 * inserts. queryQcDetaiList maps rows matched by a caller selection into QualityQcndInfo objects,
 * and delete drops every line of one byd_no for the current user. Each call opens its own database
 * handle and closes it before returning.
 */
package net.telvonix.mobileZhhx.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.entity.QualityQcndInfo;

public class QualityNdDao {
    private DBHelper mDbHelper;
    private static final String TABLE = "qc_lin";

    /**
     * Projection used by queryQcDetaiList; the read loop looks each name up, so a new column must
     * be added both here and there.
     */
    private static final String[] columns = {"byd_no", "bydlin_no","zixlin_nam", "jcnrlin_dsc", "jcrqlin_dtm", "hglin","remark"

    };

    public QualityNdDao(Context context) {
        mDbHelper = new DBHelper(context);
    }

    /**
     * An existing (byd_no, bydlin_no, user) row is updated, otherwise a new row is inserted. For
     * example, two lines with the same byd_no but bydlin_no 1 and 2 are kept as separate rows.
     */
    public void insertOrUpdate(QualityQcndInfo qcndInfo) {
        if (isExist(qcndInfo)) {
            update(qcndInfo);
        } else {
            insert(qcndInfo);
        }
    }

    public void insert(QualityQcndInfo qcndInfo) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        String table = TABLE;

        ContentValues values = new ContentValues();
        // userid is written only here; update, isExist and delete use it as a filter.
        values.put("userid", App.ctx.getUserId_2());
        values.put("byd_no", qcndInfo.byd_no);
        values.put("bydlin_no", qcndInfo.bydlin_no);
        values.put("zixlin_nam", qcndInfo.zixlin_nam);
        values.put("jcnrlin_dsc", qcndInfo.jcnrlin_dsc);
        values.put("jcrqlin_dtm", qcndInfo.jcrqlin_dtm);
        values.put("hglin", qcndInfo.hglin);
        values.put("remark", qcndInfo.remark);
        db.insert(table, null, values);
        db.close();
    }

    /**
     * Leaves byd_no, bydlin_no and userid as they are because together they select the row; if no
     * row matches, nothing is written.
     */
    public void update(QualityQcndInfo qcInfo) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        String table = TABLE;
        ContentValues values = new ContentValues();
        values.put("zixlin_nam", qcInfo.zixlin_nam);
        values.put("jcnrlin_dsc", qcInfo.jcnrlin_dsc);
        values.put("jcrqlin_dtm", qcInfo.jcrqlin_dtm);
        values.put("hglin", qcInfo.hglin);
        values.put("remark", qcInfo.remark);

        String whereClause = "byd_no = ? and bydlin_no = ? and userid = ?";
        String[] whereArgs = {qcInfo.byd_no, qcInfo.bydlin_no, App.ctx.getUserId_2()};
        db.update(table, values, whereClause, whereArgs);
        db.close();
    }

    /**
     * No orderBy is passed, so rows come back in whatever order SQLite returns them; an empty
     * result gives an empty list.
     */
    public List<QualityQcndInfo> queryQcDetaiList(String selection, String[] selectionArgs) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        List<QualityQcndInfo> dataList = new ArrayList<QualityQcndInfo>();
        String table = TABLE;
        Cursor cursor = db.query(table, columns, selection, selectionArgs, null, null, null);
        while (cursor.moveToNext()) {
            QualityQcndInfo data = new QualityQcndInfo();
            data.byd_no =cursor.getString(cursor.getColumnIndex("byd_no"));
            data.bydlin_no =cursor.getString(cursor.getColumnIndex("bydlin_no"));
            data.hglin =cursor.getString(cursor.getColumnIndex("hglin"));
            data.jcnrlin_dsc =cursor.getString(cursor.getColumnIndex("jcnrlin_dsc"));
            data.jcrqlin_dtm =cursor.getString(cursor.getColumnIndex("jcrqlin_dtm"));
            data.remark =cursor.getString(cursor.getColumnIndex("remark"));
            data.zixlin_nam =cursor.getString(cursor.getColumnIndex("zixlin_nam"));
            dataList.add(data);
        }
        cursor.close();
        db.close();

        return dataList;
    }


    /**
     * True when the count of rows matching all three key values is nonzero; only bydlin_no is
     * selected.
     */
    public boolean isExist(QualityQcndInfo qcInfo) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        String selection = "select bydlin_no from " + TABLE + " where byd_no = ? and bydlin_no = ? and userid = ?";
        String[] selectionArgs = {qcInfo.byd_no, qcInfo.bydlin_no, App.ctx.getUserId_2()};
        Cursor cursor = db.rawQuery(selection, selectionArgs);
        boolean exist = cursor != null && cursor.getCount() != 0;
        cursor.close();
        db.close();
        return exist;
    }

    /**
     * Removes all lines of one byd_no for the current user, whatever their bydlin_no; rows with
     * the same byd_no under other user ids stay.
     */
    public void delete(String bydNo) {

        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        String table = TABLE;
        String whereClause = "byd_no = ? and userid = ?";
        String[] whereArgs = {bydNo, App.ctx.getUserId_2()};
        db.delete(table, whereClause, whereArgs);
        db.close();
    }
}
