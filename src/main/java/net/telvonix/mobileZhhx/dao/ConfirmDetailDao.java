/*
 * Stores scan-confirmation detail lines in the check_lin table. One row exists per combination of
 * send_no, code_no, code_spec, code_img and current userid, and insertOrUpdate uses that
 * combination to choose between update and insert. queryConfirmList runs where and order clauses
 * built by the caller. updateStatus sets detail_status and stamps a confirmation time when the
 * status becomes "1". queryOnedata joins a detail line to the qrinfo row for a scanned uuid.
 */
package net.telvonix.mobileZhhx.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.entity.DistributeDetailInfo;
import net.telvonix.mobileZhhx.util.DateFormatUtil;

/**
 * 码扫确认详单表
 */
public class ConfirmDetailDao {
    private DBHelper mDbHelper;
    private final static String TABLE = "check_lin";
    /**
     * These are the columns that queryConfirmList reads back. userid, detail_status and check_dtm
     * are written to the table but are not listed here, so they are not loaded into results.
     */
    private final static String[] columns = new String[]{"send_no", "source_no", "source_id",
            "sourcel_no", "code_no", "code_nam", "code_spec", "code_img", "forsend_num",
            "sacaned_num", "req_use_dtm"};

    public ConfirmDetailDao(Context context) {
        mDbHelper = new DBHelper(context);
    }

    public void insertOrUpdate(DistributeDetailInfo rpt) {
        // The key includes code_img, so the same code and spec with a different image produces a
        // separate row.
        boolean exist = isExist(rpt);
        if (exist) {
            update(rpt);
        } else {
            insert(rpt);
        }
    }

    public void insert(DistributeDetailInfo distributeDetailInfo) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("userid", App.ctx.getUserId_2());
        cv.put("send_no", distributeDetailInfo.send_no);
        cv.put("source_no", distributeDetailInfo.source_no);
        cv.put("source_id", distributeDetailInfo.source_id);
        cv.put("sourcel_no", distributeDetailInfo.sourcel_no);
        cv.put("code_no", distributeDetailInfo.code_no);
        cv.put("code_nam", distributeDetailInfo.code_nam);
        cv.put("code_spec", distributeDetailInfo.code_spec);
        cv.put("code_img", distributeDetailInfo.code_img);
        cv.put("forsend_num", distributeDetailInfo.forsend_num);
        cv.put("sacaned_num", distributeDetailInfo.sacaned_num);
        cv.put("req_use_dtm", distributeDetailInfo.req_use_dtm);
        db.insert(TABLE, null, cv);
        db.close();
    }

    public void update(DistributeDetailInfo distributeDetailInfo) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        ContentValues cv = new ContentValues();
        // send_no, code_no, code_spec and code_img form the match key and stay unchanged.
        // forsend_num and sacaned_num are overwritten with the new values, not added to the old
        // ones.
        cv.put("source_no", distributeDetailInfo.source_no);
        cv.put("source_id", distributeDetailInfo.source_id);
        cv.put("sourcel_no", distributeDetailInfo.sourcel_no);
        cv.put("code_nam", distributeDetailInfo.code_nam);
        cv.put("forsend_num", distributeDetailInfo.forsend_num);
        cv.put("sacaned_num", distributeDetailInfo.sacaned_num);
        cv.put("req_use_dtm", distributeDetailInfo.req_use_dtm);

        // 条件
        String whereClause = "send_no = ? and code_no = ? and code_spec = ? and code_img = ? and userid = ?";
        String[] whereArgs = new String[]{distributeDetailInfo.send_no,
                distributeDetailInfo.code_no, distributeDetailInfo.code_spec,
                distributeDetailInfo.code_img, App.ctx.getUserId_2(),};
        db.update(TABLE, cv, whereClause, whereArgs);
        db.close();
    }

    /**
     * 更新扫码状态，状态为"1"时记录确认时间
     */
    public long updateStatus(String whereClause, String[] whereArgs, String detail_status) {
        // The caller supplies whereClause and whereArgs, and they are passed straight to update,
        // so a null clause changes every row. The result is the number of rows changed.
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("detail_status", detail_status);
        // Only status "1" stamps check_dtm. Any other status leaves an earlier stamp in place; for
        // example, going from "1" back to "0" keeps the old check_dtm.
        if ("1".equals(detail_status)) {
            cv.put("check_dtm", DateFormatUtil.getNowTimeString());
        }
        long i = db.update(TABLE, cv, whereClause, whereArgs);
        return i;
    }

    public List<DistributeDetailInfo> queryConfirmList(String whereClause, String[] whereArgs,
                                                       String orderBy) {
        List<DistributeDetailInfo> distributeDetailInfos = new ArrayList<>();
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        // whereArgs are bound to the ? placeholders of whereClause in order, and a null orderBy
        // leaves the row order unspecified. No match yields an empty list rather than null.
        Cursor cursor = db.query(TABLE, columns, whereClause, whereArgs, null, null, orderBy);
        while (cursor.moveToNext()) {
            DistributeDetailInfo rpt = new DistributeDetailInfo();
            rpt.send_no = cursor.getString(cursor.getColumnIndex("send_no"));
            rpt.source_no = cursor.getString(cursor.getColumnIndex("source_no"));
            rpt.source_id = cursor.getString(cursor.getColumnIndex("source_id"));
            rpt.sourcel_no = cursor.getString(cursor.getColumnIndex("sourcel_no"));
            rpt.code_no = cursor.getString(cursor.getColumnIndex("code_no"));
            rpt.code_nam = cursor.getString(cursor.getColumnIndex("code_nam"));
            rpt.code_spec = cursor.getString(cursor.getColumnIndex("code_spec"));
            rpt.code_img = cursor.getString(cursor.getColumnIndex("code_img"));
            rpt.forsend_num = cursor.getString(cursor.getColumnIndex("forsend_num"));
            rpt.sacaned_num = cursor.getString(cursor.getColumnIndex("sacaned_num"));
            rpt.req_use_dtm = cursor.getString(cursor.getColumnIndex("req_use_dtm"));

            distributeDetailInfos.add(rpt);
        }
        cursor.close();
        db.close();
        return distributeDetailInfos;
    }

    public void delete() {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        // A null where clause removes detail rows of all users.
        db.delete(TABLE, null, null);
    }

    public boolean isExist(DistributeDetailInfo rpt) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        StringBuffer sql = new StringBuffer("select * from ").append(TABLE)
                .append(" where send_no = ? and code_no = ? and code_spec = ? and code_img = ? and userid = ?");
        String[] selectionArgs = new String[]{rpt.send_no, rpt.code_no, rpt.code_spec,
                rpt.code_img, App.ctx.getUserId_2()};
        Cursor cursor = db.rawQuery(sql.toString(), selectionArgs);
        // Any number of matching rows above zero counts as existing.
        boolean isExist = cursor != null && cursor.getCount() != 0;
        if (cursor != null) {
            cursor.close();
        }
        return isExist;
    }

    /**
     * 按二维码 uuid 查询对应的一条详单数据
     * @param uuid
     * @return 无数据时返回 null
     */
    public DistributeDetailInfo queryOnedata(String uuid) {

        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        StringBuffer sql = new StringBuffer();
        // The subquery picks the qrinfo rows for the uuid. The join matches them to detail lines
        // with the same userid, send_no, code_no and code_spec, and adds source_typ and scan_sta.
        // code_img is not part of the join, so several lines that differ only in code_img can all
        // match.
        sql.append("select A.*,B.source_typ as source_typ,B.scan_sta as scan_sta")
                .append(" from ")
                .append(TABLE)
                .append(" A,(select * from qrinfo where uuid = ?) B where A.userid=B.userid and A.send_no=B.send_no and A.code_no=B.code_no and A.code_spec=B.code_spec");
        String selectionArgs[] = new String[]{uuid};
        Cursor cursor = db.rawQuery(sql.toString(), selectionArgs);
        List<DistributeDetailInfo> distributeDetailInfos = new ArrayList<>();
        while (cursor.moveToNext()) {
            DistributeDetailInfo rpt = new DistributeDetailInfo();
            rpt.send_no = cursor.getString(cursor.getColumnIndex("send_no"));
            rpt.source_no = cursor.getString(cursor.getColumnIndex("source_no"));
            rpt.source_id = cursor.getString(cursor.getColumnIndex("source_id"));
            rpt.sourcel_no = cursor.getString(cursor.getColumnIndex("sourcel_no"));
            rpt.code_no = cursor.getString(cursor.getColumnIndex("code_no"));
            rpt.code_nam = cursor.getString(cursor.getColumnIndex("code_nam"));
            rpt.code_spec = cursor.getString(cursor.getColumnIndex("code_spec"));
            rpt.code_img = cursor.getString(cursor.getColumnIndex("code_img"));
            rpt.forsend_num = cursor.getString(cursor.getColumnIndex("forsend_num"));
            rpt.sacaned_num = cursor.getString(cursor.getColumnIndex("sacaned_num"));
            rpt.req_use_dtm = cursor.getString(cursor.getColumnIndex("req_use_dtm"));
            // source_typ and scan_sta come from qrinfo through the join, and queryConfirmList
            // never fills them.
            rpt.source_typ = cursor.getString(cursor.getColumnIndex("source_typ"));
            rpt.scan_sta = cursor.getString(cursor.getColumnIndex("scan_sta"));
            distributeDetailInfos.add(rpt);
        }
        cursor.close();
        // Only the first row the cursor yields is returned, and the query has no order by clause.
        // Any further matches are dropped, and no match returns null.
        return distributeDetailInfos.size() > 0 ? distributeDetailInfos.get(0) : null;
    }
}
