/*
 * Stores app settings as key/value text rows in one SQLite table, SpeedoMeterConfig. putKeyData
 * updates the row for a key or inserts one if none exists, and getKeyData reads it back or returns
 * null. A new database is seeded with MaxL 140 and Unit km/h; an upgrade drops the table and
 * re-seeds, so saved settings return to these defaults.
 */
package com.calretix.SpeedoMeter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyDBHelper extends SQLiteOpenHelper {
	public static String dbNm = "eonSpeedoMeter.db";
	public static int dbVer = 1;
	
	public MyDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(
				"CREATE TABLE SpeedoMeterConfig("+
				   "_id INTEGER PRIMARY KEY AUTOINCREMENT,"+ 
				   " key TEXT, data TEXT "+				 
				 ");" 
		          );
		 
		this.putKeyData(db, "MaxL", "140");	//최대속도	
		this.putKeyData(db, "Unit", "km/h");	//단위	
	
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS SpeedoMeterConfig;");
		
		onCreate(db);
	}

	/**
	 * Inserts without checking for an existing row, so repeated calls for one key leave several
	 * rows.
	 */
	public void insertData(SQLiteDatabase db, String key, String data) {
		

			   db.execSQL("insert into SpeedoMeterConfig (key ,data) "+
			              "values  ( ? , ? );", new Object[] { key.replaceAll("'","`"), data.replaceAll("'","`") });
	
	}
	/**
	 * Single quotes in key and data are replaced with backticks before being written.
	 */
	public void putKeyData(SQLiteDatabase db, String key, String data) {
		  Cursor c = db.rawQuery("SELECT data FROM SpeedoMeterConfig WHERE key=?", new String[] { key });
		  if (c.getCount() == 0) {
			   db.execSQL("insert into SpeedoMeterConfig (key ,data) "+
			              "values  ( ? , ? );", new Object[] { key.replaceAll("'","`"), data.replaceAll("'","`") });
		   } else {
			   // Updates every row whose key matches, so duplicates all get the new value.
			   db.execSQL("update SpeedoMeterConfig set data = ?  where key = ?  ", new Object[] { data.replaceAll("'","`"), key.replaceAll("'","`") });
		   }		
		   c.close();
	}

	public String getKeyData(SQLiteDatabase db, String key) {
		Cursor c = db.rawQuery("SELECT data FROM SpeedoMeterConfig WHERE key=?", new String[] { key });
		if (c.getCount() == 0) {
			c.close();
			return null;
		}
		// With more than one row for the key, the first row the cursor yields is returned.
		c.moveToNext();
		String data = c.getString(0); 

		c.close();

		return data;
	}
	
	
}
