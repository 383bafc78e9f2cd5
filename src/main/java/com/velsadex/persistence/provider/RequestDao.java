/*
 * Static SQLite helpers for the request_cache table, used by the expiration strategies. A strategy
 * first reads rows for a content URI with queryPaginatedRequest or queryNonPaginatedRequest, then
 * writes its refresh through insertOrUpdate. Write and delete failures are rethrown as
 * DataAccessException. Returned cursors stay open and belong to the caller.
 */
package com.velsadex.persistence.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.velsadex.persistence.DataAccessException;

public class RequestDao {

	public static Long insertOrUpdate(SQLiteDatabase database, ContentValues values) {
		
		try{
			Long rowId;
			// With no ID the row is inserted and SQLite assigns the id. CONTENT_URI is given as
			// the nullColumnHack so that an empty values set still inserts.
			if(values.getAsLong(RequestCacheTable.ID)==null){
				rowId = database.insertOrThrow(RequestCacheTable.TABLE_NAME, RequestCacheTable.CONTENT_URI, values);
			}else{
				// With an ID, an existing row is updated in place. Columns missing from values
				// keep their stored contents, and the given ID is returned.
				if(exists(database, values.getAsLong(RequestCacheTable.ID))){
					database.update(RequestCacheTable.TABLE_NAME, values, RequestCacheTable.ID+" = ?", 
							new String[]{values.getAsString(RequestCacheTable.ID)});
					rowId = values.getAsLong(RequestCacheTable.ID);
				}else{
					// This path uses insert, not insertOrThrow, so a failed insert returns -1
					// rather than reaching the catch.
					rowId = database.insert(RequestCacheTable.TABLE_NAME, null, values);
				}
			}
			return rowId;
		}catch(SQLException e){
			Log.w(RequestDao.class.getSimpleName(), e.getMessage(),e);
			throw new DataAccessException("An error occurred while updating the cache record information.", e);
		}
	}

	public static boolean exists(SQLiteDatabase database, Long elementId) {
		
		Cursor response = null;
		try{
			SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
			qb.setTables(RequestCacheTable.TABLE_NAME);
			// The cursor is only tested for a first row. elementId must be non-null because
			// toString is called on it.
			response = qb.query(
				database, 
				new String[]{RequestCacheTable.ID}, 
				RequestCacheTable.ID+" = ?", 
				new String[]{elementId.toString()}, 
				null, 
				null, 
				null);
			return response.moveToNext();
		}finally{
			if(response!=null){
				response.close();
			}
		}
	}

	public static int clear(SQLiteDatabase database) {
		try{
			Log.d(RequestDao.class.getSimpleName(),"Deleting all "+RequestCacheTable.TABLE_NAME);
			return database.delete(RequestCacheTable.TABLE_NAME, null, null);
		}catch(SQLException e){
			throw new DataAccessException("An error occurred while flushing cache information.", e);
		}
	}
	
	/**
	 * The content_uri must match exactly as a string. The return value is the number of rows
	 * removed, which is 0 if none match.
	 */
	public static int cleanUrl(String url, SQLiteDatabase database) {
		try{
			int deletedRowCount = database.delete(RequestCacheTable.TABLE_NAME, RequestCacheTable.CONTENT_URI + "=?", new String[]{url});
			Log.d(RequestDao.class.getSimpleName(),"cleanUrl() "+url+" ON TABLE "+RequestCacheTable.TABLE_NAME+", deleted rows:"+deletedRowCount);
			return deletedRowCount	;
		}catch(SQLException e){
			throw new DataAccessException("An error occurred while flushing cache information, url:"+url, e);
		}
	}
	
	/**
	 * getCount makes the query run at once, so query errors are wrapped here. The open cursor is
	 * then handed to the caller.
	 */
	static Cursor list(SQLiteDatabase database) {
		try{
			Cursor queryCursor = database.query(RequestCacheTable.TABLE_NAME, null, null, null, null, null, null);
			Log.d(RequestCacheTable.class.getSimpleName(),"list all "+RequestCacheTable.TABLE_NAME+" : "+queryCursor.getCount());
			return queryCursor;
		}catch(Exception e){
			throw new DataAccessException("An error occurred while querying cache information.", e);
		}
	}
	
	public static Cursor queryPaginatedRequest(SQLiteDatabase database, String contentUri) {
		return queryRequest(database, contentUri, RequestCacheTable.CACHE_PAGE + " is not null");
	}

	public static Cursor queryNonPaginatedRequest(SQLiteDatabase database, String contentUri) {
		return queryRequest(database, contentUri, RequestCacheTable.CACHE_PAGE + " is null");
	}
	
	public static Cursor queryRequest(SQLiteDatabase database,String contentUri) {
		return database.query(RequestCacheTable.TABLE_NAME, null, RequestCacheTable.CONTENT_URI + " =?", 
				new String[] { contentUri }, null, null, null);
	}

	/**
	 * page_arg is joined straight into the WHERE clause. The two callers above pass only fixed
	 * null checks on cache_page.
	 */
	private static Cursor queryRequest(SQLiteDatabase database, String contentUri, String page_arg) {
		
		return database.query(RequestCacheTable.TABLE_NAME, null, RequestCacheTable.CONTENT_URI + " = ? and "+page_arg, 
				new String[] {contentUri }, null, null, null);
	}
}
