/*
 * Creates and migrates the app's local SQLite database through Android's SQLiteOpenHelper, which
 * calls onCreate when the file does not exist yet and onUpgrade when the stored schema version is
 * lower than VERSION. onCreate runs every create statement and then the same column-adding steps
 * that onUpgrade uses, so a new database and an upgraded one end with the same columns. Each step
 * tests for a column with checkColumnExsit before its alter table, so a step can run twice, or
 * after a create that already holds the column, without failing. The table definitions kept as
 * fields are shared by both paths.
 */
package net.telvonix.mobileZhhx.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/*
 * Description: 用于处理数据库操作的 SQLiteOpenHelper 子类
 */
public class DBHelper extends SQLiteOpenHelper {

    /**
     * Schema version handed to SQLiteOpenHelper; raising it makes the helper call onUpgrade with
     * the stored and new numbers, and a new step only runs if the loop in onUpgrade gets a branch
     * for it.
     */
    private static final int VERSION = 11;
    /**
     * File name of the database; every DAO here builds its helper through the one-argument
     * constructor and so opens this same file.
     */
    private static final String DB_NAME = "luculentmob.db3";

    //公用的refer表，用于存放经常出现的一些键值对
    private String referSql = "create table if not exists refer_lin " +
            "(type varchar(40), key varchar(40), value varchar2(40))";

    //项目结构主数据表
    private String proSql = "create table if not exists pro_mst " +
            "(cst_no varchar(20), cstup_no varchar(20), cst_nam varchar2(40), " +
            "org_no varchar(20))";

    //安全告知主表
    private String secureSql = "create table if not exists secure_mst(" +
            "id integer primary key autoincrement, " +
            "yhdh_no varchar(20), tab_nam varchar(40), pgm_id varchar(40), " +
            "sid varchar(40), tdl_no varchar(40), cst_no varchar(40), " +
            "cst_nam varchar2(40), jclx_no varchar(40), jclx_typ varchar2(40), " +
            "yhlx_no varchar(40), yhlx_typ varchar2(40), " +
            "yhjb_no varchar(40), yhjb_typ varchar2(40), " +
            "yhms_sht varchar2(100), jcr_id varchar(40), zrdw_no varchar(40), " +
            "zgcs_sht varchar2(100), jcr_nam varchar(40), jcr_phone varchar(40), " +
            "jcdtm varchar(40), zgqx_dtm varchar(40), " +
            "zrdw_dsc varchar(40), zrr_id varchar(40), zrr_nam varchar(40), " +
            "doc_ids varchar2(255), userid varchar(40), wf_sta varchar(40), " +
            "yhhx_ids varchar2(100), yhhx_names varchar2(255), zgjl_dsc varchar2(100), " +
            "zgdtm varchar(40), zgr_id varchar(40), zgr_nam varchar(40), " +
            "zg_docs varchar2(255), zghx_ids varchar2(100), zghx_names varchar2(255), " +
            "ysjl_dsc varchar2(100), ysdtm varchar(40), ysr_id varchar(40), " +
            "ysr_nam varchar(40), yh_images varchar2(255), " +
            "zg_images varchar2(255), fj_no varchar(40), img_key varchar(40), " +

            "zrbz_no varchar(40), zrbz_nam varchar2(40), " +
            "pro_no varchar(40), pro_nam varchar2(40), " +
            "jz_no varchar(40), jz_nam varchar2(40), " +
            "cf_no varchar(40), cf_nam varchar2(40), " +
            "bg_no varchar(40), bg_nam varchar2(40), " +
            "yhbz_no varchar(40), yhbz_nam varchar2(40))";

    /**
     * Opens the app database with the fixed name and version and the default cursor factory
     * (null).
     */
    public DBHelper(Context context) {
        this(context, DB_NAME, null, VERSION);
    }

    /**
     * Lets a caller pick another file name or version; SQLiteOpenHelper opens nothing here, and
     * the file is created or upgraded on the first getReadableDatabase or getWritableDatabase
     * call.
     */
    public DBHelper(Context context, String name,
                    SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Builds every table for a fresh install. secureSql already holds the columns that
     * updateToVerSix adds, so that step finds them and skips them. The later steps then add the
     * columns from versions 8 to 11.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //创建领料主表
        String picisSql = "CREATE TABLE IF NOT EXISTS " +
                "check_mst (userid VARCHAR(40), send_no VARCHAR(40), " +
                "send_id VARCHAR(40), needequ VARCHAR(100), " +
                "fstusr_dtm VARCHAR2(40), car_plate VARCHAR2(40))";
        //创建领料细表
        String xiangjSql = "CREATE TABLE IF NOT EXISTS check_lin " +
                "(userid VARCHAR(40), send_no VARCHAR(40), " +
                "source_no VARCHAR(40), source_id VARCHAR(40), " +
                "sourcel_no VARCHAR(40), code_no VARCHAR(40), " +
                "code_nam VARCHAR2(40), code_spec VARCHAR(40), " +
                "code_img VARCHAR2(40), forsend_num VARCHAR(40), " +
                "sacaned_num VARCHAR(40), req_use_dtm VARCHAR(40))";

        //二维码扫苗表
        String qrcodeSql = "create table if not exists qrinfo " +
                "(model VARCHAR(40), userid VARCHAR(40), send_no VARCHAR(40), " +
                "code_spec VARCHAR(40), code_no VARCHAR(40), " +
                "typ VARCHAR(40), uuid VARCHAR2(100), source_typ VARCHAR(40), " +
                "scan_sta VARCHAR(40), check_dtm VARCHAR2(40))";

        //质量部抽检管理用户
        String qcstSql = "create table if not exists qc_mst (userid varchar(40), " +
                "byd_no varchar(40), byd_id varchar(40), ly_dsc varchar(100), " +
                "zy_dsc varchar(40), jz_dsc varchar (40), cf_dsc varchar(40), " +
                "bg_dsc varchar(40), zybw varchar(40), etfqp_id varchar(40), " +
                "jcys varchar2(40), gx_nam varchar2(40), jcd_dsc varchar(40), " +
                "sgd_dsc varchar(40), gz_nam varchar(40), bzz_nam varchar(40), " +
                "qc2_nam varchar(40), qc2_dtm varchar(40), " +
                "lwxz_dsc varchar(40), qc1_nam varchar(40), " +
                "by_dtm varchar(40), isbl varchar(20), blsm varchar2(100), byd_sta varchar(40))";

        //质量部抽检内容表
        String qcndSql = "create table if not exists qc_lin " +
                "(userid varchar(40), byd_no varchar(40), bydlin_no varchar(40), " +
                "zixlin_nam varchar(40), jcnrlin_dsc varchar2(40), " +
                "jcrqlin_dtm varchar(40), hglin varchar(40), " +
                "remark varchar2(100))";

        //被抽查提交表
        String qc2Sql = "create table if not exists qcndinfo " +
                "(userid varchar(40), byd_no varchar(40), dc_dtm varchar(40), ys_dtm varchar(40), " +
                "by_typ varchar(40), by_dsc varchar2(100), eqcr_id varchar(40), eqcr_no varchar(40), " +
                "ncr_id varchar(40), eqcr_typ varchar(40), yz_dsc varchar2(40), yqyz_dtm varchar(40), " +
                "ysyj_dsc varchar2(100), qc_note varchar2(100), images varchar2(255), " +
                "sjdc_dtm varchar(40), sjys_dtm varchar(40), yctg_typ varchar(40), yztg_dtm varchar(40), " +
                "yzyj_dsc varchar2(100), clcs_dsc varchar2(100), yz_note varchar2(100))";

        // No key or unique constraint, so the table accepts duplicate by_typ and by_dsc pairs.
        String bylxSql = "create table if not exists bylx_lin " +
                "(by_typ varchar(100), by_dsc varchar(100))";

        // eqcr_lin has no unique constraint either, which is why EqcrInfoDao looks up a pair
        // before inserting it.
        String eqcrSql = "create table if not exists eqcr_lin " +
                "(eqcr_no varchar(100), eqcr_id varchar(100))";

        //user表
        String userSql = "create table if not exists login_user " +
                "(userid varchar(40), password varchar(100), blzd varchar(100))";

        // Every statement uses if not exists, so when onUpgrade calls onCreate, tables it did not
        // drop are kept along with their rows.
        db.execSQL(picisSql);
        db.execSQL(xiangjSql);
        db.execSQL(qrcodeSql);
        db.execSQL(qcstSql);
        db.execSQL(qcndSql);
        db.execSQL(qc2Sql);
        db.execSQL(bylxSql);
        db.execSQL(eqcrSql);
        db.execSQL(userSql);
        // These three come from fields because onUpgrade runs the same statements again at its
        // version 4 step.
        db.execSQL(referSql);
        db.execSQL(proSql);
        db.execSQL(secureSql);


        // These run in version order to bring newly created tables to version 11. Each step
        // checks for its columns first, so none of them fails on a column that already exists.
        updateToVerSix(db);
        // Unlike updateToVerSix, the steps from here on add columns that no create statement
        // holds: two at step eight, two at nine, three at ten and two on check_lin at eleven.
        updateToVerEight(db);
        updateToVerNine(db);
        updateToVerTen(db);
        updateToVerEleven(db);
    }

    /**
     * From version 4 onward, pass i of the loop moves the schema from version i to i+1. For
     * example, going from 6 to 11 runs eight (i=6), eight again (i=7, which adds nothing), nine
     * (i=8), ten (i=9) and eleven (i=10).
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        System.out.println("database upgrade");
        // Databases at version 4 or later are migrated in place and keep their rows; anything
        // older goes to the else branch, which drops tables and rebuilds them.
        if (oldVersion >= 4){
            // Runs from oldVersion up to newVersion - 1; if newVersion is not above oldVersion, no
            // step runs.
            for (int i = oldVersion; i < newVersion; i ++){
                // The three tables created here already carry the version 6 columns, so the i == 5
                // pass that follows adds nothing to them and only changes a secure_mst that lacks
                // those columns.
                if (i == 4){
                    db.execSQL(referSql);
                    db.execSQL(proSql);
                    db.execSQL(secureSql);
                }else if (i == 5){
                    updateToVerSix(db);
                }else if (i == 6 || i == 7){
                    updateToVerEight(db);
                }else if (i == 8){
                    updateToVerNine(db);
                }else if (i == 9){
                    updateToVerTen(db);
                }else if (i == 10){
                    updateToVerEleven(db);
                }
            }
        }else {
            //删除表,抛弃以前的数据
            db.execSQL("DROP TABLE IF EXISTS check_mst");
            db.execSQL("DROP TABLE IF EXISTS check_lin");
            db.execSQL("DROP TABLE IF EXISTS qrinfo");
            db.execSQL("DROP TABLE IF EXISTS qc_mst");
            db.execSQL("DROP TABLE IF EXISTS qc_lin");
            db.execSQL("DROP TABLE IF EXISTS qcndinfo");
            db.execSQL("DROP TABLE IF EXISTS bylx_lin");
            db.execSQL("DROP TABLE IF EXISTS eqcr_lin");
            // Only the eight tables above are dropped; login_user, refer_lin, pro_mst and
            // secure_mst keep whatever rows they hold, and onCreate's if not exists leaves them in
            // place before its update steps add any missing columns.
            onCreate(db);
        }
    }

    /**
     * Adds the twelve version 6 columns to secure_mst, six number and name pairs, each only if
     * missing; every check is its own table read, so twelve probe queries run even when nothing is
     * added.
     */
    private void updateToVerSix(SQLiteDatabase db){
        if (!checkColumnExsit(db, "secure_mst", "zrbz_no")) {
            db.execSQL("alter table secure_mst add zrbz_no varchar(40)");
        }
        if (!checkColumnExsit(db, "secure_mst", "zrbz_nam")) {
            db.execSQL("alter table secure_mst add zrbz_nam varchar2(40)");
        }
        if (!checkColumnExsit(db, "secure_mst", "pro_no")) {
            db.execSQL("alter table secure_mst add pro_no varchar(40)");
        }
        if (!checkColumnExsit(db, "secure_mst", "pro_nam")) {
            db.execSQL("alter table secure_mst add pro_nam varchar2(40)");
        }
        if (!checkColumnExsit(db, "secure_mst", "jz_no")) {
            db.execSQL("alter table secure_mst add jz_no varchar(40)");
        }
        if (!checkColumnExsit(db, "secure_mst", "jz_nam")) {
            db.execSQL("alter table secure_mst add jz_nam varchar2(40)");
        }
        if (!checkColumnExsit(db, "secure_mst", "cf_no")) {
            db.execSQL("alter table secure_mst add cf_no varchar(40)");
        }
        if (!checkColumnExsit(db, "secure_mst", "cf_nam")) {
            db.execSQL("alter table secure_mst add cf_nam varchar2(40)");
        }
        if (!checkColumnExsit(db, "secure_mst", "bg_no")) {
            db.execSQL("alter table secure_mst add bg_no varchar(40)");
        }
        if (!checkColumnExsit(db, "secure_mst", "bg_nam")) {
            db.execSQL("alter table secure_mst add bg_nam varchar2(40)");
        }
        if (!checkColumnExsit(db, "secure_mst", "yhbz_no")) {
            db.execSQL("alter table secure_mst add yhbz_no varchar(40)");
        }
        if (!checkColumnExsit(db, "secure_mst", "yhbz_nam")) {
            db.execSQL("alter table secure_mst add yhbz_nam varchar2(40)");
        }
    }

    /**
     * zt_no and zt_dsc are absent from secureSql, so every database, new or upgraded, gets them
     * through this step.
     */
    private void updateToVerEight(SQLiteDatabase db){
        if (!checkColumnExsit(db, "secure_mst", "zt_no")) {
            db.execSQL("alter table secure_mst add zt_no varchar(40)");
        }
        if (!checkColumnExsit(db, "secure_mst", "zt_dsc")) {
            db.execSQL("alter table secure_mst add zt_dsc varchar2(40)");
        }
    }

    /**
     * Adds yhdh_id beside the existing yhdh_no, and object_no.
     */
    private void updateToVerNine(SQLiteDatabase db){
        if (!checkColumnExsit(db, "secure_mst", "yhdh_id")) {
            db.execSQL("alter table secure_mst add yhdh_id varchar(40)");
        }
        if (!checkColumnExsit(db, "secure_mst", "object_no")) {
            db.execSQL("alter table secure_mst add object_no varchar(40)");
        }
    }

    /**
     * Adds id columns beside the jz, cf and bg number and name pairs.
     */
    private void updateToVerTen(SQLiteDatabase db){
        if (!checkColumnExsit(db, "secure_mst", "jz_id")) {
            db.execSQL("alter table secure_mst add jz_id varchar(40)");
        }
        if (!checkColumnExsit(db, "secure_mst", "cf_id")) {
            db.execSQL("alter table secure_mst add cf_id varchar(40)");
        }
        if (!checkColumnExsit(db, "secure_mst", "bg_id")) {
            db.execSQL("alter table secure_mst add bg_id varchar(40)");
        }
    }

    /**
     * Version 11 columns of check_lin: the scan status and its confirm time that
     * ConfirmDetailDao.updateStatus writes.
     */
    private void updateToVerEleven(SQLiteDatabase db){
        if (!checkColumnExsit(db, "check_lin", "detail_status")) {
            db.execSQL("alter table check_lin add detail_status varchar(40)");
        }
        if (!checkColumnExsit(db, "check_lin", "check_dtm")) {
            db.execSQL("alter table check_lin add check_dtm varchar2(40)");
        }
    }

    /**
     * Decides whether a column exists by reading the column names of an empty result rather than
     * querying the schema tables.
     */
    private boolean checkColumnExsit(SQLiteDatabase db, String tableName, String columnName) {
        boolean result = false;
        Cursor cursor = null;
        try {
            // limit 0 returns no rows, yet the cursor still carries the column names; the table
            // name is joined into the SQL, and each caller here passes a literal name.
            String sql = "select * from " + tableName + " limit 0";
            cursor = db.rawQuery(sql, null);
            // getColumnIndex returns -1 for a name the cursor does not have.
            if (cursor != null && cursor.getColumnIndex(columnName) != -1) {
                result = true;
            }
        } catch (Exception e) {
            // Any error, for example a missing table, is logged and reported as false, so the
            // caller goes on to run its alter table.
            Log.e("TTaskItemsDao", "ckeckColumnExsit" + e.getMessage());
        } finally {
            // Closes the cursor on both the normal and the error path.
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

}
