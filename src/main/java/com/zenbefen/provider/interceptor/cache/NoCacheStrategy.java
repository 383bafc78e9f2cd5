/*
 * Reports every cache id as up to date and ignores finished-update notices.
 */
package com.zenbefen.provider.interceptor.cache;

import com.zenbefen.provider.interceptor.ContentProviderContext;

public class NoCacheStrategy implements CachingStrategy {
	@Override
	public boolean isUpToDate(ContentProviderContext context, String cacheId) {
		return true;
	}

	/**
	 * No state is kept, so this notice has no effect.
	 */
	@Override
	public void cacheUpdateFinished(ContentProviderContext context, String cacheId, boolean hasBeenUpdated) {
	}
}
