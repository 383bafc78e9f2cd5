/*
 * Cache strategy under which fetched content stays valid with no time limit. requiresCacheUpdate
 * reads the request_cache row for the context's URI through RequestDao. It asks for a refetch only
 * when no row exists, the row has no update time, or a later page is requested than the one
 * cached. updateCacheInformation writes the URI, id, page and current clock time back with
 * insertOrUpdate. setClock swaps the time source.
 */
package com.velsadex.persistence.provider.annotation;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteQueryBuilder;

import com.velsadex.persistence.DataAccessException;
import com.velsadex.persistence.provider.CachingContext;
import com.velsadex.persistence.provider.Clock;
import com.velsadex.persistence.provider.ClockImpl;
import com.velsadex.persistence.provider.RequestCacheTable;
import com.velsadex.persistence.provider.RequestDao;

public class NeverExpiresCacheStrategy implements CacheExpirationStrategy {

	private Clock clock = new ClockImpl();
	
	public NeverExpiresCacheStrategy(){
	}
	
	@Override
	public boolean requiresCacheUpdate(Context context, CachingContext interceptorContext) {
		
		boolean requiresCacheUpdate;
		
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(RequestCacheTable.TABLE_NAME);
	
		Cursor queryCursor=null;
		try{
			// A null requested page reads only rows whose cache_page is null, so unpaginated and
			// paginated records for one URI are judged apart.
			if(interceptorContext.getRequestedPage()==null){
				queryCursor = RequestDao.queryNonPaginatedRequest(interceptorContext.getDatabase(),interceptorContext.getContentUri().toString());
			}else{
				queryCursor = RequestDao.queryPaginatedRequest(interceptorContext.getDatabase(),interceptorContext.getContentUri().toString());
			}
			// Only the first matching row is looked at.
			if (!queryCursor.moveToFirst()){
				requiresCacheUpdate = true;
			}else{
				Long updateDate = CacheCursorReader.getUpdatedDate(queryCursor);
				if(updateDate==null){
					requiresCacheUpdate = true;
				}else{
					Integer cachedPage = CacheCursorReader.getPage(queryCursor);
					// An unpaginated record that has an update time is never stale under this
					// strategy.
					if(cachedPage==null){
						requiresCacheUpdate = false;
					}else{
						// Example: cached page 2 and requested page 3 gives 2 < 3, so it
						// refetches; requested page 2 gives false and the cache is used.
						requiresCacheUpdate = cachedPage < interceptorContext.getRequestedPage();
					}
				}
			}
		}catch(SQLException e){
			throw new DataAccessException("An error occurred while verifiying cache age. Unable to fetch requested contents.", e);
		}finally{
			if(queryCursor!=null){
				queryCursor.close();
			}
		}
		return requiresCacheUpdate;

	}
	
	@Override
	public Long updateCacheInformation(
			Context context, CachingContext interceptorContext) {
		
		ContentValues values = new ContentValues();
		values.put(RequestCacheTable.CONTENT_URI, 			interceptorContext.getContentUri().toString());
		// The context's cache id chooses between update and insert in insertOrUpdate; a null id
		// always inserts a new row.
		values.put(RequestCacheTable.ID, 					interceptorContext.getRequestCacheId());
		values.put(RequestCacheTable.CACHE_PAGE, 			interceptorContext.getRequestedPage());
		values.put(RequestCacheTable.UPDATED_DATE,			clock.now());
		
		Long rowId = RequestDao.insertOrUpdate(interceptorContext.getDatabase(),values);
		return rowId;
	}


	public void setClock(Clock clock) {
		this.clock = clock;
	}
}
