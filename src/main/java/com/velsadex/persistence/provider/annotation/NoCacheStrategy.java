/*
 * Strategy with no caching: requiresCacheUpdate always asks for a refetch, and
 * updateCacheInformation stores nothing and returns null.
 */
package com.velsadex.persistence.provider.annotation;

import android.content.Context;

import com.velsadex.persistence.provider.CachingContext;

public class NoCacheStrategy implements CacheExpirationStrategy {

	@Override
	public boolean requiresCacheUpdate(Context context,
			CachingContext interceptorContext) {
		return true;
	}
	
	@Override
	public Long updateCacheInformation(Context context,
			CachingContext interceptorContext) {
		return null;
	}

}
