/*
 * Keeps header records of the qc_mst table, one per byd_no for each user id from
 * App.ctx.getUserId_2(). insertOrUpdate uses isExist to choose between insert and update.
 * updateBydSta changes only the byd_sta column, delete removes the record, and queryQcinfoList
 * returns records matched by a caller's selection, highest qc2_dtm first. Each method opens its
 * own database handle from mDbHelper and closes it before returning, so no connection is shared
 * between calls.
 */
package net.telvonix.mobileZhhx.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.entity.QualityQcstInfo;

public class QualityStDao {

    private DBHelper mDbHelper;
    private static final String TABLE = "qc_mst";

    /**
     * Projection for queryQcinfoList; each name is read back by name in its loop. A new column
     * therefore needs adding to insert, to update if it should change there, and to that loop as
     * well.
     */
    private static final String[] columns = {
            "bg_dsc", "blsm", "by_dtm", "byd_id", "byd_no", "bzz_nam", "cf_dsc", "etfqp_id", "gx_nam", "gz_nam",
            "isbl", "jcd_dsc", "jcys", "jz_dsc", "lwxz_dsc", "ly_dsc", "qc1_nam", "qc2_dtm", "qc2_nam", "sgd_dsc",
            "zy_dsc", "zybw", "byd_sta"};

    public QualityStDao(Context context) {
        mDbHelper = new DBHelper(context);
    }

    /**
     * With no row for this byd_no and the current user it inserts, otherwise it updates. For
     * example, saving byd_no X once gives an insert, and saving it again updates that same row.
     */
    public void insertOrUpdate(QualityQcstInfo qcInfo) {
        if (!isExist(qcInfo)) {
            insert(qcInfo);
        } else {
            update(qcInfo);
        }
    }

    public void insert(QualityQcstInfo qcInfo) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        String table = TABLE;
        ContentValues values = new ContentValues();
        // userid comes from the current user id at write time; update, delete, updateBydSta and
        // isExist all filter on the same value, so they do not reach records saved under another
        // user id.
        values.put("userid", App.ctx.getUserId_2());
        values.put("bg_dsc", qcInfo.bg_dsc);
        values.put("blsm", qcInfo.blsm);
        values.put("by_dtm", qcInfo.by_dtm);
        values.put("byd_id", qcInfo.byd_id);
        values.put("byd_no", qcInfo.byd_no);
        values.put("bzz_nam", qcInfo.bzz_nam);
        values.put("cf_dsc", qcInfo.cf_dsc);
        values.put("etfqp_id", qcInfo.etfqp_id);
        values.put("gx_nam", qcInfo.gx_nam);
        values.put("gz_nam", qcInfo.gz_nam);
        values.put("isbl", qcInfo.isbl);
        values.put("jcd_dsc", qcInfo.jcd_dsc);
        values.put("jcys", qcInfo.jcys);
        values.put("jz_dsc", qcInfo.jz_dsc);
        values.put("lwxz_dsc", qcInfo.lwxz_dsc);
        values.put("ly_dsc", qcInfo.ly_dsc);
        values.put("qc1_nam", qcInfo.qc1_nam);
        values.put("qc2_dtm", qcInfo.qc2_dtm);
        values.put("qc2_nam", qcInfo.qc2_nam);
        values.put("sgd_dsc", qcInfo.sgd_dsc);
        values.put("zy_dsc", qcInfo.zy_dsc);
        values.put("zybw", qcInfo.zybw);
        // byd_sta is written here but not by update, so after the first save only updateBydSta
        // changes it.
        values.put("byd_sta", qcInfo.byd_sta);
        db.insert(table, null, values);
        db.close();
    }

    /**
     * Rewrites the data columns of the row with this byd_no and the current user id, keeping
     * byd_no, userid and byd_sta; when nothing matches, no row is written.
     */
    public void update(QualityQcstInfo qcInfo) {

        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        String table = TABLE;
        ContentValues values = new ContentValues();
        values.put("bg_dsc", qcInfo.bg_dsc);
        values.put("blsm", qcInfo.blsm);
        values.put("by_dtm", qcInfo.by_dtm);
        values.put("byd_id", qcInfo.byd_id);
        values.put("bzz_nam", qcInfo.bzz_nam);
        values.put("cf_dsc", qcInfo.cf_dsc);
        values.put("etfqp_id", qcInfo.etfqp_id);
        values.put("gx_nam", qcInfo.gx_nam);
        values.put("gz_nam", qcInfo.gz_nam);
        values.put("isbl", qcInfo.isbl);
        values.put("jcd_dsc", qcInfo.jcd_dsc);
        values.put("jcys", qcInfo.jcys);
        values.put("jz_dsc", qcInfo.jz_dsc);
        values.put("lwxz_dsc", qcInfo.lwxz_dsc);
        values.put("ly_dsc", qcInfo.ly_dsc);
        values.put("qc1_nam", qcInfo.qc1_nam);
        values.put("qc2_dtm", qcInfo.qc2_dtm);
        values.put("qc2_nam", qcInfo.qc2_nam);
        values.put("sgd_dsc", qcInfo.sgd_dsc);
        values.put("zy_dsc", qcInfo.zy_dsc);
        values.put("zybw", qcInfo.zybw);
        String whereClause = "byd_no = ? and userid = ?";
        String[] whereArgs = {qcInfo.byd_no, App.ctx.getUserId_2()};
        db.update(table, values, whereClause, whereArgs);
        db.close();
    }

    /**
     * Deletes only this table's row for the current user; lines in qc_lin with the same byd_no are
     * not touched here, and QualityNdDao.delete removes those.
     */
    public void delete(String bydNo) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        String table = TABLE;
        String whereClause = "byd_no = ? and userid = ?";
        String[] whereArgs = {bydNo, App.ctx.getUserId_2()};
        db.delete(table, whereClause, whereArgs);
        db.close();
    }

    /**
     * Results are sorted by the qc2_dtm text in descending order, with NULL values last as SQLite
     * orders them. The selection is used as given, and no match gives an empty list.
     */
    public List<QualityQcstInfo> queryQcinfoList(String selection, String[] selectionArgs) {
        String orderBy = "qc2_dtm desc";
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        List<QualityQcstInfo> dataList = new ArrayList<QualityQcstInfo>();
        String table = TABLE;
        Cursor cursor = db.query(table, columns, selection, selectionArgs, null, null, orderBy);
        while (cursor.moveToNext()) {
            QualityQcstInfo bean = new QualityQcstInfo();
            bean.bg_dsc=cursor.getString(cursor.getColumnIndex("bg_dsc"));
            bean.blsm=cursor.getString(cursor.getColumnIndex("blsm"));
            bean.by_dtm=cursor.getString(cursor.getColumnIndex("by_dtm"));
            bean.byd_id=cursor.getString(cursor.getColumnIndex("byd_id"));
            bean.byd_no=cursor.getString(cursor.getColumnIndex("byd_no"));
            bean.bzz_nam=cursor.getString(cursor.getColumnIndex("bzz_nam"));
            bean.cf_dsc=cursor.getString(cursor.getColumnIndex("cf_dsc"));
            bean.etfqp_id=cursor.getString(cursor.getColumnIndex("etfqp_id"));
            bean.gx_nam=cursor.getString(cursor.getColumnIndex("gx_nam"));
            bean.gz_nam=cursor.getString(cursor.getColumnIndex("gz_nam"));
            bean.isbl=cursor.getString(cursor.getColumnIndex("isbl"));
            bean.jcd_dsc=cursor.getString(cursor.getColumnIndex("jcd_dsc"));
            bean.jcys=cursor.getString(cursor.getColumnIndex("jcys"));
            bean.jz_dsc=cursor.getString(cursor.getColumnIndex("jz_dsc"));
            bean.lwxz_dsc=cursor.getString(cursor.getColumnIndex("lwxz_dsc"));
            bean.ly_dsc=cursor.getString(cursor.getColumnIndex("ly_dsc"));
            bean.qc1_nam=cursor.getString(cursor.getColumnIndex("qc1_nam"));
            bean.qc2_dtm=cursor.getString(cursor.getColumnIndex("qc2_dtm"));
            bean.qc2_nam=cursor.getString(cursor.getColumnIndex("qc2_nam"));
            bean.sgd_dsc=cursor.getString(cursor.getColumnIndex("sgd_dsc"));
            bean.zy_dsc=cursor.getString(cursor.getColumnIndex("zy_dsc"));
            bean.zybw=cursor.getString(cursor.getColumnIndex("zybw"));
            bean.byd_sta=cursor.getString(cursor.getColumnIndex("byd_sta"));
            dataList.add(bean);
        }
        cursor.close();
        db.close();

        return dataList;
    }

    /**
     * Changes only byd_sta of the row with this byd_no and the current user id; if no such row
     * exists, none is created, so the record has to be saved first.
     */
    public void updateBydSta(String bydNo, String bydSta) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        ContentValues values = new ContentValues();
        values.put("byd_sta", bydSta);
        String whereClause = "byd_no = ? and userid = ?";
        String[] whereArgs = {bydNo, App.ctx.getUserId_2()};
        db.update(TABLE, values, whereClause, whereArgs);
        db.close();
    }

    /**
     * True when a row exists for this byd_no under the current user id; it selects only byd_no and
     * checks the row count.
     */
    public boolean isExist(QualityQcstInfo qcInfo) {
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
