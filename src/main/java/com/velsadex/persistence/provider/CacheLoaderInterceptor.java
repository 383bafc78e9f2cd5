package com.velsadex.persistence.provider;

import android.content.Context;

/**
 * This is a template class that fetches updated data and writes it to the cache. It handles the
 * transaction and the cache information update in a generic fashion: subclasses only fetch the data
 * and store it.
 * 
 * @param <K> Type of the fetched data
 */
public abstract class CacheLoaderInterceptor<K> implements CacheInterceptor {
	
	@Override
	public CacheInterceptor execute(Context c, CachingContext cacheContext) {
		CacheInterceptor nextInChain;
		try {
			// Fetching happens before the transaction starts, so a failed fetch leaves the
			// database untouched.
			K objectsToPersist = fetchUpdatedData(c, cacheContext);
			//Update the cache information
			cacheContext.getDatabase().beginTransaction();
			// The cache information and the contents are written in one transaction, so a failure
			// rolls back both.
			updateCacheInfo(c, cacheContext);
			//Update the cache contents
			nextInChain = updateCachedContents(c, cacheContext, objectsToPersist);
			cacheContext.getDatabase().setTransactionSuccessful();
		} finally {
			// Ending the transaction without setTransactionSuccessful rolls it back; the exception
			// still propagates.
			if(cacheContext.getDatabase().inTransaction()){
				cacheContext.getDatabase().endTransaction();
			} 
		}
		return nextInChain;
	}
	
	private Long updateCacheInfo(Context c, CachingContext cacheContext) {
		//Update the cache information
		return cacheContext.getCacheExpirationStrategy().updateCacheInformation(c, cacheContext);
	}

	
	protected abstract K fetchUpdatedData(final Context c, final CachingContext cacheContext);
	
	protected abstract CacheInterceptor updateCachedContents(final Context c, final CachingContext cacheContext, final K objectsToPersist);
}
