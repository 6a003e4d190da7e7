/*
 * Records when the singer sort list was last updated, as text rows in the update_songer_sort_list
 * table. A save appends a row, a read returns the update time of the last row the cursor visits,
 * and drop-and-create empties the table. Each call opens and closes its own database handle.
 */
package cn.brilaro.app.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/***
 * 歌手排序列表更新时间管理
 *
 */
public class UpdateSongerSortListDao {

	private UpdateSongerDbHelper dbHelper;
	//用于加锁
	private static final byte[] lock=new byte[0];
	private final String tag = "UpdateSongerSortListDao";
	private final String tableName = "update_songer_sort_list";
	
	public UpdateSongerSortListDao(Context context){
		dbHelper = new UpdateSongerDbHelper(context);
	}
	
	/***
     * 保存歌手排序更新时间
     */
    public void addUpdateSongerSortListTime(String time){
    	synchronized (lock) {//加锁
    		
    		SQLiteDatabase db = dbHelper.getWritableDatabase();
    		try {
    			// Each call appends a new row instead of replacing the old one. Several times can
    			// pile up until the table is dropped and recreated.
    			String sql = "insert into " + tableName + "(update_time) values(?)";
    			SQLiteStatement st = db.compileStatement(sql);
    			db.beginTransaction();
    			st.bindString(1, time);
    			st.executeInsert();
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
     * 获取歌手排序更新时间
     */
    public String getUpdateSongerSortListTime(){
    	String result = null;
    	SQLiteDatabase dbsqlite = dbHelper.getReadableDatabase();
    	Cursor cursor = null;
    	try {
    		cursor = dbsqlite.rawQuery("select * from " + tableName, null);
    		// Overwrites result on every row, so the value returned is that of the last row
    		// visited. An empty table or a failed query returns null.
    		while(cursor.moveToNext()){
    			result = cursor.getString(cursor.getColumnIndex("update_time"));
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
    	return result;
    }
    
    /**
	 * 删除后创建
	 */
	public void updateSongerSortListTimeDbDropAndCreate(){
		SQLiteDatabase dbSQLite = null;
    	try {
    		dbSQLite = dbHelper.getWritableDatabase();
    		//删除歌手排序表
    		String sql_drop = "DROP TABLE IF EXISTS " + tableName;
    		dbSQLite.execSQL(sql_drop);
    		
    		String sql_create = "CREATE TABLE IF NOT EXISTS " + tableName + " (autoid integer primary key autoincrement, "
    					+ " update_time text)";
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
