/*
 * Static hub for the player's video library. A lazily opened, shared SQLite connection backs the
 * playlist table, and mDataFilelist mirrors its rows in memory. getFilelist reloads the mirror
 * from the table. insert, delete by FileInfo, update and deleteAll change the table first, and
 * touch the mirror only when that database step succeeds. Every access to the mirror locks on the
 * list itself. GetFromMidiaStroe fills the table from the system video store, and deleteNotExist
 * prunes rows whose files are gone. The remaining methods wrap default SharedPreferences flags,
 * file-name helpers, device info and launching PlayerActivity.
 */
package com.rennora.jplayer;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.rennora.tool.SysConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;

public class Globals {
	/**
	 * When false, ShowLog drops every message; the System.out and printStackTrace output elsewhere
	 * is not affected.
	 */
	public static boolean DEBUG = true;
	public static final String LOGTAG = "AllPlayer";

	public static final String TABLENAME = "playlist";
	public static final String FIELD_ID = "id";
	public static final String FIELD_PATH = "path";
	public static final String FIELD_NAME = "name";
	public static final String FIELD_SIZE = "size";
    public static final String FIELD_PLAYTIME = "playtime";
    public static final String FIELD_VIDEOX = "videox";
    public static final String FIELD_VIDEOY = "videoy";
    
    /**
     * Null until the first call to getFileFilter builds it.
     */
    public static HashSet<String> fileFilter = null;

    /**
     * One connection shared by every database helper here. getDbConn opens it lazily, and
     * closeDbConn drops it so the next call reopens it.
     */
    public static  SQLiteDatabase dbConn;
    
    /**
     * In-memory mirror of the playlist table; it is also the lock object for every read and write
     * of itself.
     */
    public static  ArrayList<FileInfo> mDataFilelist = new ArrayList<FileInfo>();
    
	public static SQLiteDatabase getDbConn(Context mContext) {
		if (dbConn == null)
		{
			MySqliteOpenHelper dbHelper = new MySqliteOpenHelper(mContext);
			 dbConn =  dbHelper.getWritableDatabase();			 
			
		}
		return dbConn;
	}

	/**
	 * Setting the field back to null makes getDbConn build a fresh helper and connection later,
	 * instead of returning a closed one.
	 */
	public static void closeDbConn() {
		if (dbConn != null) {
			dbConn.close();
			dbConn = null;
		}
	}

	public static void ShowLog(String msg) {
		if (DEBUG) {
			Log.i(LOGTAG, msg);
		}
	}
	
	
	/**
	 * Reads /proc/cpuinfo and keeps the text after the first colon of the Hardware, Revision and
	 * Serial lines, with all spaces removed, so the line "Serial : 00ab" yields "00ab". Fields
	 * that are not found stay empty, so a file with none of them gives "--". An IOException gives
	 * "".
	 */
	public static String getHardwareInfo()
	{ 		 
	    try { 
	        FileReader fileReader = new FileReader("/proc/cpuinfo"); 
	        BufferedReader bufReader = new BufferedReader(fileReader); 	           
	      
	        String key = "";
	        String model = ""; 
	        String ver = "";
	        String serial = "";
	        
	        while((key = bufReader.readLine()) != null)
	        {
	 
	        	key = key.replace("\n", "");	            	  
	        
	        	if (key.startsWith("Hardware"))
	        	{
	        		
	        		model= key.split(":")[1].replace(" ", "");
	        	     
	        	} else if (key.startsWith("Revision"))
	        	{
	        	 
	        	    ver = key.split(":")[1].replace(" ", "");
	     
	        	} else if (key.startsWith("Serial"))
	        	{
	        	
	        	    serial = key.split(":")[1].replace(" ", "");
	        	}
	        
	        }
	        bufReader.close();
	        fileReader.close();
	        
	        return String.format("%s-%s-%s", model, ver, serial);
	    }
	    catch (IOException e) 
	    { 
	        e.printStackTrace(); 
	    } 
	    return ""; 
	} 
	
	
	public static  String getSdcardPath(){
	String sdcardPath =  Environment.getExternalStorageDirectory().getAbsolutePath();
	System.out.println("sdcardPath:"+sdcardPath);
	return sdcardPath;
	}
	
	

	
	

    /**
     * Rebuilds the mirror from the table and returns the shared list itself, not a copy, so
     * callers see later inserts and deletes through it.
     */
    public static ArrayList<FileInfo> getFilelist(Context _this)
    {
    	 
		// Clearing first means rows removed from the table since the last load do not linger in
		// the list.
		synchronized (mDataFilelist) {
			mDataFilelist.clear();
		}
		
    	
		
    	String sql = "SELECT "+ FIELD_ID +", "+ FIELD_NAME+", "+FIELD_PATH ;
    	sql += ", "+ FIELD_SIZE;    	
    	sql += "  FROM " + TABLENAME ;
    	Cursor result = getDbConn(_this).rawQuery(sql, null);
    	result.moveToFirst();

    	while (result.isAfterLast() == false) {
    		// Column indexes follow the SELECT order: id 0, name 1, path 2, size 3.
    		int id = result.getInt(0);
    		String name = result.getString(1);
    		String path = result.getString(2);
    		
    		long size = result.getLong(3);    		
    		result.moveToNext();
    		
    		FileInfo fi = new FileInfo(id, name, path, size, true);
    		
    		synchronized (mDataFilelist) {
    			mDataFilelist.add(fi);    
    		}
    		 
    	}
        result.close();
  
		return mDataFilelist;
       
    }
    
   
    
    
    
    /**
     * Extensions are stored lowercase and without the dot, the same form getExtensionName returns
     * for such names, so lookups must use that form.
     */
    public static  HashSet<String> getFileFilter()
    {
    	if (fileFilter == null)
    	{
    		fileFilter = new HashSet<String>();
    		String[] extArray = new String[] { "mp4", "wmv", "mpeg", "m4v", "3gp",
					"3gpp", "3g2", "3gpp2","asf",  "rmvb", "mkv", "avi", "flv" };
    		for (int i = 0; i < extArray.length; i++) {
    			fileFilter.add((String) extArray[i]);
    		}
    		
    	}
    	
    	return fileFilter;
    }

    /**
     * Returns the text after the last dot, so "a/b.mp4" gives "mp4". With no dot, or with a dot as
     * the last character ("movie."), the path comes back unchanged; null stays null.
     */
    public static String getExtensionName(String path) {
		  if ((path != null) && (path.length() > 0)) {
		   int dot = path.lastIndexOf('.');
		   if ((dot >-1) && (dot < (path.length() - 1))) {
		    return path.substring(dot + 1);
		   }
		  }
		  return path;
    }


	/**
	 * Same scheme on the last slash: "/sdcard/a.mp4" gives "a.mp4", while "/dir/" or a bare
	 * "a.mp4" come back unchanged.
	 */
	public static String getFileName(String path) {
		if ((path != null) && (path.length() > 0)) {
			int dot = path.lastIndexOf('/');
			if ((dot >-1) && (dot < (path.length() - 1))) {
				return path.substring(dot + 1);
			}
		}
		return path;
	}
    
	/**
	 * Returns false instead of throwing when the statement fails; deleteAll relies on this result
	 * to decide whether to clear the mirror.
	 */
	public static boolean execSql(String sql, final Context mContext) {
		try {
			SQLiteDatabase dbconn = getDbConn(mContext);
			ShowLog(sql);
			dbconn.execSQL(sql);
			return true;
		} catch (Exception ex) {
			
		}

		return false;
	}

	/**
	 * Returns the first column of the first row as an int, or -1 when the query yields no rows.
	 */
	public static int execSqlRetInt(String sql, final Context mContext) {
		int result = -1;
		SQLiteDatabase dbconn = getDbConn(mContext);
		ShowLog(sql);
		
		Cursor c = dbconn.rawQuery(sql, null);
        c.moveToFirst();
        if (c.isAfterLast() == false) {
            result = c.getInt(0);
        }
        c.close();

		return result;
	}
    

    
	/**
	 * A missing key reads as an empty string.
	 */
	static public String getSettingKeyString(String key, Context context) {
		
		SharedPreferences  sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		return sharedPref.getString(key, "");
	}

	static public void setSettingKeyString(String key, String value,
			Context context) {
		SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = setting.edit();
		editor.putString(key, value);
		editor.commit();		
	}

	// 版本更新检测标记	
	static public long getSettingUpdateTime(Context context) {		
		SharedPreferences  sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		// Defaults to 0, so before any time is stored, the elapsed time computed against it is
		// very large.
		return sharedPref.getLong("updatetime", 0);
	}

	static public void setSettingUpdateTime(Context context, long time) {
		SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = setting.edit();
		editor.putLong("updatetime", time);
		editor.commit();		
	}
	


	
	/**
	 * True when at least one row has this path. The path column is declared COLLATE NOCASE, so the
	 * match ignores letter case.
	 */
	static public boolean isCacheVideo(final Context mc, String url)
	{
		boolean isCache = false;
		
		  
		String selection = FIELD_PATH + "=?";
		String[] selectionArg = new String[]{ url };
		
		SQLiteDatabase db = Globals.getDbConn(mc);
		Cursor c = db.query(Globals.TABLENAME, null, selection, selectionArg, null, null, null);
		if(null != c){
			isCache = c.getCount() <= 0 ? false : true;
			
			c.close();
		}
		 
		
        return isCache;
		
	}
	
	/**
	 * Returns -1 without writing when the path is already stored, so repeated scans add no
	 * duplicates. Otherwise it returns the new row id, which SQLite's insert also reports as -1 on
	 * failure.
	 */
	public static int insert(final Context mc, final FileInfo fi )
	{
		
		int ret = -1; 
		
		 if (isCacheVideo(mc, fi.filePath) == true) return -1;
		 
		 		 
		 SQLiteDatabase db = getDbConn(mc);
		 ret = (int) db.insert(TABLENAME, null, createValues(fi));		  
		 
		 // Only a real row id is copied into the FileInfo and appended, which keeps the mirror
		 // aligned with the table.
		 if (ret >= 0)
		 {
			 fi.Id = ret;
		     synchronized (mDataFilelist) { mDataFilelist.add(fi);  }		 
	     }
		  
		  return ret;
	}
    
    /**
     * Deletes by row id in the table only; mDataFilelist is left as it was.
     */
    public static  void delete(final Context mc, long id )
    {
    	SQLiteDatabase db = Globals.getDbConn(mc);
         
    	String where = FIELD_ID + "=?";
        String[] whereValue = { Long.toString(id) };
        db.delete(TABLENAME, where, whereValue);
    }
    
   
      
    /**
     * Matches by path, so every row with that path is removed. The FileInfo leaves the mirror only
     * when at least one row was deleted.
     */
    public static void delete(final Context mc,  FileInfo fi)
	{		
        SQLiteDatabase db = Globals.getDbConn(mc);
        
 
       
    	String where = FIELD_PATH + "=?";        
        String[] whereValue = { fi.filePath  };
        
        
        int ret = db.delete(TABLENAME, where, whereValue);
        if (ret > 0)
        {
        	synchronized (mDataFilelist) { mDataFilelist.remove(fi); }
        }

	}

     
    
    /**
     * Finds the row by oldFi.Id and overwrites name, path and size from newFi. Playtime, videox
     * and videoy keep their stored values because createValues never writes them.
     */
    public static  int update(final Context mc,  FileInfo oldFi, FileInfo newFi )
	{
		
		SQLiteDatabase db = Globals.getDbConn(mc);
		
		String where = FIELD_ID + "=?"; 
		
		String[] whereValue = { Integer.toString(oldFi.Id) };

		int ret = db.update(Globals.TABLENAME, createValues(newFi), where, whereValue);
        if(ret > 0){
            // 更新全局变量
        	synchronized (mDataFilelist) {
        		// Reached only after the table change affected a row; the swap is skipped when
        		// oldFi is not in the list.
        		int idx = Globals.mDataFilelist.indexOf(oldFi);
        		if (idx != -1) {                
        			mDataFilelist.set(idx, newFi);
        		}
            }
       

        }
		return ret;
	}
	
	/**
	 * The mirror is cleared only when the DELETE ran without an exception.
	 */
	public static void deleteAll(final Context mContext) {
		String sql = "delete from " + TABLENAME;
		if (execSql(sql, mContext))
		{
			synchronized (mDataFilelist)
			{
			mDataFilelist.clear();
			}
			
		}
	}
	
	/**
	 * Returns 0 when no row has this path. It reads column 4 because a query with null columns
	 * returns them in table order: id, path, name, size, playtime.
	 */
	public static long GetPlayedTime(Context curContext, String url)
	{
		long playedTime = 0;
		
	 	SQLiteDatabase db = getDbConn(curContext);
         
        
        String selections = FIELD_PATH+"=?";
        String[] selectionArgs =new String[] {url };    
        
		 Cursor c = db.query(TABLENAME, null, selections , selectionArgs , null,null, null);
		    
		    if (c != null) {		    
		    	   	    	
		    	c.moveToFirst();
		    	 
				   
			   
			    if (!c.isAfterLast()) {		    	 
			    	
			    	playedTime  = c.getLong(4);    	
			    	
				    c.moveToNext();
				}
			    c.close();
			    
		  }
		 return playedTime;
	}
	
	/**
	 * Updates the playtime of every row whose path matches; with no match nothing is written and
	 * no row is created.
	 */
	public static void SavePlayedTime(Context curContext, String url, long playedTime)
	{
		
		 SQLiteDatabase db = Globals.getDbConn(curContext);
	         
    	String where = FIELD_PATH + "=?";
        String[] whereValue = { url };

         
        ContentValues cv = new ContentValues();
        
        
        
        cv.put(Globals.FIELD_PLAYTIME, playedTime);
         
        
                
        int ret = db.update(Globals.TABLENAME, cv, where, whereValue);
        // More than one changed row means the path was stored more than once; that case is only
        // logged.
        if ( ret > 1)
        {
        	 System.out.println("SavePlayedTime update:" + ret);
        }
        
      
        
         
	}
	
	 /**
	  * Leaves out the id, so the autoincrement key is assigned on insert and kept unchanged on
	  * update.
	  */
	 private static ContentValues createValues(FileInfo fi)
    {
		
     	ContentValues cv = new ContentValues();
     	
     	cv.put(Globals.FIELD_NAME, fi.fileName);
         
        cv.put(Globals.FIELD_PATH, fi.filePath);
        
         cv.put(Globals.FIELD_SIZE, fi.fileSize);

       

         return cv;
    }
	 
	 
	 
  /**
   * Scans the external video store and passes each existing file through insert, which skips paths
   * already in the table. Of the queried columns, only DATA is read.
   */
  public static void GetFromMidiaStroe(Context context)
  {
	  System.out.println("GetFromMidiaStroe begin");
	  String[] mMediaColumns = {MediaStore.Video.Media._ID,
		      MediaStore.Video.Media.DATA,
		      MediaStore.Video.Media.TITLE,
		      MediaStore.Video.Media.MIME_TYPE,
		      MediaStore.Video.Media.DISPLAY_NAME,
		      MediaStore.Video.Media.SIZE
		    };
	  ContentResolver mResolver = context.getContentResolver();
	  Cursor mCur = mResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mMediaColumns, null,  null, null);
	  String fileName;
	  FileInfo fi;
	  if(mCur != null) 
	  {
		  if(mCur.moveToFirst()) 
		  {
		      do 
		      {
		          String path =  mCur.getString(mCur.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));  
		          
		          File lFile = new File(path);
		          // Store entries whose file has been removed are skipped.
		          if (lFile.exists())
		          {
		        	  
		        	  fileName = lFile.getName();		        	  
		        	  // Id 0 is a placeholder; insert replaces it with the new row id.
		        	  fi = new FileInfo(0, fileName, lFile.getAbsolutePath(), lFile.length(), true);
		        	  insert(context, fi);
		          }	 
		          	
		      } while (mCur.moveToNext());
		  }
		  mCur.close();
		  System.out.println("GetFromMidiaStroe end");
	  }
  }



    
    
    
    
    
    public static int GetVideoCount()
    {
	    synchronized (mDataFilelist) {
	    	return mDataFilelist.size();
	    	 
		}		
    }
    
	/**
	 * Returns null for an index outside the current list instead of throwing.
	 */
	public static FileInfo GetVideoInfo(int index)
	{
		FileInfo fi = null;
		
		synchronized (mDataFilelist) {
			if (index >=0 && index < mDataFilelist.size())
				fi = mDataFilelist.get(index);
		}
		
		return fi;
	}
	
	/**
	 * Sorts the mirror in place and leaves the table's order unchanged, so the next getFilelist
	 * reload discards the sort.
	 */
	public static void sortCurrentList(FileSortHelper mFileSortHelper) {
		synchronized (mDataFilelist) {
			 Collections.sort(mDataFilelist, mFileSortHelper.getComparator());
		}
       
}

	public static void deleteNotExist(Context mContext) {
		ArrayList<FileInfo> tempList;
		synchronized (mDataFilelist) 
		{
		  // Iterates over a snapshot because delete(Context, FileInfo) removes entries from
		  // mDataFilelist, which would break an iterator over the live list.
		  tempList = (ArrayList<FileInfo>) mDataFilelist.clone();
		}
		 if (tempList != null){
			 
			 Iterator<FileInfo> iter = tempList.iterator();
			    while(iter.hasNext()) {
			    	
			      FileInfo fi = iter.next();
			      File lFile = new File(fi.filePath);
		          if (!lFile.exists())
		          {
		        	  delete( mContext, fi);          	 
		          }
			    }
		 }
	}
	
	public  static   void startPlayer(final Context mContext, FileInfo fi)
	{
		File lFile = new File(fi.filePath);
		if (lFile == null || !lFile.exists())
         {
    		String errorMsg = mContext.getString(R.string.no_video_file);
    		Toast.makeText(mContext, errorMsg, Toast.LENGTH_LONG).show();
         } else
         {
        	 Intent intent = new Intent();
        	 intent.setDataAndType(Uri.parse(fi.getPath()), "video/*");
        	 intent.setClass(mContext, PlayerActivity.class);
        	 
        	 mContext.startActivity(intent);       	
        	  
         }
		
	}
	
	/**
	 * Launches without checking that the path exists.
	 */
	public  static   void startPlayer(final Context mContext, String strPath)
	{
		
		Intent intent = new Intent();
    	 intent.setDataAndType(Uri.parse(strPath), "video/*");
    	 intent.setClass(mContext, PlayerActivity.class);
    	 
    	 mContext.startActivity(intent);       	  
		
	}
	
	/**
	 * Returns 0 until setNotFristRun stores 1 under the key SysConfig.VERSION_NAME. Because the
	 * key is that value, a different version name reads 0 again.
	 */
	public static long isFristRun(Context mContext)
	{

		SharedPreferences  sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
		return sharedPref.getLong(SysConfig.VERSION_NAME, 0);
		
	}
	public static void setNotFristRun(Context mContext)
	{
		SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor = setting.edit();
		editor.putLong(SysConfig.VERSION_NAME, 1);
		editor.commit(); 
 
	}
	
	/**
	 * Reads 0 when no mark has been stored.
	 */
	public static long isMarketMark(Context mContext)
	{		
		SharedPreferences  sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
		return sharedPref.getLong("market_mark", 0);
		
	}
	
	public static void setMarketMark(Context mContext, long mark)
	{
		SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor = setting.edit();
		editor.putLong("market_mark", mark);
		editor.commit(); 
		
	}
	
}
