/*
 * Keeps the local list of eqcr_no and eqcr_id pairs in eqcr_lin: replace swaps the whole list in
 * one transaction, insertOrUpdate adds a single pair only when that exact pair is missing, and
 * queryEqcrInfos reads them all back. Each method opens the database through its own DBHelper and
 * closes it before returning.
 */
package net.telvonix.mobileZhhx.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.mobileZhhx.entity.QualityQccode;

public class EqcrInfoDao {
    private DBHelper mDbHelper;

    private static final String TABLE = "eqcr_lin";
    private static final String[] columns = {"eqcr_no", "eqcr_id"};

    public EqcrInfoDao(Context context){
        mDbHelper = new DBHelper(context);
    }

    /**
     * An existing pair is left as it is; a match needs both eqcr_no and eqcr_id equal, so a known
     * number with a new id gets a second row.
     */
    public void insertOrUpdate(QualityQccode info){
        if(!isExist(info)){
            insert(info);
        }
    }

    public void insert(QualityQccode info){
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put("eqcr_no", info.eqcr_no);
        values.put("eqcr_id", info.eqcr_id);

        db.insert(TABLE, null, values);
        db.close();
    }

    public void replace(List<QualityQccode> infos){
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        // The delete and every insert commit together when endTransaction runs after
        // setTransactionSuccessful; an empty list leaves the table empty.
        db.beginTransaction();
        db.delete(TABLE, null, null);

        for(QualityQccode info : infos){
            ContentValues values = new ContentValues();
            values.put("eqcr_no", info.eqcr_no);
            values.put("eqcr_id", info.eqcr_id);

            db.insert(TABLE, null, values);
        }

        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    public List<QualityQccode> queryEqcrInfos(){
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Cursor cursor = db.query(TABLE, columns, null, null, null, null, null);

        List<QualityQccode> infos = new ArrayList<>();

        // Rows come back in table order, with no ORDER BY; an empty table gives an empty list, not
        // null.
        while (cursor.moveToNext()){
            QualityQccode info = new QualityQccode();
            info.eqcr_id = cursor.getString(cursor.getColumnIndex("eqcr_id"));
            info.eqcr_no = cursor.getString(cursor.getColumnIndex("eqcr_no"));

            infos.add(info);
        }
        cursor.close();
        db.close();

        return infos;
    }

    private boolean isExist(QualityQccode info){
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        String sql = "select * from " + TABLE + " where eqcr_no = ? and eqcr_id = ?";
        String[] args = {info.eqcr_no, info.eqcr_id};
        Cursor cursor = db.rawQuery(sql, args);

        // Any number of matching rows, including duplicates, gives true.
        boolean isExist = cursor != null && cursor.getCount() != 0;

        cursor.close();
        db.close();

        return isExist;
    }
}
