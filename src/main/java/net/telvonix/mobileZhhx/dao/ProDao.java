/*
 * Keeps the project tree in pro_mst, where each row names its parent through cstup_no and rows are
 * scoped by org_no. replace and insertOrUpdate fill the table; getProEntities lists one level of
 * the tree for the organisation that App.ctx reports, getCstupNo steps one level up, and
 * getDefaultPro picks one project from a comma-separated list. Rows are matched by cst_no together
 * with org_no throughout.
 */
package net.telvonix.mobileZhhx.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.entity.ProEntity;

public class ProDao {
    private DBHelper mDbHelper;

    private static final String TABLE = "pro_mst";

    private static final String[] columns = {"cst_no", "cstup_no", "cst_nam", "org_no"};

    public ProDao(Context context){
        mDbHelper = new DBHelper(context);
    }

    /**
     * isExist and update both match on cst_no and org_no, so an existing row keeps those two and
     * takes the new parent and name.
     */
    public void insertOrUpdate(ProEntity entity){
        if (!isExist(entity)){
            insert(entity);
        }else {
            update(entity);
        }
    }

    public void replace(List<ProEntity> entities){
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        db.beginTransaction();

        // The delete has no where clause, so rows of every org_no are removed, not only the
        // current one's; the inserts then commit with it in one transaction.
        db.delete(TABLE, null, null);
        for (ProEntity entity : entities) {
            ContentValues values = new ContentValues();
            values.put("cst_no", entity.cst_no);
            values.put("cstup_no", entity.cstup_no);
            values.put("cst_nam", entity.cst_nam);
            values.put("org_no", entity.org_no);

            db.insert(TABLE, null, values);
        }

        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    public void insert(ProEntity entity){
        System.out.println("insert data " + entity.cst_no);
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put("cst_no", entity.cst_no);
        values.put("cstup_no", entity.cstup_no);
        values.put("cst_nam", entity.cst_nam);
        values.put("org_no", entity.org_no);

        db.insert(TABLE, null, values);
        db.close();
    }

    public void update(ProEntity entity){
        System.out.println("update data " + entity.cst_no);
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        ContentValues values = new ContentValues();
        // cst_no and org_no are not written; they only select the row through whereClause.
        values.put("cstup_no", entity.cstup_no);
        values.put("cst_nam", entity.cst_nam);

        String whereClause = "cst_no = ? and org_no = ?";
        String[] whereArgs = {entity.cst_no, entity.org_no};

        db.update(TABLE, values, whereClause, whereArgs);
        db.close();
    }

    /**
     * num is the child count. If A has children B and C, A's num is 2. The count subquery matches
     * on cstup_no and org_no.
     */
    public List<ProEntity> getProEntities(String cst_no){
        List<ProEntity> entities = new ArrayList<>();

        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        StringBuilder sb = new StringBuilder();
        sb.append("select (select count(1) from "+ TABLE +" B where B.cstup_no = A.cst_no and B.org_no = A.org_no)num, ");
        sb.append("A.cst_no, A.cst_nam from " + TABLE + " A where A.org_no = ? ");

        String[] args;
        // With a cst_no the list starts with that project itself and then its children; with null
        // or "" it lists the top level, whose cstup_no is the empty string, and rows with a NULL
        // cstup_no do not match ''.
        if (cst_no != null && !"".equals(cst_no)){
            // getSelfPro uses the same helper and leaves the database open; getReadableDatabase
            // hands back the one cached instance, which this method still needs for the rawQuery
            // below.
            entities.add(getSelfPro(cst_no));
            sb.append("and A.cstup_no = ?");
            // Argument order follows the placeholders: org_no first, then the parent number.
            args = new String[]{App.ctx.getOrgNo(), cst_no};
        }else {
            sb.append("and A.cstup_no = ''");
            args = new String[]{App.ctx.getOrgNo()};
        }

        Cursor cursor = db.rawQuery(sb.toString(), args);
        while (cursor.moveToNext()){
            ProEntity entity = new ProEntity();
            entity.cst_no = cursor.getString(cursor.getColumnIndex("cst_no"));
            entity.cst_nam = cursor.getString(cursor.getColumnIndex("cst_nam"));
            entity.num = cursor.getInt(cursor.getColumnIndex("num"));

            entities.add(entity);
        }
        cursor.close();
        db.close();

        return entities;
    }

    /**
     * Returns "" for a null cst_no or when nothing matches; with several matching rows the last
     * one read wins.
     */
    public String getCstupNo(String cst_no){
        String cstup_no = "";

        if (cst_no != null){
            SQLiteDatabase db = mDbHelper.getReadableDatabase();
            String sql = "select cstup_no from " + TABLE + " where cst_no = ? and org_no = ?";
            String[] args = {cst_no, App.ctx.getOrgNo()};

            Cursor cursor = db.rawQuery(sql, args);
            while (cursor.moveToNext()){
                cstup_no = cursor.getString(cursor.getColumnIndex("cstup_no"));
            }
            cursor.close();
            db.close();
        }

        return cstup_no;
    }

    private ProEntity getSelfPro(String cst_no){
        ProEntity entity = new ProEntity();

        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        String selects = "cst_no = ? and org_no = ?";
        String[] args = {cst_no, App.ctx.getOrgNo()};

        Cursor cursor = db.query(TABLE, columns, selects, args, null, null, null);
        // With no matching row, the returned entity keeps its default fields instead of being
        // null.
        while (cursor.moveToNext()){
            entity.cst_no = cst_no;
            entity.cst_nam = cursor.getString(cursor.getColumnIndex("cst_nam"));
            entity.cstup_no = cursor.getString(cursor.getColumnIndex("cstup_no"));
            entity.num = 0;//自己写死一个0
        }
        cursor.close();
        return entity;
    }

    /**
     * cst_nos must not be null, since split is called on it directly.
     */
    public ProEntity getDefaultPro(String cst_nos){
        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        List<ProEntity> entities = new ArrayList<>();

        StringBuilder sb = new StringBuilder();
        String[] temps = cst_nos.split(",");

        // One placeholder per piece: "P1,P2,P3" gives "?,?,?" once the trailing comma is dropped
        // below, bound in the same order to P1, P2 and P3.
        for(int i = 0; i < temps.length; i ++){
            sb.append("?").append(",");
        }
        if (sb.length() > 0){
            sb = sb.deleteCharAt(sb.length() - 1);
        }

        // the project numbers are followed by the organisation number as the last bound argument
        String[] args = new String[temps.length + 1];
        System.arraycopy(temps, 0, args, 0, temps.length);
        args[temps.length] = App.ctx.getOrgNo();

        String selects = "cst_no in ( " + sb.toString() + " ) and org_no = ?";
        Cursor cursor = db.query(TABLE, columns, selects, args, null, null, null);

        // Only cst_no and cst_nam are filled; with no ORDER BY, which match comes first is up to
        // SQLite, not the order in cst_nos.
        while (cursor.moveToNext()){
            ProEntity entity = new ProEntity();
            entity.cst_no = cursor.getString(cursor.getColumnIndex("cst_no"));
            entity.cst_nam = cursor.getString(cursor.getColumnIndex("cst_nam"));
            entities.add(entity);
        }

        cursor.close();
        db.close();

        // No match gives a fresh empty entity rather than null.
        if (entities.size() > 0){
            return entities.get(0);
        }else {
            return new ProEntity();
        }
    }

    /**
     * Same key as update: cst_no together with org_no.
     */
    public boolean isExist(ProEntity entity){
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        String sql = "select * from " + TABLE + " where cst_no = ? and org_no = ? ";
        String[] args = {entity.cst_no, entity.org_no};

        Cursor cursor = db.rawQuery(sql, args);

        boolean isExist = cursor != null && cursor.getCount() != 0;

        cursor.close();
        db.close();

        return isExist;
    }
}
