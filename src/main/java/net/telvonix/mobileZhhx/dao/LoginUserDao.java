/*
 * Stores login credentials and a per-user blzd string in login_user. insertOrUpdate chooses
 * between insert and update through hasUser, isExist checks a userid and password pair, and
 * updateModel and getModeNos write and read blzd, the latter for the user id that App.ctx reports.
 * Every method opens the database from its own DBHelper and closes it before returning, so calls
 * share no connection.
 */
package net.telvonix.mobileZhhx.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import net.telvonix.mobileZhhx.App;

public class LoginUserDao {
    private DBHelper mDbHelper;

    private static final String TABLE = "login_user";

    /**
     * Only userid and password; blzd is read with its own column list in getModeNos.
     */
    private static final String[] columns = {"userid", "password"};

    public LoginUserDao(Context context){
        mDbHelper = new DBHelper(context);
    }

    /**
     * Takes the update path only when a row with this userid already exists. That
     * update rewrites every row carrying the userid.
     */
    public void insertOrUpdate(String userid, String password){
        if(!hasUser(userid)){
            insert(userid, password);
        }else {
            update(userid, password);
        }
    }

    /**
     * Any row with this userid counts, whatever its password.
     */
    private boolean hasUser(String userid){
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Cursor cursor = db.query(TABLE, columns, "userid = ?", new String[]{userid}, null, null, null);
        boolean has = cursor != null && cursor.getCount() != 0;
        if (cursor != null) cursor.close();
        db.close();
        return has;
    }

    public void insert(String userid, String password){
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put("userid", userid);
        values.put("password", password);

        db.insert(TABLE, null, values);
        db.close();
    }

    public void update(String userid, String password){
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put("userid", userid);
        values.put("password", password);

        String whereClause = "userid = ?";
        String[] whereArgs = {userid};

        db.update(TABLE, values, whereClause, whereArgs);
        db.close();
    }

    /**
     * Writes blzd on every row with this userid; with no such row the update changes nothing and
     * no row is created.
     */
    public void updateModel(String userid, String ids){
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put("blzd", ids);

        String whereClause = "userid = ?";
        String[] whereArgs = {userid};

        db.update(TABLE, values, whereClause, whereArgs);
        db.close();
    }

    public String getModeNos(){
        String ids = "";

        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        String[] columns = { "blzd" };
        String selects = "userid = ?";
        String[] args = { App.ctx.getUserId_2() };

        Cursor cursor = db.query(TABLE, columns, selects, args, null, null, null);

        // If several rows match, the last one's blzd wins; with none the result stays "", and a
        // row whose blzd was never set gives null from getString.
        while (cursor.moveToNext()){
            ids = cursor.getString(cursor.getColumnIndex("blzd"));
        }

        cursor.close();
        db.close();
        return ids;
    }

    /**
     * Both values are bound as arguments and compared as stored; true if at least one row matches
     * the pair.
     */
    public boolean isExist(String userid, String password){
        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        String selects = "userid = ? and password = ?";
        String[] args = {userid, password};
        Cursor cursor = db.query(TABLE, columns, selects, args, null, null, null);

        boolean isExist = cursor != null && cursor.getCount() != 0;

        cursor.close();
        db.close();

        return isExist;
    }
}
