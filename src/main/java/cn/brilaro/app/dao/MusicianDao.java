/*
 * Keeps a list of musicians (artist id, name and sort letters) in the musician table reached
 * through MusicianDbHelper. The table is reset by dropping and recreating it, filled by a
 * transactional batch insert, and read back whole into ArtistSortModel objects. Every method opens
 * its own database handle and closes it in a finally block.
 */
package cn.brilaro.app.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import cn.brilaro.app.sort.listview.ArtistSortModel;

import java.util.ArrayList;
import java.util.List;

public class MusicianDao {

	private MusicianDbHelper dbHelper;
	//用于加锁
	private static final byte[] lock=new byte[0];
	private final String tag = "MusicianDao";
	private final String tableName = "musician";
	
	public MusicianDao(Context context){
		dbHelper = new MusicianDbHelper(context);
	}
	
	/***
	 * 新增艺术家
	 * @param musicians
	 */
	public void addMusicianList(List<ArtistSortModel> musicians){
		synchronized (lock) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			try {
				String sql = "insert into musician(id,name,sortletters) values(?,?,?)";
				SQLiteStatement st = db.compileStatement(sql);
				db.beginTransaction();
				for (ArtistSortModel musicianModel : musicians) {
					st.bindLong(1, musicianModel.getArtistId());
					st.bindString(2, musicianModel.getName());
					st.bindString(3, musicianModel.getSortLetters());
					
					// The compiled statement is reused for each row. Binding new values replaces
					// those of the previous row before the next insert.
					st.executeInsert();
				}
				// Reached only when every insert succeeded. Otherwise endTransaction in the
				// finally block rolls back all rows of this batch.
				db.setTransactionSuccessful();
			} catch (SQLException e) {
				e.printStackTrace();
			} finally{
				if (db != null) {
					db.endTransaction();
					db.close(); 
				}
			}
		}
		
	}
	
	public List<ArtistSortModel> getMusicianList(){
		List<ArtistSortModel> musicians = new ArrayList<ArtistSortModel>();
		SQLiteDatabase dbsqlite = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = dbsqlite.rawQuery("select * from " + tableName, null);
			while(cursor.moveToNext()){
				ArtistSortModel model = new ArtistSortModel();
				model.setArtistId(cursor.getInt(cursor.getColumnIndex("id")));
				model.setName(cursor.getString(cursor.getColumnIndex("name")));
				model.setSortLetters(cursor.getString(cursor.getColumnIndex("sortletters")));
				musicians.add(model);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (cursor != null) {
				cursor.close();
			}
			if (dbsqlite != null) {
				dbsqlite.close();
			}
		}
		
		return musicians;
	}
	
	/**
	 * 删除后创建
	 */
	public void musicianDbDropAndCreate(){
		SQLiteDatabase dbSQLite = null;
    	try {
    		dbSQLite = dbHelper.getWritableDatabase();
    		//删除歌手
    		String sql_drop = "DROP TABLE IF EXISTS " + tableName;
    		dbSQLite.execSQL(sql_drop);
    		
    		// autoid is the row key, so duplicate artist ids can be stored side by side, each
    		// insert getting a new autoid.
    		String sql_create = "CREATE TABLE IF NOT EXISTS " + tableName + " (autoid integer primary key autoincrement, "
    					+ " id integer, "
    					+ " name text, "
    					+ " sortletters text)";
    			dbSQLite.execSQL(sql_create);
    			
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (dbSQLite != null) {
				dbSQLite.close();
			}
		}
    	
	}
}
