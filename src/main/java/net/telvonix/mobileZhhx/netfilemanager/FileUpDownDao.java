/*
 * Stores upload and download tasks in the updown_file table of the app database. The constructor
 * makes sure the table exists. queryUndone lists every task not yet finished, for one direction.
 * updateState writes back the state and progress of one task, found by netpath, localfile and
 * upordown. Each call opens and closes its own database connection, so no connection outlives a
 * call.
 */
package net.telvonix.mobileZhhx.netfilemanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.mobileZhhx.dao.DBHelper;
import net.telvonix.mobileZhhx.entity.NetFileEntity;

/**
 * 上传下载任务表 updown_file，一行一个 NetFileEntity，以 netpath + localfile + upordown 区分。
 * state：1 已完成，2 进行中，3 已停止（暂停或失败），4 等待（NetFileService 只启动等待中的任务）。
 */
public class FileUpDownDao {
    /**
     * State 1 marks a finished task. queryUndone leaves out only this state, so tasks in states 2,
     * 3 and 4 all come back.
     */
    public static final int STATE_DONE = 1;
    /**
     * State 3 is what both a failed task and a stopped task are written with.
     */
    public static final int STATE_STOPPED = 3;

    private static final String TABLE = "updown_file";
    private DBHelper mDbHelper;

    /**
     * The constructor runs on every new instance, including the one made for each DownRunnable and
     * UpRunnable. Because of "if not exists", repeated runs leave the existing table and its rows
     * untouched.
     */
    public FileUpDownDao(Context context) {
        mDbHelper = new DBHelper(context);
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        db.execSQL("create table if not exists " + TABLE + " (localfile varchar2(255), " +
                "upordown integer, upfileuuid varchar(100), netpath varchar2(255), " +
                "updownpath varchar2(255), totallength integer, downlength integer, " +
                "modifytime varchar(40), state integer, virtualuplength integer)");
        db.close();
    }

    /**
     * 未完成（state 不是 1）的任务
     *
     * @param upordown 0 下载，1 上传
     */
    public List<NetFileEntity> queryUndone(int upordown) {
        List<NetFileEntity> list = new ArrayList<>();
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        // For example, with upordown 1 this returns upload rows in states 2, 3 and 4.
        String selects = "upordown = ? and state != ?";
        String[] args = {String.valueOf(upordown), String.valueOf(STATE_DONE)};
        // A null column list selects every column, so getColumnIndex finds each name read below.
        Cursor cursor = db.query(TABLE, null, selects, args, null, null, null);
        while (cursor.moveToNext()) {
            NetFileEntity entity = new NetFileEntity();
            entity.localfile = cursor.getString(cursor.getColumnIndex("localfile"));
            entity.upordown = cursor.getInt(cursor.getColumnIndex("upordown"));
            entity.upfileuuid = cursor.getString(cursor.getColumnIndex("upfileuuid"));
            entity.netpath = cursor.getString(cursor.getColumnIndex("netpath"));
            entity.updownpath = cursor.getString(cursor.getColumnIndex("updownpath"));
            // Lengths are read as int, which matches the int fields that the runnables fill from
            // the progress callbacks.
            entity.totallength = cursor.getInt(cursor.getColumnIndex("totallength"));
            entity.downlength = cursor.getInt(cursor.getColumnIndex("downlength"));
            entity.modifytime = cursor.getString(cursor.getColumnIndex("modifytime"));
            entity.state = cursor.getInt(cursor.getColumnIndex("state"));
            entity.virtualuplength = cursor.getInt(cursor.getColumnIndex("virtualuplength"));
            list.add(entity);
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * 保存任务的状态和进度（totallength、downlength）
     */
    public void updateState(NetFileEntity entity) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        // Only these three columns are written. The path, uuid, modifytime and virtualuplength
        // stored for the task stay as they are.
        values.put("state", entity.state);
        values.put("totallength", entity.totallength);
        values.put("downlength", entity.downlength);
        String whereClause = "netpath = ? and localfile = ? and upordown = ?";
        // The task is matched on netpath, localfile and upordown. When no row matches, update
        // changes nothing and no row is inserted.
        String[] whereArgs = {entity.netpath, entity.localfile, String.valueOf(entity.upordown)};
        db.update(TABLE, values, whereClause, whereArgs);
        db.close();
    }
}
