/*
 * Stores and reads rows of the qcndinfo SQLite table, one per byd_no for each user id given by
 * App.ctx.getUserId_2(). insertOrUpdate first asks isExist whether that pair already has a row,
 * then calls insert or update, so saving the same record again does not add a second row. Reads go
 * through queryOneQc2Info, which takes a caller-built selection and maps the columns list back
 * onto a QcndInfo. Every method opens its own database handle from mDbHelper and closes it before
 * returning, so no connection is kept between calls.
 */
package net.telvonix.mobileZhhx.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.entity.QcndInfo;

public class QcndInfoDao {
    /**
     * Per-instance helper; each method below gets a fresh handle from it and closes that handle
     * itself.
     */
    private DBHelper mDbHelper;
    private static final String TABLE = "qcndinfo";

    /**
     * Projection for queryOneQc2Info; each name here is read back by name in its loop, so a column
     * added to insert and update must also be added here and to that loop to come back out.
     */
    private static final String[] columns = {"byd_no", "dc_dtm", "ys_dtm", "by_typ", "by_dsc", "eqcr_id",
            "eqcr_no", "ncr_id", "eqcr_typ", "yz_dsc", "yqyz_dtm", "ysyj_dsc", "qc_note", "images",
            "sjdc_dtm", "sjys_dtm", "yctg_typ", "yztg_dtm", "yzyj_dsc", "clcs_dsc", "yz_note"
    };

    public QcndInfoDao(Context context) {
        mDbHelper = new DBHelper(context);
    }

    /**
     * Chooses the write by the (byd_no, current user id) pair: with no matching row it inserts,
     * otherwise it updates that row. For example, saving byd_no X twice for the same user gives
     * one insert, then one update of the same row. isExist and the write run on separate handles,
     * one after the other.
     */
    public void insertOrUpdate(QcndInfo qcndInfo) {
        if (!isExist(qcndInfo)) {
            insert(qcndInfo);
        } else {
            update(qcndInfo);
        }
    }

    public void insert(QcndInfo qcndInfo) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        String table = TABLE;

        ContentValues values = new ContentValues();
        // userid is set only on insert; update uses it in its where clause instead of rewriting
        // it.
        values.put("userid", App.ctx.getUserId_2());
        values.put("byd_no", qcndInfo.byd_no);
        values.put("dc_dtm", qcndInfo.dc_dtm);
        values.put("ys_dtm", qcndInfo.ys_dtm);
        values.put("by_typ", qcndInfo.by_typ);
        values.put("by_dsc", qcndInfo.by_dsc);
        values.put("eqcr_id", qcndInfo.eqcr_id);
        values.put("eqcr_no", qcndInfo.eqcr_no);
        values.put("ncr_id", qcndInfo.ncr_id);
        values.put("eqcr_typ", qcndInfo.eqcr_typ);
        values.put("yz_dsc", qcndInfo.yz_dsc);
        values.put("yqyz_dtm", qcndInfo.yqyz_dtm);
        values.put("ysyj_dsc", qcndInfo.ysyj_dsc);
        values.put("qc_note", qcndInfo.qc_note);
        values.put("images", qcndInfo.images);
        values.put("sjdc_dtm",qcndInfo.sjdc_dtm);
        values.put("sjys_dtm",qcndInfo.sjys_dtm);
        values.put("yctg_typ",qcndInfo.yctg_typ);
        values.put("yztg_dtm",qcndInfo.yztg_dtm);
        values.put("yzyj_dsc",qcndInfo.yzyj_dsc);
        values.put("clcs_dsc",qcndInfo.clcs_dsc);
        values.put("yz_note",qcndInfo.yz_note);
        db.insert(table, null, values);
        db.close();

    }

    /**
     * Rewrites every data column of the row keyed by byd_no and the current user id; byd_no and
     * userid stay as they are because they select the row. If no row matches, nothing is written
     * and no row is created, which is why insertOrUpdate checks first.
     */
    public void update(QcndInfo qcndInfo) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        String table = TABLE;
        ContentValues values = new ContentValues();
        values.put("dc_dtm", qcndInfo.dc_dtm);
        values.put("ys_dtm", qcndInfo.ys_dtm);
        values.put("by_typ", qcndInfo.by_typ);
        values.put("by_dsc", qcndInfo.by_dsc);
        values.put("eqcr_id", qcndInfo.eqcr_id);
        values.put("eqcr_no", qcndInfo.eqcr_no);
        values.put("ncr_id", qcndInfo.ncr_id);
        values.put("eqcr_typ", qcndInfo.eqcr_typ);
        values.put("yz_dsc", qcndInfo.yz_dsc);
        values.put("yqyz_dtm", qcndInfo.yqyz_dtm);
        values.put("ysyj_dsc", qcndInfo.ysyj_dsc);
        values.put("qc_note", qcndInfo.qc_note);
        values.put("images", qcndInfo.images);
        values.put("sjdc_dtm",qcndInfo.sjdc_dtm);
        values.put("sjys_dtm",qcndInfo.sjys_dtm);
        values.put("yctg_typ",qcndInfo.yctg_typ);
        values.put("yztg_dtm",qcndInfo.yztg_dtm);
        values.put("yzyj_dsc",qcndInfo.yzyj_dsc);
        values.put("clcs_dsc",qcndInfo.clcs_dsc);
        values.put("yz_note",qcndInfo.yz_note);

        // Both placeholders are bound from whereArgs, so a row with the same byd_no under another
        // user id is not touched.
        String whereClause = "byd_no = ? and userid = ?";
        String[] whereArgs = {qcndInfo.byd_no, App.ctx.getUserId_2()};
        db.update(table, values, whereClause, whereArgs);
        db.close();
    }

    /**
     * Returns the first row matched by the caller's selection, or null when none match. The
     * selection is used exactly as given, so rows are limited to one user only if the caller
     * includes userid, and a null selection reads every row of the table.
     */
    public QcndInfo queryOneQc2Info(String selection, String[] selectionArgs) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        QcndInfo qcndInfo = null;
        String table = TABLE;
        Cursor cursor = db.query(table, columns, selection, selectionArgs, null, null, null);
        List<QcndInfo> list = new ArrayList<QcndInfo>();
        // Every matching row is mapped and collected, though only the first one is returned below.
        while (cursor.moveToNext()) {
            qcndInfo = new QcndInfo();
            qcndInfo.byd_no = cursor.getString(cursor.getColumnIndex("byd_no"));
            qcndInfo.dc_dtm = cursor.getString(cursor.getColumnIndex("dc_dtm"));
            qcndInfo.ys_dtm = cursor.getString(cursor.getColumnIndex("ys_dtm"));
            qcndInfo.by_typ = cursor.getString(cursor.getColumnIndex("by_typ"));
            qcndInfo.by_dsc = cursor.getString(cursor.getColumnIndex("by_dsc"));
            qcndInfo.eqcr_id = cursor.getString(cursor.getColumnIndex("eqcr_id"));
            qcndInfo.eqcr_no = cursor.getString(cursor.getColumnIndex("eqcr_no"));
            qcndInfo.ncr_id = cursor.getString(cursor.getColumnIndex("ncr_id"));
            qcndInfo.eqcr_typ = cursor.getString(cursor.getColumnIndex("eqcr_typ"));
            qcndInfo.yz_dsc = cursor.getString(cursor.getColumnIndex("yz_dsc"));
            qcndInfo.yqyz_dtm = cursor.getString(cursor.getColumnIndex("yqyz_dtm"));
            qcndInfo.ysyj_dsc = cursor.getString(cursor.getColumnIndex("ysyj_dsc"));
            qcndInfo.images = cursor.getString(cursor.getColumnIndex("images"));
            qcndInfo.sjdc_dtm = cursor.getString(cursor.getColumnIndex("sjdc_dtm"));
            qcndInfo.yctg_typ = cursor.getString(cursor.getColumnIndex("yctg_typ"));
            qcndInfo.yztg_dtm = cursor.getString(cursor.getColumnIndex("yztg_dtm"));
            qcndInfo.yzyj_dsc = cursor.getString(cursor.getColumnIndex("yzyj_dsc"));
            qcndInfo.clcs_dsc = cursor.getString(cursor.getColumnIndex("clcs_dsc"));
            qcndInfo.yz_note = cursor.getString(cursor.getColumnIndex("yz_note"));
            qcndInfo.sjys_dtm=cursor.getString(cursor.getColumnIndex("sjys_dtm"));
            qcndInfo.qc_note = cursor.getString(cursor.getColumnIndex("qc_note"));
            list.add(qcndInfo);
        }
        cursor.close();
        db.close();

        // With an empty list the loop never assigned qcndInfo, so the else branch returns null.
        if (list.size() != 0) {
            return list.get(0);
        } else {
            return qcndInfo; //null
        }

    }



    /**
     * True when at least one row has this byd_no under the current user id; the query reads only
     * byd_no and the answer comes from the row count.
     */
    private boolean isExist(QcndInfo qcInfo) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        String selection = "select byd_no from " + TABLE + " where byd_no = ? and userid = ?";
        String[] selectionArgs = {qcInfo.byd_no, App.ctx.getUserId_2()};
        Cursor cursor = db.rawQuery(selection, selectionArgs);
        boolean exist = cursor != null && cursor.getCount() != 0;
        cursor.close();
        db.close();
        return exist;
    }

}
