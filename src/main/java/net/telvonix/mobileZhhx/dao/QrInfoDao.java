/*
 * Keeps scanned QR code records in the qrinfo table. insert saves one record tagged with the
 * current user id. updateSta later stamps a status and the current time onto every row with a
 * given uuid, and queryCodeInfos reads back just uuid and check_dtm for rows matched by the
 * caller's selection. Each method opens and closes its own database handle.
 */
package net.telvonix.mobileZhhx.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.entity.QrCodeInfo;
import net.telvonix.mobileZhhx.util.DateFormatUtil;

public class QrInfoDao {

    private DBHelper mDbHelper;
    private static final String TABLE = "qrinfo";

    public QrInfoDao(Context context) {
        mDbHelper = new DBHelper(context);
    }

    /**
     * Adds a new row on every call; no existing uuid is looked up, so inserting the same code
     * twice gives two rows.
     */
    public void insert(QrCodeInfo qrInfo) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        String table = TABLE;

        ContentValues values = new ContentValues();
        values.put("userid", App.ctx.getUserId_2());
        values.put("send_no",qrInfo.send_no);
        values.put("code_spec",qrInfo.code_spec);
        values.put("code_no",qrInfo.code_no);
        values.put("typ",qrInfo.typ);
        values.put("uuid",qrInfo.uuid);
        values.put("source_typ",qrInfo.source_typ);
        values.put("model",qrInfo.model);
        db.insert(table, null, values);
        db.close();
    }


    /**
     * Matches on uuid alone, not on userid, so every row sharing that uuid gets the status and a
     * check_dtm from DateFormatUtil.getNowTimeString().
     */
    public void updateSta(String uuid,String scanSta) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put("scan_sta",scanSta);
        values.put("check_dtm", DateFormatUtil.getNowTimeString());
        db.update(TABLE, values, "uuid = ?", new String[]{uuid});
        db.close();
    }

    /**
     * Only uuid and check_dtm are read, so the other fields of each returned QrCodeInfo keep their
     * defaults; no match gives an empty list, not null.
     */
    public List<QrCodeInfo> queryCodeInfos(String selection, String[] selectionArgs) {

        List<QrCodeInfo> dataList = new ArrayList<>();
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        String table = TABLE;
        String[] columns = {"uuid","check_dtm"};
        Cursor cursor = db.query(table, columns, selection, selectionArgs, null, null, null);
        while (cursor.moveToNext()) {
            QrCodeInfo bean = new QrCodeInfo();
            bean.uuid = cursor.getString(cursor.getColumnIndex("uuid"));
            bean.check_dtm=cursor.getString(cursor.getColumnIndex("check_dtm"));
            dataList.add(bean);
        }
        cursor.close();
        db.close();
        return dataList;

    }

}
