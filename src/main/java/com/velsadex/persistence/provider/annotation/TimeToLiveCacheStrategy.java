/*
 * Abstract time-to-live cache strategy; a subclass supplies only the lifetime. requiresCacheUpdate
 * picks the paginated or unpaginated request_cache row for the context's URI and compares the
 * clock with its cache_expiration_date. When the expiry is not judged or not passed, it falls back
 * to comparing the cached page with the requested page. updateCacheInformation records the refresh
 * through RequestDao.insertOrUpdate, and setClock replaces the time source.
 */
package com.velsadex.persistence.provider.annotation;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.velsadex.persistence.DataAccessException;
import com.velsadex.persistence.provider.CacheValidationInterceptor;
import com.velsadex.persistence.provider.CachingContext;
import com.velsadex.persistence.provider.Clock;
import com.velsadex.persistence.provider.ClockImpl;
import com.velsadex.persistence.provider.RequestCacheTable;
import com.velsadex.persistence.provider.RequestDao;

public abstract class TimeToLiveCacheStrategy implements CacheExpirationStrategy {

	private Clock clock = new ClockImpl();
	
	public TimeToLiveCacheStrategy(){
	}
	
	@Override
	public boolean requiresCacheUpdate(
			Context context,
			CachingContext interceptorContext) {
		
		// The clock is read once, so every comparison below uses the same instant.
		long currentDate = clock.now();
		boolean requiresCacheUpdate;
		
		Cursor queryCursor=null;
		try{
			if(interceptorContext.getRequestedPage()==null){
				queryCursor = RequestDao.queryNonPaginatedRequest(interceptorContext.getDatabase(),interceptorContext.getContentUri().toString());
			}else{
				queryCursor = RequestDao.queryPaginatedRequest(interceptorContext.getDatabase(),interceptorContext.getContentUri().toString());
			}
			if (!queryCursor.moveToFirst()){
				requiresCacheUpdate = true;
			}else{
				// A row with no stored expiration is always refetched.
				if(queryCursor.isNull(queryCursor.getColumnIndex(RequestCacheTable.CACHE_EXPIRATION_DATE))){
					requiresCacheUpdate = true;
				}else{
					Long cacheExpirationDate = CacheCursorReader.getExpirationDate(queryCursor);
					Integer cachedPage = CacheCursorReader.getPage(queryCursor);
				
					// Only the unpaginated record or the first page carries the expiration, so
					// expiry is judged there or when the first page is requested; later pages use the page comparison below.
					if((cachedPage==null||cachedPage==CacheValidationInterceptor.FIRST_PAGE||interceptorContext.getRequestedPage()==CacheValidationInterceptor.FIRST_PAGE)&&currentDate>cacheExpirationDate){
						requiresCacheUpdate = true;
					}else{
						// Example: cached page 3 and requested page 2 with the expiry passed,
						// where neither is the first page. The time check is skipped and 3 < 2 is
						// false, so the cache is used.
						if(cachedPage==null){
							requiresCacheUpdate = false;
						}else{
							requiresCacheUpdate = cachedPage < interceptorContext.getRequestedPage();
						}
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
		// Only unpaginated or page-1 writes set the expiration. For later pages the column is left
		// out of values, so an update by id keeps the expiry already stored.
		if(interceptorContext.getRequestedPage()==null || interceptorContext.getRequestedPage()==1){
			values.put(RequestCacheTable.CACHE_EXPIRATION_DATE,	getExpirationDate(clock.now()));
		}
		// The update time is stamped on every write, whatever the page.
		values.put(RequestCacheTable.UPDATED_DATE,			clock.now());
		values.put(RequestCacheTable.CONTENT_URI, 			interceptorContext.getContentUri().toString());
		values.put(RequestCacheTable.ID, 					interceptorContext.getRequestCacheId());
		values.put(RequestCacheTable.CACHE_PAGE, 			interceptorContext.getRequestedPage());
		
		Long rowId = RequestDao.insertOrUpdate(interceptorContext.getDatabase(),values);
		return rowId;
	}

	/**
	 * This must be in the same unit as clock.now(), because the two are added together.
	 */
	protected abstract long getCacheDurationInMillis();
	
	/**
	 * Example: a reference time of 1,000,000 and a duration of 60,000 give an expiration of
	 * 1,060,000.
	 */
	public long getExpirationDate(long referenceDate) {
		return this.getCacheDurationInMillis()+referenceDate;
	}

	public void setClock(Clock clock) {
		this.clock = clock;
	}
	
	
}
