/*
 * Stores local album entries in a SQLite table and reads them back one page at a time, grouped by
 * day. save replaces the whole table with the given list inside a single transaction. getList
 * takes rows with time_stamp above zero, newest first, counts them per local calendar day, then
 * fills each day group with MediaVo objects built from the row addresses. Each public call opens
 * its own helper and database and closes both before returning; the helper uses the table name as
 * the database file name.
 */
package com.dalmevan.dalmevan.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalmevan.dalmevan.model.Local;
import com.dalmevan.dalmevan.model.MediaGroupVo;
import com.dalmevan.dalmevan.model.MediaVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalAlbumDateBase {

	private final String TABLE_NAME;
	private final int    TABLE_VERSION = 1;
	private final String ADDRESS  = "address";
	private final String NAME     = "name";
	private final String UID      = "uid";
	private final String FILE_FORMAT    = "file_format";
	private final String TIME_STAMP    = "time_stamp";
	private Context context;
	
	
	public LocalAlbumDateBase(Context context) {
		super();
		TABLE_NAME = "localalbum";
		this.context=context;
	}
	
	/**
	 * A null list returns without touching the database. An empty list still clears the table,
	 * because the delete runs before the loop.
	 */
	public void save(List<Local> localList){
		if( localList == null ) {
			return;
		}
		LocalAlbumDateBaseHelper helper = new LocalAlbumDateBaseHelper(context, TABLE_NAME, TABLE_VERSION);
		SQLiteDatabase db = helper.getWritableDatabase();
		
		// The delete runs before beginTransaction. If an insert then throws, the rollback restores
		// none of the deleted rows.
		db.delete(TABLE_NAME, null, null);//清空旧数据
		// 保存新同步到的数据
		db.beginTransaction();
	    try { 	    
		    for(int index = 0; index < localList.size(); index++){
		    	Local localPhoto = localList.get(index);
		    	ContentValues cv = new ContentValues();
				cv.put(ADDRESS, localPhoto.getAddress());
				cv.put(NAME, localPhoto.getName());
				cv.put(UID, localPhoto.getUid());
				cv.put(FILE_FORMAT, localPhoto.getFile_format());
				cv.put(TIME_STAMP, localPhoto.getTime_stamp());
				db.insert(TABLE_NAME, null, cv);
		    }
		    // Marking the transaction successful only after every insert commits all rows
		    // together. An exception skips this line, so endTransaction rolls the inserts back.
		    db.setTransactionSuccessful();	  		   
	    }catch (Exception e) {
			throw e;
		}finally {
			db.endTransaction();
		}
	    // Closing happens after the finally block, so when an exception propagates the database
	    // and helper are left open.
	    db.close();
	    helper.close();
	}
	
	/**
	 * Returns a map whose key "num" holds the number of rows on this page and whose key "data"
	 * holds the per-day groups, newest day first.
	 */
	public Map<String,Object> getList(int page, int perPage){
		LocalAlbumDateBaseHelper  helper = new LocalAlbumDateBaseHelper(context, TABLE_NAME, TABLE_VERSION);
		SQLiteDatabase db=helper.getReadableDatabase();
		// page is zero-based and becomes a row offset. For example, page 2 with perPage 20 gives
		// "limit 40, 20", which is rows 41 to 60 in descending time_stamp order.
		String sql = "select * from " + TABLE_NAME + " where time_stamp > 0 order by time_stamp desc limit " + page*perPage+", "+perPage;
		// 先查询分页（按天分组）
		String groupSql = "select date([time_stamp],'unixepoch','localtime') as mydate, count(*) as count from (" + sql + ") group by mydate order by mydate desc";
		// The group query wraps the paged query, so the counts cover only this page's rows.
		// date(...,'unixepoch','localtime') turns seconds into a local YYYY-MM-DD day, so one page
		// can split across several days.
		Cursor groupCursor = db.rawQuery(groupSql,null);
		ArrayList<MediaGroupVo> mediaGroupVos = new ArrayList<>();
		if(groupCursor.moveToFirst()){
			do {
				String mydate = groupCursor.getString(groupCursor.getColumnIndex("mydate"));
				int count = groupCursor.getInt(groupCursor.getColumnIndex("count"));
				mediaGroupVos.add(new MediaGroupVo(mydate, count));
			}while (groupCursor.moveToNext());
		}

		// getData reruns the paged query and uses these group counts to decide which rows go to
		// which day.
		int totalCount = getData(db, sql, mediaGroupVos);
		groupCursor.close();
		db.close();
		helper.close();

		Map<String, Object> resultMap = new HashMap<>();
		resultMap.put("num", totalCount);
		resultMap.put("data", mediaGroupVos);
		return resultMap;
	}

	/**
	 * Assigns rows to groups by position alone. Both queries order newest first, so each day's
	 * rows are contiguous and appear in the same order as the groups. For example, counts [3, 2]
	 * send cursor positions 0 to 2 to the first day and 3 to 4 to the second.
	 */
	private int getData(SQLiteDatabase db, String sql, ArrayList<MediaGroupVo> mediaGroupVos){
		Cursor dataCursor = db.rawQuery(sql,null);
		// This is the row count of the current page, capped at perPage, not of the whole table.
		int totalCount = dataCursor.getCount();
		int fromPosition = 0;
		for( int index = 0; index < mediaGroupVos.size(); index++ ) {
			List<MediaVo> mediaVos = new ArrayList<>();
			for ( int indexJ = 0; indexJ < mediaGroupVos.get(index).getCount(); indexJ++ ) {
				dataCursor.moveToPosition(fromPosition);
				String address = dataCursor.getString(dataCursor.getColumnIndex("address"));
				MediaVo mediaVo = MediaVo.create(address);
				// A null MediaVo is dropped, but fromPosition still advances below, so the rows
				// after it stay aligned with their day.
				if (mediaVo != null) {
					mediaVos.add(mediaVo);
				}
				fromPosition ++;
			}
			mediaGroupVos.get(index).getMediaVos().addAll(mediaVos);
		}

		dataCursor.close();
		return totalCount;
	}

	/**
	 * Inner class, so onCreate can read the enclosing instance's column-name constants.
	 */
	class LocalAlbumDateBaseHelper extends SQLiteOpenHelper {
		public LocalAlbumDateBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		public LocalAlbumDateBaseHelper(Context cxt, String name, int version) {
			this(cxt, name, null, version);
		}

		@Override
		public void onCreate(SQLiteDatabase arg0) {
			// time_stamp defaults to 0, and getList filters on time_stamp > 0, so rows saved
			// without a timestamp never appear in a page.
			String sql="Create table " +TABLE_NAME+" ("
					+UID+" VARCHAR(30), "
					+NAME+" VARCHAR(50), "
					+FILE_FORMAT+" VARCHAR(10), "
					+TIME_STAMP+" INTEGER(20) DEFAULT 0, "
					+ADDRESS+" VARCHAR(250))";
			arg0.execSQL(sql);
		}
		@Override
		public void onUpgrade(SQLiteDatabase arg0, int arg1, int arg2) {
		}
	}
}
