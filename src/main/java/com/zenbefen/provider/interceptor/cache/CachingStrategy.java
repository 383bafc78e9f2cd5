/*
 * Decides whether the data under a cache id is current, and is told when its refresh finishes.
 */
package com.zenbefen.provider.interceptor.cache;

import com.zenbefen.provider.interceptor.ContentProviderContext;

public interface CachingStrategy {
	boolean isUpToDate(ContentProviderContext context, String cacheId);

	void cacheUpdateFinished(ContentProviderContext context, String cacheId, boolean hasBeenUpdated);
}
