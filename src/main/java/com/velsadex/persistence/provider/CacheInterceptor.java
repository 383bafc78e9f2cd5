package com.velsadex.persistence.provider;

import android.content.Context;

/**
 * The provider calls execute on each returned interceptor until one returns null.
 */
public interface CacheInterceptor {

	/**
	 * Implement this method to take part in the cache management of a query.<p>
	 * 
	 * Interceptors form a chain of responsibility: each one returns the next interceptor 
	 * to execute, or <code>null</code> to end the chain.
	 * 
	 */
	public CacheInterceptor execute(Context c, CachingContext cacheContext);
}
