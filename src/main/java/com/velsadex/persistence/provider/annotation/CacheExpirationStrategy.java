/*
 * Strategy contract: requiresCacheUpdate decides whether to refetch contents, and
 * updateCacheInformation records the refresh, returning a row id.
 */
package com.velsadex.persistence.provider.annotation;

import android.content.Context;

import com.velsadex.persistence.provider.CachingContext;

public interface CacheExpirationStrategy{

	boolean requiresCacheUpdate(Context context, CachingContext interceptorContext);
	Long updateCacheInformation(Context context, CachingContext interceptorContext);
}
