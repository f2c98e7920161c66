/*
 * One SQLiteOpenHelper, created lazily on the application context, gives every caller the same
 * writable database. The framework calls onCreate when the file is new and onUpgrade when VERSION
 * rises. Both run the same list of CREATE statements, which can safely run again.
 */
package com.dalromex.dbtel;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalvatra.util.Logger;

/**
 * The app's database: avatars, the numbers of app users, SIP data of contacts, the SIP and XMPP
 * messages, and the call log. Tables are created on first use.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String NAME = "vippie.db";
	/**
	 * Raising this makes the framework call onUpgrade on databases already on the device.
	 */
	private static final int VERSION = 1;

	/**
	 * Shared by the SIP and XMPP message tables, so both keep the same row layout.
	 */
	private static final String MESSAGE_COLUMNS = "(id INTEGER PRIMARY KEY AUTOINCREMENT, address TEXT, login TEXT, "
			+ "body TEXT, status INTEGER, date TEXT, folder TEXT, att_type INTEGER, delivery_conf_id TEXT)";

	/**
	 * Every statement uses IF NOT EXISTS, so running the list a second time leaves existing tables
	 * and their rows as they are.
	 */
	private static final String[] CREATE = new String[] {
		"CREATE TABLE IF NOT EXISTS vippie_avatars (vippie_login TEXT, avatar_filename TEXT, "
				+ "avatar_thumbnail_fialename TEXT, avatar_last_change TEXT, downloaded INTEGER)",
		"CREATE TABLE IF NOT EXISTS vippie_numbers (id INTEGER PRIMARY KEY AUTOINCREMENT, phone_number TEXT, "
				+ "vippie_number TEXT, vippie_id INTEGER, vippie_mark INTEGER, vippie_os TEXT)",
		"CREATE TABLE IF NOT EXISTS contacts (key TEXT, sip_login TEXT, sip_number TEXT)",
		"CREATE TABLE IF NOT EXISTS messages " + MESSAGE_COLUMNS,
		"CREATE TABLE IF NOT EXISTS xmpp_messages " + MESSAGE_COLUMNS,
		"CREATE TABLE IF NOT EXISTS calls_log (id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, name TEXT, "
				+ "type INTEGER, duration INTEGER, date INTEGER)"
	};

	private static DatabaseHelper instance;

	private DatabaseHelper(Context context) {
		super(context, NAME, null, VERSION);
	}

	/** The writable database, opened once on the application context. */
	public static synchronized SQLiteDatabase getDatabase() {
		// Synchronized so two threads cannot each create a helper. The first getWritableDatabase
		// call may create or upgrade the file, so it can be slow.
		if (instance == null)
			instance = new DatabaseHelper(VippieApplication.getAppContext());
		return instance.getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Logger.info("DatabaseHelper: creating tables");
		for (String sql : CREATE)
			db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// This only adds tables that are missing; tables that already exist keep their columns.
		onCreate(db);
	}

}
