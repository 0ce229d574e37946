/*
 * Keeps a local SQLite copy of hazard records in table secure_mst, one row per record and user,
 * and maps each row to and from SecurityEntity fields. Server records come in through insert,
 * insertOrUpdate or the batch sync insertUpdate, and rows created offline come in through
 * localInsert. Later edits go through the update methods, which key on the local id, except
 * updateDocIds, which keys on yhdh_no and the current user. Every method opens a database from the
 * shared DBHelper and closes it before returning, so no connection is held between calls.
 */
package net.telvonix.mobileZhhx.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.entity.SecurityEntity;

public class SecureDao {
    /**
     * Every statement in this class targets this one table, including the raw SQL in isExist and
     * insertUpdate, which spell the name out instead of using this constant.
     */
    private static final String TABLE = "secure_mst";
    /**
     * Projection passed to the query in querySecureInfos; a column read back there only gets an
     * index from getColumnIndex if it is named in this array.
     */
    private static final String[] columns = {"id","yhdh_no","userid","tab_nam","pgm_id","sid","tdl_no","cst_no","cst_nam",
            "jclx_no","jclx_typ","yhlx_no","yhlx_typ","yhjb_no","yhjb_typ","yhms_sht","jcr_id","jcr_nam","jcr_phone","zrdw_no","zrdw_dsc",
            "zgcs_sht","jcdtm","zgqx_dtm","zrr_id","zrr_nam","doc_ids","wf_sta","yhhx_ids","yhhx_names","zgjl_dsc","zgdtm","zgr_id","zgr_nam","zg_docs",
            "zghx_ids","zghx_names","ysjl_dsc","ysdtm","ysr_id","ysr_nam","yh_images","zg_images","fj_no","img_key","zrbz_no","zrbz_nam","pro_no","pro_nam ","jz_no","jz_nam","cf_no","cf_nam ",
            "bg_no","bg_nam ","yhbz_no ","yhbz_nam","zt_no","zt_dsc","yhdh_id","object_no","jz_id","cf_id","bg_id"};
    /**
     * Built once per instance and shared by all methods; each call gets a fresh database from it
     * and closes that database itself.
     */
    private DBHelper mDbHelper = null;
    public SecureDao(Context ctx)
    {
        mDbHelper = new DBHelper(ctx);
    }
    /**
     * 查询记录是否存在，如果不存在则插入
     * */
    public void insertOrUpdate(SecurityEntity data)
    {
        // Existence is judged only by yhdh_no and the current user. When a row already matches,
        // the method returns without writing, so newer values in data are not stored.
        boolean exist = isExist(data);
        if(!exist){
            insert(data);
        }
    }
    public void insert(SecurityEntity data)
    {
        // Logs the record key and zg_docs to standard output before writing.
        System.out.println("insert data "+data.yhdh_no+" zg_docs "+data.zg_docs);
        SQLiteDatabase database = mDbHelper.getReadableDatabase();

        ContentValues values = new ContentValues();
        values.put("yhdh_no", data.yhdh_no);
        // The owner is always the logged-in user from App.ctx, not a field of data; isExist,
        // updateDocIds and insertUpdate filter on this value.
        values.put("userid", App.ctx.getUserId_2());
        values.put("tab_nam", data.tab_nam);
        values.put("pgm_id", data.pgm_id);
        values.put("sid", data.sid);
        values.put("tdl_no", data.tdl_no);
        values.put("cst_no", data.cst_no);
        values.put("cst_nam", data.cst_nam);
        values.put("jclx_no", data.jclx_no);
        values.put("jclx_typ", data.jclx_typ);
        values.put("yhlx_no", data.yhlx_no);
        values.put("yhlx_typ", data.yhlx_typ);
        values.put("yhjb_no", data.yhjb_no);
        values.put("yhjb_typ", data.yhjb_typ);
        values.put("yhms_sht", data.yhms_sht);

        values.put("zgcs_sht", data.zgcs_sht);
        values.put("jcr_id", data.jcr_id);
        values.put("jcr_nam", data.jcr_nam);
        values.put("jcr_phone", data.jcr_phone);
        // Entity field jc_dtm is stored in column jcdtm, and zg_dtm and ys_dtm below map to zgdtm
        // and ysdtm; querySecureInfos maps them back the same way.
        values.put("jcdtm", data.jc_dtm);
        values.put("zgqx_dtm", data.zgqx_dtm);
        values.put("zrdw_no", data.zrdw_no);
        values.put("zrdw_dsc", data.zrdw_dsc);
        values.put("zrr_id", data.zrr_id);
        values.put("zrr_nam", data.zrr_nam);
        values.put("doc_ids", data.doc_ids);

        values.put("zgjl_dsc", data.zgjl_dsc);
        values.put("zgdtm", data.zg_dtm);
        values.put("zgr_nam", data.zgr_nam);
        values.put("zgr_id", data.zgr_id);
        values.put("zg_docs", data.zg_docs);

        values.put("ysjl_dsc", data.ysjl_dsc);
        values.put("ysdtm", data.ys_dtm);
        values.put("ysr_nam", data.ysr_nam);
        values.put("ysr_id", data.ysr_id);

        values.put("fj_no",data.fj_no);
        values.put("wf_sta",data.wf_sta);

        values.put("pro_no",data.pro_no);
        values.put("pro_nam",data.pro_nam);
        values.put("jz_no",data.jz_no);
        values.put("jz_nam",data.jz_nam);
        values.put("cf_no",data.cf_no);
        values.put("cf_nam",data.cf_nam);
        values.put("bg_no",data.bg_no);
        values.put("bg_nam",data.bg_nam);
        values.put("yhbz_no",data.yhbz_no);
        values.put("yhbz_nam",data.yhbz_nam);
        values.put("zrbz_no",data.zrbz_no);
        values.put("zrbz_nam",data.zrbz_nam);
        // The flag and name held in iszt_flg and iszt_nam are stored under the column names zt_no
        // and zt_dsc.
        values.put("zt_no",data.iszt_flg);
        values.put("zt_dsc",data.iszt_nam);
        values.put("yhdh_id",data.yhdh_id);
        values.put("object_no",data.object_no);
        values.put("jz_id",data.jz_id);
        values.put("cf_id",data.cf_id);
        values.put("bg_id",data.bg_id);
        // The result of insert is ignored, so a failed insert leaves no row and no sign of failure
        // to the caller. This method does not write yhhx_ids, yhhx_names, yh_images, zg_images,
        // zghx_ids, zghx_names or img_key, so those columns keep their defaults.
        database.insert(TABLE, null, values);
        database.close();
    }
    /**
     * 离线状态下新增，统一wf_sta =200
     * */
    public long  localInsert(SecurityEntity data)
    {
        // No yhdh_no, tab_nam, pgm_id, sid or object_no is written here. The new row therefore has
        // no yhdh_no and cannot be found by isExist, updateDocIds or the per-record lookup in
        // insertUpdate.
        SQLiteDatabase database = mDbHelper.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put("userid", App.ctx.getUserId_2());
        values.put("cst_no", data.cst_no);
        values.put("cst_nam", data.cst_nam);
        values.put("jclx_no", data.jclx_no);
        values.put("jclx_typ", data.jclx_typ);
        values.put("yhlx_no", data.yhlx_no);
        values.put("yhlx_typ", data.yhlx_typ);
        values.put("yhjb_no", data.yhjb_no);
        values.put("yhjb_typ", data.yhjb_typ);
        values.put("yhms_sht", data.yhms_sht);
        values.put("jcr_id", data.jcr_id);
        values.put("jcr_nam", data.jcr_nam);
        values.put("jcr_phone", data.jcr_phone);
        values.put("zrdw_no", data.zrdw_no);
        values.put("zrdw_dsc", data.zrdw_dsc);
        values.put("zgcs_sht", data.zgcs_sht);
        values.put("jcdtm", data.jc_dtm);
        values.put("zgqx_dtm", data.zgqx_dtm);
        values.put("zrr_id", data.zrr_id);
        values.put("zrr_nam", data.zrr_nam);
        values.put("yhhx_ids", data.yhhx_ids);
        values.put("yhhx_names", data.yhhx_names);
        values.put("yh_images", data.yh_images);
        // The fixed status overrides whatever wf_sta the entity carries.
        values.put("wf_sta", "200");
        values.put("pro_no",data.pro_no);
        values.put("pro_nam",data.pro_nam);
        values.put("jz_no",data.jz_no);
        values.put("jz_nam",data.jz_nam);
        values.put("cf_no",data.cf_no);
        values.put("cf_nam",data.cf_nam);
        values.put("bg_no",data.bg_no);
        values.put("bg_nam",data.bg_nam);
        values.put("yhbz_no",data.yhbz_no);
        values.put("yhbz_nam",data.yhbz_nam);
        values.put("zrbz_no",data.zrbz_no);
        values.put("zrbz_nam",data.zrbz_nam);
        values.put("zt_no",data.iszt_flg);
        values.put("zt_dsc",data.iszt_nam);
        values.put("yhdh_id",data.yhdh_id);
        values.put("jz_id",data.jz_id);
        values.put("cf_id",data.cf_id);
        values.put("bg_id",data.bg_id);
        // The returned value is the new row id, or -1 if the insert failed. It is the value the
        // id-keyed update and delete methods need later.
        long id = database.insert(TABLE, null, values);
        database.close();
        return id;
    }

    /**
     * Overwrites the editable inspection fields of the row whose id equals data.id. It leaves
     * userid, yhdh_no, yhdh_id, object_no, wf_sta and the rectification and acceptance columns as
     * they were.
     */
    public long updateEditInfo(SecurityEntity data)
    {
        SQLiteDatabase database = mDbHelper.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put("cst_no", data.cst_no);
        values.put("cst_nam", data.cst_nam);
        values.put("jclx_no", data.jclx_no);
        values.put("jclx_typ", data.jclx_typ);
        values.put("yhlx_no", data.yhlx_no);
        values.put("yhlx_typ", data.yhlx_typ);
        values.put("yhjb_no", data.yhjb_no);
        values.put("yhjb_typ", data.yhjb_typ);
        values.put("yhms_sht", data.yhms_sht);
        values.put("jcr_id", data.jcr_id);
        values.put("jcr_nam", data.jcr_nam);
        values.put("jcr_phone", data.jcr_phone);
        values.put("zrdw_no", data.zrdw_no);
        values.put("zrdw_dsc", data.zrdw_dsc);
        values.put("zgcs_sht", data.zgcs_sht);
        values.put("jcdtm", data.jc_dtm);
        values.put("zgqx_dtm", data.zgqx_dtm);
        values.put("zrr_id", data.zrr_id);
        values.put("zrr_nam", data.zrr_nam);
        values.put("yhhx_ids", data.yhhx_ids);
        values.put("yhhx_names", data.yhhx_names);
        values.put("yh_images", data.yh_images);

        values.put("pro_no",data.pro_no);
        values.put("pro_nam",data.pro_nam);
        values.put("jz_no",data.jz_no);
        values.put("jz_nam",data.jz_nam);
        values.put("cf_no",data.cf_no);
        values.put("cf_nam",data.cf_nam);
        values.put("bg_no",data.bg_no);
        values.put("bg_nam",data.bg_nam);
        values.put("yhbz_no",data.yhbz_no);
        values.put("yhbz_nam",data.yhbz_nam);
        values.put("zrbz_no",data.zrbz_no);
        values.put("zrbz_nam",data.zrbz_nam);
        values.put("zt_no",data.iszt_flg);
        values.put("zt_dsc",data.iszt_nam);
        values.put("jz_id",data.jz_id);
        values.put("cf_id",data.cf_id);
        values.put("bg_id",data.bg_id);
        String whereClause = "id = ?";
        // data.id must hold the local row id, as returned by localInsert or read by
        // querySecureInfos. If no row has that id, nothing is changed.
        String [] whereArgs = {data.id+""};
        // update returns the number of rows changed, widened to long here, so the result is 0 or 1
        // for a unique id and is not a row id.
        long id = database.update(TABLE,values,whereClause,whereArgs);
        database.close();
        return id;
    }
    //更新整改信息
    public void updateZGInfo(SecurityEntity data)
    {
        // Writes only the rectification columns of the row with id data.id. zg_docs is not written
        // here; updateDocIds writes it.
        SQLiteDatabase database = mDbHelper.getReadableDatabase();
        ContentValues values = new ContentValues();
        // Logs the target id before the update.
        System.out.println("update zginfo "+data.id);
        values.put("zgjl_dsc", data.zgjl_dsc);
        values.put("zgdtm", data.zg_dtm);
        values.put("zgr_id", data.zgr_id);
        values.put("zgr_nam", data.zgr_nam);
        values.put("zg_images",data.zg_images);
        values.put("zghx_ids",data.zghx_ids);
        values.put("zghx_names",data.zghx_names);
        String whereClause = "id = ?";
        String [] whereArgs = {data.id+""};
        database.update(TABLE,values,whereClause,whereArgs);
        database.close();
    }
    /**
     * Writes only the acceptance columns of the row with id data.id and logs the values and the
     * count of rows changed.
     */
    public void updateYSInfo(SecurityEntity data)
    {
        System.out.println("update ysinfo "+data.id);
        SQLiteDatabase database = mDbHelper.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put("ysjl_dsc", data.ysjl_dsc);
        values.put("ysdtm", data.ys_dtm);
        values.put("ysr_id", data.ysr_id);
        values.put("ysr_nam", data.ysr_nam);
        System.out.println("params is "+data.ysjl_dsc+", "+data.ys_dtm+", "+data.ysr_nam);
        String whereClause = "id = ?";
        String [] whereArgs = {data.id+""};
        int id = database.update(TABLE,values,whereClause,whereArgs);
        System.out.println("update result is "+id);
        database.close();
    }
    //新增图片后修改更新表中文件名
    public void updateEditImages(SecurityEntity data)
    {
        // The whole yh_images value is replaced, so the caller must pass the complete image list,
        // not just the newly added names.
        SQLiteDatabase database = mDbHelper.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put("yh_images", data.yh_images);
        String whereClause = "id = ?";
        String [] whereArgs = {data.id+""};
        database.update(TABLE,values,whereClause,whereArgs);
        database.close();
    }
    /**
     * Stores img_key alone on the row with id data.id; querySecureInfos reads it back into
     * data.img_key.
     */
    public void updateImgKey(SecurityEntity data)
    {
        SQLiteDatabase database = mDbHelper.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put("img_key", data.img_key);
        String whereClause = "id = ?";
        String [] whereArgs= {data.id+""};
        database.update(TABLE,values,whereClause,whereArgs);
        database.close();
    }
    /**
     * Writes doc_ids and zg_docs together, matched by yhdh_no and the current user instead of by
     * id. Offline rows with no yhdh_no are therefore not reached, because an equality test against
     * NULL is never true.
     */
    public void updateDocIds(SecurityEntity data)
    {
        System.out.println("zg_dcos is "+data.zg_docs+", doc_ids = "+data.doc_ids);
        SQLiteDatabase database = mDbHelper.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put("doc_ids", data.doc_ids);
        values.put("zg_docs",data.zg_docs);
        String whereClause = "yhdh_no = ? and userid= ?";
        // Every row of this user with the given yhdh_no is updated, whatever its local id.
        String[] whereArgs = {data.yhdh_no,App.ctx.getUserId_2()};
        database.update(TABLE,values,whereClause,whereArgs);
        database.close();
    }
    /**
     * 按照查询条件查询
     * */
    public List<SecurityEntity> querySecureInfos(String select, String[] args)
    {
        // Rows come back with the newest jcdtm first, compared as stored values; rows with the
        // same jcdtm are ordered by descending id, so later-inserted rows come first.
        String orderBy = "jcdtm desc,id desc";
        List<SecurityEntity> datas = new ArrayList<>();
        SQLiteDatabase database = mDbHelper.getReadableDatabase();
        // select and args are passed straight to the query. A null select returns every row in the
        // table, and no userid filter is added here, so the caller must include one if it wants
        // only the current user's rows.
        Cursor cursor = database.query(TABLE, columns, select, args, null, null, orderBy);
        // Each result row becomes a new SecurityEntity; userid is not copied into the entity.
        while (cursor.moveToNext()) {
            SecurityEntity data = new SecurityEntity();
            // id is the only column read as an int; every other column is read as a string, and a
            // NULL column gives null.
            data.id = cursor.getInt(cursor.getColumnIndex("id"));
            data.yhdh_no =  cursor.getString(cursor.getColumnIndex("yhdh_no"));
            data.tab_nam =  cursor.getString(cursor.getColumnIndex("tab_nam"));
            data.pgm_id =  cursor.getString(cursor.getColumnIndex("pgm_id"));
            data.sid =  cursor.getString(cursor.getColumnIndex("sid"));
            data.tdl_no =  cursor.getString(cursor.getColumnIndex("tdl_no"));
            data.cst_no =  cursor.getString(cursor.getColumnIndex("cst_no"));
            data.cst_nam =  cursor.getString(cursor.getColumnIndex("cst_nam"));
            data.jclx_no =  cursor.getString(cursor.getColumnIndex("jclx_no"));
            data.jclx_typ =  cursor.getString(cursor.getColumnIndex("jclx_typ"));
            data.yhlx_no =  cursor.getString(cursor.getColumnIndex("yhlx_no"));
            data.yhlx_typ =  cursor.getString(cursor.getColumnIndex("yhlx_typ"));
            data.yhjb_no =  cursor.getString(cursor.getColumnIndex("yhjb_no"));
            data.yhjb_typ =  cursor.getString(cursor.getColumnIndex("yhjb_typ"));
            data.yhms_sht =  cursor.getString(cursor.getColumnIndex("yhms_sht"));
            data.jcr_id =  cursor.getString(cursor.getColumnIndex("jcr_id"));
            data.jcr_nam =  cursor.getString(cursor.getColumnIndex("jcr_nam"));
            data.jcr_phone =  cursor.getString(cursor.getColumnIndex("jcr_phone"));
            data.zrdw_no =  cursor.getString(cursor.getColumnIndex("zrdw_no"));
            data.zrdw_dsc =  cursor.getString(cursor.getColumnIndex("zrdw_dsc"));
            data.zgcs_sht =  cursor.getString(cursor.getColumnIndex("zgcs_sht"));
            data.jc_dtm =  cursor.getString(cursor.getColumnIndex("jcdtm"));
            data.zgqx_dtm =  cursor.getString(cursor.getColumnIndex("zgqx_dtm"));
            data.zrr_id =  cursor.getString(cursor.getColumnIndex("zrr_id"));
            data.zrr_nam =  cursor.getString(cursor.getColumnIndex("zrr_nam"));
            data.doc_ids =  cursor.getString(cursor.getColumnIndex("doc_ids"));
            data.yhhx_ids =  cursor.getString(cursor.getColumnIndex("yhhx_ids"));
            data.yhhx_names =  cursor.getString(cursor.getColumnIndex("yhhx_names"));
            data.yh_images =  cursor.getString(cursor.getColumnIndex("yh_images"));
            data.zgjl_dsc =  cursor.getString(cursor.getColumnIndex("zgjl_dsc"));
            data.zg_dtm =  cursor.getString(cursor.getColumnIndex("zgdtm"));
            data.zgr_id =  cursor.getString(cursor.getColumnIndex("zgr_id"));
            data.zgr_nam =  cursor.getString(cursor.getColumnIndex("zgr_nam"));
            data.zg_docs =  cursor.getString(cursor.getColumnIndex("zg_docs"));
            data.zghx_ids =  cursor.getString(cursor.getColumnIndex("zghx_ids"));
            data.zghx_names =  cursor.getString(cursor.getColumnIndex("zghx_names"));
            data.zg_images =  cursor.getString(cursor.getColumnIndex("zg_images"));
            data.ysjl_dsc =  cursor.getString(cursor.getColumnIndex("ysjl_dsc"));
            data.ys_dtm =  cursor.getString(cursor.getColumnIndex("ysdtm"));
            data.ysr_id =  cursor.getString(cursor.getColumnIndex("ysr_id"));
            data.ysr_nam =  cursor.getString(cursor.getColumnIndex("ysr_nam"));
            data.fj_no =  cursor.getString(cursor.getColumnIndex("fj_no"));
            data.wf_sta =  cursor.getString(cursor.getColumnIndex("wf_sta"));
            data.img_key =  cursor.getString(cursor.getColumnIndex("img_key"));
            data.pro_no =  cursor.getString(cursor.getColumnIndex("pro_no"));
            data.pro_nam =  cursor.getString(cursor.getColumnIndex("pro_nam"));
            data.zrbz_no =  cursor.getString(cursor.getColumnIndex("zrbz_no"));
            data.zrbz_nam =  cursor.getString(cursor.getColumnIndex("zrbz_nam"));
            data.jz_no =  cursor.getString(cursor.getColumnIndex("jz_no"));
            data.jz_nam =  cursor.getString(cursor.getColumnIndex("jz_nam"));
            data.cf_no =  cursor.getString(cursor.getColumnIndex("cf_no"));
            data.cf_nam =  cursor.getString(cursor.getColumnIndex("cf_nam"));
            data.bg_no =  cursor.getString(cursor.getColumnIndex("bg_no"));
            data.bg_nam =  cursor.getString(cursor.getColumnIndex("bg_nam"));
            data.yhbz_no =  cursor.getString(cursor.getColumnIndex("yhbz_no"));
            data.yhbz_nam =  cursor.getString(cursor.getColumnIndex("yhbz_nam"));
            data.iszt_flg =  cursor.getString(cursor.getColumnIndex("zt_no"));
            data.iszt_nam =  cursor.getString(cursor.getColumnIndex("zt_dsc"));
            data.yhdh_id = cursor.getString(cursor.getColumnIndex("yhdh_id"));
            data.object_no = cursor.getString(cursor.getColumnIndex("object_no"));
            data.jz_id = cursor.getString(cursor.getColumnIndex("jz_id"));
            data.cf_id = cursor.getString(cursor.getColumnIndex("cf_id"));
            data.bg_id = cursor.getString(cursor.getColumnIndex("bg_id"));
            datas.add(data);
        }
        // When nothing matches, the returned list is empty rather than null.
        cursor.close();
        database.close();
        return datas;
    }
    //根据id号删除数据
    public void delete(String data_id)
    {
        // data_id is the local row id as text. The number of rows deleted is logged, and is 0 when
        // no row has that id.
        System.out.println("delete data: "+data_id);
        SQLiteDatabase database = mDbHelper.getReadableDatabase();
        String whereClause = "id = ?";
        String[] whereArgs = {data_id};
        int i = database.delete(TABLE,whereClause,whereArgs);
        System.out.println("delete rows is "+i);
        database.close();
    }

    /**
     * 判断当前数据是否存在，防止数据重复插入，
     * 判断条件只是根据yhdh_no和userid
     * */
    private boolean isExist(SecurityEntity data)
    {
        // The query matches on yhdh_no and the current user, so records with the same yhdh_no held
        // by another user do not count.
        SQLiteDatabase sqLiteDatabase = mDbHelper.getReadableDatabase();
        String sql = "select * from secure_mst where yhdh_no = ? and userid = ?";
        String[] args = {data.yhdh_no,App.ctx.getUserId_2()};
        Cursor cursor = sqLiteDatabase.rawQuery(sql,args);
        boolean isExist = false;
        // Any matching row, even more than one, makes the result true.
        if(cursor != null && cursor.getCount() != 0)
        {
            isExist = true;
        }
        System.out.println("is data exist "+isExist+"-- yhdh_no is "+data.yhdh_no);
        cursor.close();
        sqLiteDatabase.close();
        return isExist;
    }
    //批量新增隐患信息
    public void  insertUpdate(List<SecurityEntity> datas)
    {
        // One database and one transaction serve the whole batch. Lookups inside the loop see rows
        // inserted earlier in the same batch, and either all inserts, updates and the final delete
        // are committed or none are.
        SQLiteDatabase sqLiteDatabase = mDbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            sqLiteDatabase.beginTransaction();
            StringBuilder yhdh_nos = new StringBuilder();
            for(SecurityEntity data :datas )
            {
                // Each key is quoted by sqlEscapeString, which wraps it in single quotes and
                // doubles any quote inside. For keys A and B the builder holds 'A','B', with a
                // trailing comma. A null key is appended as the bare word null.
                yhdh_nos.append(data.yhdh_no == null ? "null" : DatabaseUtils.sqlEscapeString(data.yhdh_no)).append(",");
                String sql = "select * from secure_mst where yhdh_no = ? and userid = ?";
                String[] args = {data.yhdh_no,App.ctx.getUserId_2()};
                // The cursor from the previous iteration is closed before the variable is
                // reassigned, so only one cursor is open at a time.
                if(cursor != null)
                {
                    cursor.close();
                }
                cursor = sqLiteDatabase.rawQuery(sql,args);
                // For an existing row only wf_sta is refreshed, and all other local columns are
                // kept. If the batch holds the same yhdh_no twice, the second entry finds the row
                // the first one inserted and only updates its status.
                if(cursor != null && cursor.getCount() != 0)   {//数据存在,更新数据
                    System.out.println("data exist "+data.yhdh_no+" wf_sta = "+data.wf_sta);
                    ContentValues values = new ContentValues();
                    values.put("wf_sta",data.wf_sta);
                    String whereClane = "yhdh_no = ? and userid = ?";
                    String[] whereArgs = {data.yhdh_no,App.ctx.getUserId_2()};
                    sqLiteDatabase.update(TABLE,values,whereClane,whereArgs);
                }else{//数据不存在，插入数据
                    System.out.println("current data not exist "+data.yhdh_no);
                    // A missing record is inserted with the same columns and owner as insert
                    // writes.
                    ContentValues values = new ContentValues();
                    values.put("yhdh_no", data.yhdh_no);
                    values.put("userid", App.ctx.getUserId_2());
                    values.put("tab_nam", data.tab_nam);
                    values.put("pgm_id", data.pgm_id);
                    values.put("sid", data.sid);
                    values.put("tdl_no", data.tdl_no);
                    values.put("cst_no", data.cst_no);
                    values.put("cst_nam", data.cst_nam);
                    values.put("jclx_no", data.jclx_no);
                    values.put("jclx_typ", data.jclx_typ);
                    values.put("yhlx_no", data.yhlx_no);
                    values.put("yhlx_typ", data.yhlx_typ);
                    values.put("yhjb_no", data.yhjb_no);
                    values.put("yhjb_typ", data.yhjb_typ);
                    values.put("yhms_sht", data.yhms_sht);

                    values.put("zgcs_sht", data.zgcs_sht);
                    values.put("jcr_id", data.jcr_id);
                    values.put("jcr_nam", data.jcr_nam);
                    values.put("jcr_phone", data.jcr_phone);
                    values.put("jcdtm", data.jc_dtm);
                    values.put("zgqx_dtm", data.zgqx_dtm);
                    values.put("zrdw_no", data.zrdw_no);
                    values.put("zrdw_dsc", data.zrdw_dsc);
                    values.put("zrr_id", data.zrr_id);
                    values.put("zrr_nam", data.zrr_nam);
                    values.put("doc_ids", data.doc_ids);

                    values.put("zgjl_dsc", data.zgjl_dsc);
                    values.put("zgdtm", data.zg_dtm);
                    values.put("zgr_nam", data.zgr_nam);
                    values.put("zgr_id", data.zgr_id);
                    values.put("zg_docs", data.zg_docs);

                    values.put("ysjl_dsc", data.ysjl_dsc);
                    values.put("ysdtm", data.ys_dtm);
                    values.put("ysr_nam", data.ysr_nam);
                    values.put("ysr_id", data.ysr_id);

                    values.put("fj_no",data.fj_no);
                    values.put("wf_sta",data.wf_sta);

                    values.put("pro_no",data.pro_no);
                    values.put("pro_nam",data.pro_nam);
                    values.put("jz_no",data.jz_no);
                    values.put("jz_nam",data.jz_nam);
                    values.put("cf_no",data.cf_no);
                    values.put("cf_nam",data.cf_nam);
                    values.put("bg_no",data.bg_no);
                    values.put("bg_nam",data.bg_nam);
                    values.put("yhbz_no",data.yhbz_no);
                    values.put("yhbz_nam",data.yhbz_nam);
                    values.put("zrbz_no",data.zrbz_no);
                    values.put("zrbz_nam",data.zrbz_nam);
                    values.put("zt_no",data.iszt_flg);
                    values.put("zt_dsc",data.iszt_nam);
                    values.put("yhdh_id",data.yhdh_id);
                    values.put("object_no",data.object_no);
                    values.put("jz_id",data.jz_id);
                    values.put("cf_id",data.cf_id);
                    values.put("bg_id",data.bg_id);
                    sqLiteDatabase.insert(TABLE, null, values);
                }
            }
            // Closes the cursor left open by the last iteration.
            if(cursor != null)
            {
                cursor.close();
            }
            //删除本地表中不在本次数据里的记录
            if(yhdh_nos.length()>0)
            {
                // With an empty batch the builder stays empty and no delete runs, so an empty list
                // leaves the user's local rows untouched. Otherwise the trailing comma is dropped:
                // 'A','B', becomes 'A','B'.
                yhdh_nos = yhdh_nos.deleteCharAt(yhdh_nos.length()-1);
                System.out.println("delete yhdh_no is "+ yhdh_nos.toString());
                // Deletes this user's rows whose yhdh_no is absent from the batch. Under SQL NOT
                // IN rules, a row with a NULL yhdh_no, such as one from localInsert, gives NULL
                // and is kept. If any batch key was null, the list contains NULL and no row is
                // deleted at all.
                String sql = "delete from secure_mst where yhdh_no not in ( "+yhdh_nos.toString()+" ) and userid = ?";
                System.out.println("delete sql is "+sql);
                sqLiteDatabase.execSQL(sql, new Object[]{App.ctx.getUserId_2()});
            }
            // Reached only when every statement above succeeded; without this call, endTransaction
            // rolls the batch back.
            sqLiteDatabase.setTransactionSuccessful();
        }catch (Exception e)
        {
            // The exception is only printed and is not passed on, so the caller cannot tell that
            // the batch was rolled back.
            e.printStackTrace();
        }finally {
            // Ends the transaction in all cases, committing only if it was marked successful,
            // before the database is closed.
            sqLiteDatabase.endTransaction();
            sqLiteDatabase.close();
        }
    }
}
