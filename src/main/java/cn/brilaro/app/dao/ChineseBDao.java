/*
 * Stores and reads artist sort entries (id, name, sort letters) in the chineseb table opened
 * through ChineseBDbHelper. Callers reset the table with drop-and-create, fill it with a batch
 * insert, and read every row back as a list of ArtistSortModel. Each method opens the database
 * itself and closes it before returning, so no connection is held between calls.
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

/**
 * 汉字B数据库访问
 *
 */
public class ChineseBDao {

	private ChineseBDbHelper dbHelper;
	//用于加锁
	private static final byte[] lock=new byte[0];
	private final String tag = "ChineseBDao";
	private final String tableName = "chineseb";
	
	public ChineseBDao(Context context){
		dbHelper = new ChineseBDbHelper(context);
	}
	
	/***
	 * 添加到数据库
	 * @param chineseBList
	 */
	public void addChineseBList(List<ArtistSortModel> chineseBList){
		synchronized (lock) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			try {
				String sql = "insert into chineseb(id,name,sortletters) values(?,?,?)";
				SQLiteStatement st = db.compileStatement(sql);
				// All inserts run in one transaction. If any insert throws,
				// setTransactionSuccessful is skipped and endTransaction rolls back the whole
				// batch, so the table never holds half a list.
				db.beginTransaction();
				for (ArtistSortModel model : chineseBList) {
					
					st.bindLong(1, model.getArtistId());
					// bindString rejects null, so each model must carry a non-null name and
					// non-null sort letters.
					st.bindString(2, model.getName());
					st.bindString(3, model.getSortLetters());
					st.executeInsert();
				}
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
	
	/***
	 * 删除后创建
	 */
	public void chineseBDbDropAndCreate(){
		SQLiteDatabase dbSQLite = null;
    	try {
    		dbSQLite = dbHelper.getWritableDatabase();
    		//删除表
    		String sql_drop = "DROP TABLE IF EXISTS " + tableName;
    		dbSQLite.execSQL(sql_drop);
    		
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
	
	/***
	 * 获取所有汉字B数据
	 * @return
	 */
	public List<ArtistSortModel> getChineseBList(){
		List<ArtistSortModel> musicians = new ArrayList<ArtistSortModel>();
		SQLiteDatabase dbsqlite = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			// An empty table yields an empty list. If reading fails part way, the rows read so far
			// are still returned.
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
}
