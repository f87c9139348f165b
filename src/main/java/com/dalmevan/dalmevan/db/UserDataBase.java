/*
 * Keeps remembered account passwords in a SQLite table, keyed by lower-cased account name together
 * with the current server ID from NetApi. saveData updates the password and time of an existing
 * pair or inserts a new row; getPsdByAccount reads the password back, and deleteAccount removes
 * the pair. Each call opens and closes its own helper. The helper's onUpgrade adds the server_id
 * column to version 1 databases.
 */
package com.dalmevan.dalmevan.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalmevan.dalmevan.api.NetApi;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UserDataBase {
	private final String TABLE_NAME;
    private final String ACCOUNT  = "account";
    private final String PASSWORD     = "password";
    private final String TIME = "time";
    private final String SERVER_ID = "server_id";

    /**
     * Raising this to 2 is what makes SQLiteOpenHelper call onUpgrade on databases created at
     * version 1.
     */
    private final int DB_VERSION = 2;

    private Context context;
    public UserDataBase(Context context) {
        super();
        this.context=context;
        TABLE_NAME="user";
    }
    public void saveData(String account,String password){
        // Every method lower-cases the account, so "Bob" and "bob" resolve to the same row.
        account = account.toLowerCase();
        MySQliteHelper helper = new MySQliteHelper(context, TABLE_NAME, DB_VERSION);
        SQLiteDatabase db = helper.getWritableDatabase();

        // Reuses this call's helper so the existence check runs against the same open database as
        // the write below.
        boolean isExist = isExistAccount(account, helper);
        if(isExist){
            ContentValues cvUpdate = new ContentValues();
            cvUpdate.put(PASSWORD, password);
            // The time column is set explicitly only on update; inserted rows get their time from
            // the column default.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date curDate = new Date();
            String now = formatter.format(curDate);
            cvUpdate.put(TIME, now);
            // Rows are matched on both account and server ID, so the same account saved under
            // another server ID is a separate row and is left unchanged.
            db.update(TABLE_NAME, cvUpdate, ACCOUNT+" = ? and " + SERVER_ID + " = ?", new String[]{account, String.valueOf( NetApi.getServiceId())});
        }else{
            ContentValues cvInsert = new ContentValues();
            cvInsert.put(ACCOUNT, account);
            cvInsert.put(PASSWORD, password);
            cvInsert.put(SERVER_ID, NetApi.getServiceId());
            db.insert(TABLE_NAME, null, cvInsert);
        }
        db.close();
        helper.close();
    }
    /*
    *
    *查找数据库中是否保存有用户名和密码
    * 利用游标
    */
    public String getPsdByAccount(String account){
        // Returns the password of the first matching row for this account under the current server
        // ID, or an empty string when no row matches.
        account = account.toLowerCase();
        MySQliteHelper  helper = new MySQliteHelper(context, TABLE_NAME, DB_VERSION);
        SQLiteDatabase db=helper.getReadableDatabase();
        Cursor cursor = db.query(TABLE_NAME, new String[]{PASSWORD}, ACCOUNT+" = ? and " + SERVER_ID + " = ?",new String[]{account,String.valueOf( NetApi.getServiceId())}, null, null, null);
        String psd;
        if(cursor.moveToFirst()){
            int psdIndex=cursor.getColumnIndex(PASSWORD);
            psd=cursor.getString(psdIndex);
            cursor.close();
            db.close();
            helper.close();
            return psd;
        }
        else{
            cursor.close();
            db.close();
            helper.close();
            return "";
        }
    }
    /**
     * Opens but does not close the database or the helper; the caller owns the helper and closes
     * it, as saveData does.
     */
    public boolean isExistAccount(String account, SQLiteOpenHelper helper){
        account = account.toLowerCase();
        boolean isExist;
        SQLiteDatabase db=helper.getReadableDatabase();
        Cursor cursor = db.query(TABLE_NAME, null, ACCOUNT + " = ? and " + SERVER_ID + " = ?", new String[]{account, String.valueOf( NetApi.getServiceId())}, null, null, null);
        isExist=cursor.moveToFirst()? true : false;
        cursor.close();
        return isExist;
    }
    /**
     * Prints the account name as passed, before lower-casing, to standard output.
     */
    public void deleteAccount(String account){
        System.out.println(account);
        account = account.toLowerCase();
        MySQliteHelper helper = new MySQliteHelper(context, TABLE_NAME, DB_VERSION);
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete(TABLE_NAME,ACCOUNT+" = ? and " + SERVER_ID + " = ? ",new String[]{account, String.valueOf( NetApi.getServiceId())});
        db.close();
        helper.close();
    }
    class MySQliteHelper extends SQLiteOpenHelper{
        public MySQliteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }
        public MySQliteHelper(Context cxt, String name, int version) {
            this(cxt, name, null, version);
        }
        /**
         * server_id defaults to 0, and time defaults to the local datetime at insert.
         */
        @Override
        public void onCreate(SQLiteDatabase arg0) {
            //user表中保存用户的账号和密码
            String sql="Create table "+TABLE_NAME+" ("+ACCOUNT+" VARCHAR(50) NOT NULL, "+PASSWORD+" VARCHAR(20) NOT NULL, " + SERVER_ID + " INTEGER(4) NOT NULL default 0, " +TIME+" TimeStamp NOT NULL DEFAULT (datetime('now','localtime')))";
            arg0.execSQL(sql);
        }

        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
            // Runs the ALTER only when the target version is 2. Rows from a version 1 database get
            // server_id 0, so they match only while NetApi reports server ID 0.
            if(newVersion ==2) {
                // 兼容旧版数据库：增加服务器ID列
                String sql = "ALTER TABLE "+ TABLE_NAME + " ADD COLUMN " + SERVER_ID +" INTEGER(4) NOT NULL default 0";
                sqLiteDatabase.execSQL(sql);
            }
        }
    }
}
