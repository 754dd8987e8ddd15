/*
 * Creates and rebuilds the gallery database schema through SQLiteOpenHelper. onCreate creates the
 * download, cloud album and cache tables, then adds two indexes to the cloud album table, which
 * must already exist for them. onUpgrade drops those three tables if present and calls onCreate,
 * so any version change discards all stored rows. TableExist reports whether the cloud album table
 * is present by counting matching sqlite_master rows.
 */
package com.huawei.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.provider.DBConstants.Cache;
import com.huawei.provider.DBConstants.TbCloudAlbum;
import com.huawei.provider.DBConstants.TbDownload;

public class DBHelper extends SQLiteOpenHelper {
	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}
	
	/**
	 * Returns true only when sqlite_master lists at least one table with TbCloudAlbum's name; the
	 * count query yields a single row, holding 0 when the table is missing.
	 */
	public boolean TableExist(SQLiteDatabase db){
	    String strsql = "select count(*) as c from sqlite_master where type = 'table' and name = '" + TbCloudAlbum.TB_NAME + "'";
		Cursor curor = db.rawQuery(strsql, null);
		boolean result = false;
		if (curor.moveToNext()){
			  int count = curor.getInt(0);
			   if (count > 0){
			      result = true;
			   }
		}
		curor.close();
		return result;
	}
	
	/**
	 * The index names are fixed and the statements have no "if not exists", so they succeed only
	 * once per database; dropping the table in onUpgrade removes them.
	 */
	private void CreateIndex( SQLiteDatabase db){
	    db.execSQL("create index hisindex on " + TbCloudAlbum.TB_NAME + "(" + TbCloudAlbum.name + ")");
	    db.execSQL("create index hisindex2 on " + TbCloudAlbum.TB_NAME + "(" + TbCloudAlbum.accountname + ")");
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(createTableDownload().toString());
		db.execSQL(createTableCloudAlbum().toString());
		// The cache table's key is "id", with the URL kept as TEXT.
		db.execSQL("create table " + Cache.TABLE_CACHE + " ( " + Cache._ID + " integer primary key autoincrement, " + Cache.URL + " TEXT ) ");
		
		CreateIndex(db);
	}

	/**
	 * Every column apart from the autoincrement _id key is TEXT.
	 */
	private StringBuffer createTableCloudAlbum() {
	    StringBuffer sql = new StringBuffer();
	    sql.append("create table ").append(TbCloudAlbum.TB_NAME).append(" ( ");
	    sql.append(TbCloudAlbum._ID).append("  integer primary key autoincrement, ");
	    sql.append(TbCloudAlbum.name).append(" TEXT , ");
	    sql.append(TbCloudAlbum.path).append(" TEXT , ");
	    sql.append(TbCloudAlbum.accountname).append(" TEXT ) ");
		return sql;
	}
	
	private StringBuffer createTableDownload(){
		StringBuffer sql = new StringBuffer();
		sql.append("create table ").append(TbDownload.TB_NAME).append(" ( ");
		sql.append(TbDownload._ID).append("  integer primary key autoincrement, ");
		sql.append(TbDownload.INFO_ID).append(" TEXT , ");
		sql.append(TbDownload.URL).append("  TEXT, ");
		sql.append(TbDownload.FILE_NAME).append(" TEXT , ");
		sql.append(TbDownload.FILE_PATH).append("  TEXT , ");
		// Sizes, task state and notify flag are all declared TEXT, so they are stored with text
		// affinity.
		sql.append(TbDownload.TOTAL_SIZE).append("  TEXT ,");
		sql.append(TbDownload.CURRENT_SIZE).append("  TEXT ,");
		sql.append(TbDownload.TASK_STATE).append("  TEXT , ");
		sql.append(TbDownload.NOTIFY_FLAG).append("  TEXT , ");
		
		sql.append(TbDownload.LASTMOD).append("  REAL DEFAULT CURRENT_TIMESTAMP ) ");
		return sql;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		StringBuffer sqlDrop = new StringBuffer();
		sqlDrop.append("drop table if exists ").append(TbDownload.TB_NAME);
		db.execSQL(sqlDrop.toString());
		
		sqlDrop = new StringBuffer();
		sqlDrop.append("drop table if exists ").append(TbCloudAlbum.TB_NAME);
		db.execSQL(sqlDrop.toString());
		
		
		sqlDrop = new StringBuffer();
		sqlDrop.append("drop table if exists ").append(Cache.TABLE_CACHE);
		db.execSQL(sqlDrop.toString());
		
		this.onCreate(db);
	}

}
