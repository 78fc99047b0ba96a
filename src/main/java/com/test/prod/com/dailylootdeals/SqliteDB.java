/*
 * Caches product models in a local SQLite table named sample, which has an auto-increment id plus
 * required title, image, link and post-time text columns. A private SQLiteOpenHelper subclass
 * creates the table, and when the version changes it drops and recreates it, which loses every
 * stored row. insert, selectAll and deleteAll each fetch their own handle from the helper, so they
 * work without a prior call to open. close releases the helper's connection.
 */
package com.test.prod.com.dailylootdeals;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class SqliteDB {

    public static final String KEY_TITLE = "title";
    public static final String KEY_IMG = "img";
    public static final String KEY_LNK = "lnk";
    public static final String KEY_POSTTIME="posttime";
    private static final String TAG = "DBAdapter";

    private static final String DATABASE_NAME = "SQLiteDB";
    private static final String DATABASE_TABLE = "sample";
    private static final int DATABASE_VERSION = 2;

    /**
     * These column names must match the KEY_ constants, which insert and selectAll use to address
     * the same columns.
     */
    private static final String DATABASE_CREATE =
            "create table sample (id integer primary key AUTOINCREMENT , title text not null, img text not null, lnk text not null, posttime text not null);";
    private DatabaseHelper DBHelper;
    private SQLiteDatabase db;

    private final Context context;

    public SqliteDB(Context ctx) {
        this.context = ctx;
        DBHelper = new DatabaseHelper(context);
    }

    private class DatabaseHelper extends SQLiteOpenHelper
    {
        DatabaseHelper(Context context)
        {
            // A null factory selects the default cursor. Raising DATABASE_VERSION above the stored
            // version makes the helper call onUpgrade on an existing database.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db)
        {
            try {
                db.execSQL(DATABASE_CREATE);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
            // The drop has to come first because the create statement has no IF NOT EXISTS clause
            // and would fail while the old table remains.
            db.execSQL("DROP TABLE IF EXISTS sample");
            onCreate(db);
        }
    }

    public SqliteDB open(int mode) throws SQLException {
        // Mode 0 requests a writable handle, and any other value requests a readable one.
        if(mode==0){
            db = DBHelper.getWritableDatabase();
        }
        else{
            db = DBHelper.getReadableDatabase();
        }
        return this;
    }

    public void close() {
        DBHelper.close();
    }

    //---insert the products into the database---
    public long insert(ArrayList<ProductModel> prodModel)
    {
        db = DBHelper.getWritableDatabase();

        // Each product is a separate insert with no enclosing transaction, and the text field is
        // not stored. The method returns 1 however many rows were actually written.
        for(int i = 0 ; i <prodModel.size(); i++) {
            ProductModel prod = prodModel.get(i);
            ContentValues initialValues = new ContentValues();
            initialValues.put(KEY_TITLE, prod.getTitle());
            initialValues.put(KEY_IMG, prod.getImage());
            initialValues.put(KEY_LNK, prod.getLink());
            initialValues.put(KEY_POSTTIME,prod.getPostTime());

            db.insert(DATABASE_TABLE, null, initialValues);
        }
        return 1;
    }

    //---retrieves up to 100 products---
    public ArrayList<ProductModel> selectAll()
    {
        db = DBHelper.getReadableDatabase();
        // The query has no ORDER BY, so when more than 100 rows exist, which ones come back and in
        // what order is not fixed by the query.
        Cursor mCursor =db.rawQuery("select * from "+ DATABASE_TABLE+" limit 100",null);
        ArrayList<ProductModel> arrProd = new ArrayList<ProductModel>();

        while (mCursor.moveToNext()) {
            arrProd.add(new ProductModel(mCursor.getString(mCursor.getColumnIndex("title")).toString(),
                    mCursor.getString(mCursor.getColumnIndex("img")).toString(),
                    mCursor.getString(mCursor.getColumnIndex("lnk")).toString(),
                    mCursor.getString(mCursor.getColumnIndex(KEY_POSTTIME)).toString()));
        }
        mCursor.close();
        return arrProd;
    }

    public void deleteAll(){
        db=DBHelper.getWritableDatabase();
        // A null where clause removes every row. The table and its AUTOINCREMENT counter remain,
        // so new ids continue from the old highest value.
        db.delete(DATABASE_TABLE, null, null);
    }
}
