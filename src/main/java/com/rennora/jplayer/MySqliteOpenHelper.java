/*
 * Creates and opens the app's SQLite database, building the playlist table when the database is
 * first created; at version 1, upgrades do nothing. Column order in the CREATE statement matters
 * because Globals reads playtime by index 4.
 */
package com.rennora.jplayer;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MySqliteOpenHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "allplayer.db";
    private static final int DATABASE_VERSION = 1; // 数据库版本

	private Context mContext;
	
	public MySqliteOpenHelper(Context context) {
		super(context, DATABASE_NAME , null, DATABASE_VERSION );
		
		this.mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The table is committed only after setTransactionSuccessful; an exception from
		// onCreateTables skips that call.
		db.beginTransaction();
		onCreateTables(db);
		
		db.setTransactionSuccessful();
		db.endTransaction();
		
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
	private void onCreateTables(SQLiteDatabase db) {
        //Video表
        String videoSql = "CREATE TABLE IF NOT EXISTS  " + Globals.TABLENAME +"( `"+ Globals.FIELD_ID + "` integer  " +
         		"primary key autoincrement, `" +Globals.FIELD_PATH + "`  varchar (255) COLLATE NOCASE, `"
                + Globals.FIELD_NAME + "` varchar(255) COLLATE NOCASE, `"
                + Globals.FIELD_SIZE + "` long , `" + Globals.FIELD_PLAYTIME + "` long , `" + Globals.FIELD_VIDEOX + "` long , `" + Globals.FIELD_VIDEOY +"` long )";
        // IF NOT EXISTS makes a repeated call harmless. Path and name compare case-insensitively,
        // and isCacheVideo's path lookup inherits this.
        db.execSQL(videoSql);

    
    
    }
	
	@Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }

}
