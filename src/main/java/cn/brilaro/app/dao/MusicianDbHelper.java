/*
 * Opens musician.db at version 1 and creates the musician table on first open. Raising DB_VERSION
 * makes onUpgrade drop the table and create it again, so every stored row is lost on upgrade.
 */
package cn.brilaro.app.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database of the musician table (see the DAO that uses it).
 */
public class MusicianDbHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "musician.db";
	private static final int DB_VERSION = 1;

	public MusicianDbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// autoid is the row key, so nothing here stops the same id from being stored in several
		// rows.
		db.execSQL("CREATE TABLE IF NOT EXISTS musician (autoid integer primary key autoincrement, id integer, name text, sortletters text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS musician");
		onCreate(db);
	}
}
