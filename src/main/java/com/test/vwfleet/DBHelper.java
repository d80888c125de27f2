/*
 * SQLiteOpenHelper for the database "drivelog" at version 49. Its create and upgrade callbacks are
 * empty, so it makes no tables and changes nothing when the version differs. DeleteDatabase
 * removes that database file from a path built by hand. The class also holds name constants for
 * the FAQ tables and columns.
 */
package com.test.vwfleet;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

public class DBHelper extends SQLiteOpenHelper {

	public static final int version = 49;
	public static String DBName = "drivelog";
	public static String tableName = "tbl_drivelog";
	/**
	 * Static, so it keeps the context of the most recently constructed helper.
	 */
	public static  Context currentContext = null;
	
	public SQLiteDatabase DB ;
    public String DBPath;
	

	public DBHelper(Context context) {
		super(context, DBName, null, version);
		currentContext = context;
    	// Built from the package name, with DeleteDatabase adding DBName. For a package "a.b", the
    	// file is /data/data/a.b/databases/drivelog.
    	DBPath = "/data/data/" + context.getPackageName() + "/databases";
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
    public boolean DeleteDatabase() {
    	
    	boolean wasdeleted = false;
    	try {
	        String myPath = DBPath + File.separator + DBName;
	        
	        File file = new File(myPath);
	        // Returns false when the file is missing or could not be removed. A SecurityException
	        // also ends in false.
	        wasdeleted = file.delete();
	        
	    } catch (SecurityException ex) {   
	    }
	    return wasdeleted;
    }
    
    
    ///------------------ FAQ DATABASE/ BEGIN    
  	public static final String FAQ_CATEGORY_TABLE = "category";
  	public static final String FAQ_COLUMN_NAME = "name";
  	public static final String FAQ_COLUMN_TEXT = "text";

  	public static final String FAQ_QUESTION_TABLE = "question";
  	
  	public static final String FAQ_ANSWER_TABLE = "answer";
  	public static final String FAQ_COLUMN_ANSWER = "answer";
  //------------------ FAQ DATABASE/ END   
}
