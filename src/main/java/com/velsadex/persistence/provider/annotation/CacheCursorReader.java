/*
 * Reads request_cache columns by name from the cursor's current row, passing type conversion to
 * CursorReader. The cursor must already sit on a row, as it does after the strategies'
 * moveToFirst.
 */
package com.velsadex.persistence.provider.annotation;

import android.database.Cursor;

import com.velsadex.persistence.provider.CursorReader;
import com.velsadex.persistence.provider.RequestCacheTable;

public class CacheCursorReader {

	public static Long getExpirationDate(Cursor queryCursor) {
		return CursorReader.getLong(queryCursor, RequestCacheTable.CACHE_EXPIRATION_DATE);
	}

	public static Integer getPage(Cursor queryCursor){
		return CursorReader.getInt(queryCursor, RequestCacheTable.CACHE_PAGE);
	}
	
	public static String getContentUri(Cursor queryCursor){
		return CursorReader.getString(queryCursor, RequestCacheTable.CONTENT_URI);
	}
	
	public static Long getUpdatedDate(Cursor queryCursor) {
		return CursorReader.getLong(queryCursor, RequestCacheTable.UPDATED_DATE);
	}

}
