/*
 * Keeps the app's settings SQLite database: it builds the tables on first use and, on a schema
 * upgrade, moves the stored rows forward one version at a time. Each backup method reads every row
 * of a table into memory, drops and recreates the table with the next version's columns, adds a
 * default for each new column, and inserts the rows back. onUpgrade chains these steps from
 * version 7 up to 11. When the final version does not match, recreateTables drops whatever could
 * not be carried over and rebuilds it, with a default app_settings row.
 */
package com.gardatix.mobile.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class SettingsDatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Column list of control_system as read before the step out of version 7; the V2 list holds
	 * the columns after it, and its indexes 7, 8 and 11 name the columns that the step fills with
	 * defaults.
	 */
	public static final String[] controlSystemColumns = { "_id", "name", "use_local_file", "host", "http_port", "cip_port", "passcode" };
	public static final String[] controlSystemColumnsV2 = { "_id", "name", "use_local_file", "host", "http_port", "cip_port", "passcode", "https_port", "use_https", "user_name", "password", "secure_cip_port", "auth_domain" };
	public static final String[] autoConnectSystemColumns = { "_id", "control_system_id" };
	/**
	 * Each appSettingsColumns list is the app_settings layout at one schema step, and each one
	 * appends to the one before it: V2 adds the console fields, V3 the screen fields, V4 log_level
	 * and V5 hide_demo_project. A backup method reads with one list and uses indexes into the
	 * next.
	 */
	public static final String[] appSettingsColumns = { "_id", "reconnect_to_last_system", "rotate_on_orient_change", "check_for_project_update", "telnet_port", "http_server_port", "project_scaling", "lock_config" };
	public static final String[] appSettingsColumnsV2 = { "_id", "reconnect_to_last_system", "rotate_on_orient_change", "check_for_project_update", "telnet_port", "http_server_port", "project_scaling", "lock_config", "console_user", "console_password", "console_uses_ssl" };
	public static final String[] appSettingsColumnsV3 = { "_id", "reconnect_to_last_system", "rotate_on_orient_change", "check_for_project_update", "telnet_port", "http_server_port", "project_scaling", "lock_config", "console_user", "console_password", "console_uses_ssl", "full_screen_project_mode", "keep_device_on" };
	public static final String[] appSettingsColumnsV4 = { "_id", "reconnect_to_last_system", "rotate_on_orient_change", "check_for_project_update", "telnet_port", "http_server_port", "project_scaling", "lock_config", "console_user", "console_password", "console_uses_ssl", "full_screen_project_mode", "keep_device_on", "log_level" };
	public static final String[] appSettingsColumnsV5 = { "_id", "reconnect_to_last_system", "rotate_on_orient_change", "check_for_project_update", "telnet_port", "http_server_port", "project_scaling", "lock_config", "console_user", "console_password", "console_uses_ssl", "full_screen_project_mode", "keep_device_on", "log_level", "hide_demo_project" };
	public static final String[] displayListFileColumns = { "system_id", "file_path" };
	
	public SettingsDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}
	
	/**
	 * Rebuilds control_system with the V2 layout and keeps its rows, including _id. cvAry is used
	 * only as a buffer, so callers pass a new empty list. It returns the row id of the last
	 * insert, or 0 when the table was empty, and onUpgrade counts both of these as success.
	 */
	private long backupControlSystems(SQLiteDatabase db, ArrayList<ContentValues> cvAry) {
		long ret = 0;
		
		Cursor c = db.query(false, "control_system", controlSystemColumns, null, null, null, null, null, null);
		if(c.moveToFirst()) {
			while(!c.isAfterLast()) {
				ContentValues cv = new ContentValues();
				for(String column : controlSystemColumns) {
					// Every column is read as text, and SQLite's integer column affinity turns
					// numeric text back into integers when the row is inserted again.
					cv.put(column, c.getString(c.getColumnIndex(column)));
				}
				cvAry.add(cv);
				c.moveToNext();
			}
		}
		c.close();
		
		// Dropping the table is safe only at this point, because the cursor is closed and the rows
		// now exist only in cvAry.
		db.execSQL("drop table if exists control_system;");
		db.execSQL("create table control_system ( _id integer primary key autoincrement, name text not null, use_local_file integer not null, host text not null, http_port integer not null, cip_port integer not null, passcode text, https_port integer not null, use_https integer not null, user_name text, password text, secure_cip_port integer not null, auth_domain text);");
		
		for(ContentValues cv : cvAry) {
			// The new not-null columns need a value on each row, or the insert fails; user_name,
			// password and auth_domain may be null and are left unset.
			cv.put(controlSystemColumnsV2[7], 443);		// https_port
			cv.put(controlSystemColumnsV2[8], 0);		// use_https 
			cv.put(controlSystemColumnsV2[11], 41796);	// secure_cip_port
			
			// insertOrThrow reports a failure by throwing rather than returning -1, so an error
			// leaves through onUpgrade's finally block; the ret < 0 check never breaks the loop.
			ret = db.insertOrThrow("control_system", null, cv); 
			if(ret < 0) break;
		}
		
		return ret;
	}
	
	/**
	 * An argument of -1 means that table was not carried over, so it is created empty in the
	 * newest layout, and app_settings also gets one default row. onCreate passes -1 for both.
	 */
	private void recreateTables(SQLiteDatabase db, long csReturn, long asReturn) {
		if(csReturn == -1) {
			db.execSQL("create table control_system ( _id integer primary key autoincrement, name text not null, use_local_file integer not null, host text not null, http_port integer not null, cip_port integer not null, passcode text, https_port integer not null, use_https integer not null, user_name text, password text, secure_cip_port integer not null, auth_domain text);");
		}
		// auto_connect_system and display_list_files are dropped on every call and are not created
		// again here.
		db.execSQL("drop table if exists auto_connect_system;");
		if(asReturn == -1) {
			db.execSQL("create table app_settings ( _id integer primary key autoincrement, reconnect_to_last_system integer not null, rotate_on_orient_change integer not null, check_for_project_update integer not null, telnet_port integer not null, http_server_port integer not null, project_scaling integer not null, lock_config integer not null, console_user text, console_password text, console_uses_ssl integer not null, full_screen_project_mode integer not null, keep_device_on integer not null, log_level integer not null, hide_demo_project integer not null);");
			db.execSQL("insert into app_settings (reconnect_to_last_system, rotate_on_orient_change, check_for_project_update, telnet_port, http_server_port, project_scaling, lock_config, console_user, console_password, console_uses_ssl, full_screen_project_mode, keep_device_on, log_level, hide_demo_project) values ( 1, 0, 1, 41795, 8081, 0, 0, null, null, 0, 0, 0, 0, 0)");
		System.out.println("After insert default app settings");
		}
		db.execSQL("drop table if exists display_list_files;");
	}
	
	/**
	 * Same copy, drop, recreate and reinsert pattern as backupControlSystems, taking app_settings
	 * from the base layout to V2; only console_uses_ssl needs a default, because the console user
	 * and password columns allow null.
	 */
	private long backupAppSettings(SQLiteDatabase db, ArrayList<ContentValues> cvAry) {
		long ret = 0;
		
		Cursor c = db.query(false, "app_settings", appSettingsColumns, null, null, null, null, null, null);
		
		if(c.moveToFirst()) {
			while(!c.isAfterLast()) {
				ContentValues cv = new ContentValues();
				for(String column : appSettingsColumns) {
					cv.put(column, c.getString(c.getColumnIndex(column)));
				}
				cvAry.add(cv);
				c.moveToNext();
			}
		}
		c.close();
		
		db.execSQL("drop table if exists app_settings;");
		db.execSQL("create table app_settings ( _id integer primary key autoincrement, reconnect_to_last_system integer not null, rotate_on_orient_change integer not null, check_for_project_update integer not null, telnet_port integer not null, http_server_port integer not null, project_scaling integer not null, lock_config integer not null, console_user text, console_password text, console_uses_ssl integer not null);");
		
		for(ContentValues cv : cvAry) {
			cv.put(appSettingsColumnsV2[10], 0);	// console_uses_ssl
			
			ret = db.insertOrThrow("app_settings", null, cv);
			if(ret < 0) break;
		}
		
		return ret;
	}
	
	/**
	 * Takes app_settings from the V2 layout to V3, and both new screen columns start at 0.
	 */
	private long backupAppSettingsV2(SQLiteDatabase db, ArrayList<ContentValues> cvAry) {
		long ret = 0;
		
		Cursor c = db.query(false, "app_settings", appSettingsColumnsV2, null, null, null, null, null, null);
		
		if(c.moveToFirst()) {
			while(!c.isAfterLast()) {
				ContentValues cv = new ContentValues();
				for(String column : appSettingsColumnsV2) {
					cv.put(column, c.getString(c.getColumnIndex(column)));
				}
				cvAry.add(cv);
				c.moveToNext();
			}
		}
		c.close();
		
		db.execSQL("drop table if exists app_settings;");
		db.execSQL("create table app_settings ( _id integer primary key autoincrement, reconnect_to_last_system integer not null, rotate_on_orient_change integer not null, check_for_project_update integer not null, telnet_port integer not null, http_server_port integer not null, project_scaling integer not null, lock_config integer not null, console_user text, console_password text, console_uses_ssl integer not null, full_screen_project_mode integer not null, keep_device_on integer not null);");
		
		for(ContentValues cv : cvAry) {
			cv.put(appSettingsColumnsV3[11], 0);	// full_screen_project_mode
			cv.put(appSettingsColumnsV3[12], 0);	// keep_device_on
			
			ret = db.insertOrThrow("app_settings", null, cv);
			if(ret < 0) break;
		}
		
		return ret;
	}
	
	/**
	 * Takes app_settings from the V3 layout to V4, with log_level starting at 0.
	 */
	private long backupAppSettingsV3(SQLiteDatabase db, ArrayList<ContentValues> cvAry) {
		long ret = 0;
		
		Cursor c = db.query(false, "app_settings", appSettingsColumnsV3, null, null, null, null, null, null);
		
		if(c.moveToFirst()) {
			while(!c.isAfterLast()) {
				ContentValues cv = new ContentValues();
				for(String column : appSettingsColumnsV3) {
					cv.put(column, c.getString(c.getColumnIndex(column)));
				}
				cvAry.add(cv);
				c.moveToNext();
			}
		}
		c.close();
		
		db.execSQL("drop table if exists app_settings;");
		db.execSQL("create table app_settings ( _id integer primary key autoincrement, reconnect_to_last_system integer not null, rotate_on_orient_change integer not null, check_for_project_update integer not null, telnet_port integer not null, http_server_port integer not null, project_scaling integer not null, lock_config integer not null, console_user text, console_password text, console_uses_ssl integer not null, full_screen_project_mode integer not null, keep_device_on integer not null, log_level integer not null);");
		
		for(ContentValues cv : cvAry) {
			cv.put(appSettingsColumnsV4[13], 0);	// log_level
			
			ret = db.insertOrThrow("app_settings", null, cv);
			if(ret < 0) break;
		}
		
		return ret;
	}
	
	/**
	 * Takes app_settings from the V4 layout to V5, the layout onCreate also builds, with
	 * hide_demo_project starting at 0.
	 */
	private long backupAppSettingsV4(SQLiteDatabase db, ArrayList<ContentValues> cvAry) {
		long ret = 0;
		
		Cursor c = db.query(false, "app_settings", appSettingsColumnsV4, null, null, null, null, null, null);
		
		if(c.moveToFirst()) {
			while(!c.isAfterLast()) {
				ContentValues cv = new ContentValues();
				for(String column : appSettingsColumnsV4) {
					cv.put(column, c.getString(c.getColumnIndex(column)));
				}
				cvAry.add(cv);
				c.moveToNext();
			}
		}
		c.close();
		
		db.execSQL("drop table if exists app_settings;");
		db.execSQL("create table app_settings ( _id integer primary key autoincrement, reconnect_to_last_system integer not null, rotate_on_orient_change integer not null, check_for_project_update integer not null, telnet_port integer not null, http_server_port integer not null, project_scaling integer not null, lock_config integer not null, console_user text, console_password text, console_uses_ssl integer not null, full_screen_project_mode integer not null, keep_device_on integer not null, log_level integer not null, hide_demo_project integer not null);");
		
		for(ContentValues cv : cvAry) {
			cv.put(appSettingsColumnsV5[14], 0);	// hide_demo_project
			
			ret = db.insertOrThrow("app_settings", null, cv);
			if(ret < 0) break;
		}
		
		return ret;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		recreateTables(db, -1, -1);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Each value stays -1 until a backup method for its table returns; from version 8 upward,
		// csReturn is never set, because control_system has the same layout from 8 to 11.
		long csReturn = -1;
		long asReturn = -1;
		
		try {
			// migrate step by step, keeping existing rows
			if(oldVersion == 7) {
				csReturn = backupControlSystems(db, new ArrayList<ContentValues>());
				asReturn = backupAppSettings(db, new ArrayList<ContentValues>());
				if(csReturn > -1 && asReturn > -1) {
					oldVersion = 8;
				}
			}
			if(oldVersion == 8) {
				asReturn = backupAppSettingsV2(db, new ArrayList<ContentValues>());
				if(asReturn > -1) {
					oldVersion = 9;
				}
			}
			if(oldVersion == 9) {
				asReturn = backupAppSettingsV3(db, new ArrayList<ContentValues>());
				if(asReturn > -1) {
					oldVersion = 10;
				}
			}
			if(oldVersion == 10) {
				asReturn = backupAppSettingsV4(db, new ArrayList<ContentValues>());
				if(asReturn > -1) {
					oldVersion = 11;
				}
			}
		} finally {
			// migration incomplete: rebuild the tables that could not be carried over
			if(oldVersion != newVersion) {
				// Because csReturn is still -1 whenever the upgrade started above 7, any mismatch
				// also drops control_system and recreates it empty.
				if(csReturn == -1) {
					db.execSQL("drop table if exists control_system;");
				}
				if(asReturn == -1) {
					db.execSQL("drop table if exists app_settings;");
				}
				recreateTables(db, csReturn, asReturn);
			}
		}
	}
}
