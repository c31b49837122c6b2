/*
 * Keeps at most one signed-in user in a one-table SQLite database, because addUser empties the
 * login table before each insert and getUserDetails reads only the first row. Each method opens
 * the database and closes it before returning.
 */
package com.example.sale4;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;

/**
 * Local database that keeps the signed-in store user.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "sales_local";
	private static final String TABLE_LOGIN = "login";

	// Table column names
	private static final String KEY_UID = "uid";
	private static final String KEY_EMAIL = "email";

	public DatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_LOGIN + " (" + KEY_UID + " TEXT, " + KEY_EMAIL + " TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// A version change drops the table, losing the stored user, and then recreates it empty.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOGIN);
		onCreate(db);
	}

	/**
	 * Keeps the given user as the only one signed in
	 * */
	public void addUser(String uid, String email) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Clearing every row first keeps the one-row rule that getUserDetails relies on.
		db.delete(TABLE_LOGIN, null, null);
		ContentValues values = new ContentValues();
		values.put(KEY_UID, uid);
		values.put(KEY_EMAIL, email);
		db.insert(TABLE_LOGIN, null, values);
		db.close();
	}

	/**
	 * The signed-in user's "uid" and "email"; empty when nobody signed in
	 * */
	public HashMap<String, String> getUserDetails() {
		HashMap<String, String> user = new HashMap<String, String>();
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(TABLE_LOGIN, new String[] { KEY_UID, KEY_EMAIL }, null, null, null, null, null);
		// On an empty table the map stays empty, so get("uid") gives null.
		if (cursor.moveToFirst()) {
			// Indexes 0 and 1 follow the column order in the query's projection.
			user.put(KEY_UID, cursor.getString(0));
			user.put(KEY_EMAIL, cursor.getString(1));
		}
		cursor.close();
		db.close();
		return user;
	}
}
