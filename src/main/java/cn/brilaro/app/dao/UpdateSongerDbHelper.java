/*
 * Opens update_songer.db at version 1 and creates its single table on first open. Raising
 * DB_VERSION makes onUpgrade drop the table and recreate it empty.
 */
package cn.brilaro.app.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database of the update_songer_sort_list table (see the DAO that uses it).
 */
public class UpdateSongerDbHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "update_songer.db";
	private static final int DB_VERSION = 1;

	public UpdateSongerDbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Each row holds only the generated key and a text time, so any ordering or comparison of
		// times depends on the string format the writer uses.
		db.execSQL("CREATE TABLE IF NOT EXISTS update_songer_sort_list (autoid integer primary key autoincrement, update_time text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS update_songer_sort_list");
		onCreate(db);
	}
}
