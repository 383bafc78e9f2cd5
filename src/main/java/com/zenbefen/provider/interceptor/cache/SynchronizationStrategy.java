/*
 * Contract for fetching data under a cache id, either whole or one page at a time, with an error
 * callback.
 */
package com.zenbefen.provider.interceptor.cache;

import com.zenbefen.provider.interceptor.ContentProviderContext;

public interface SynchronizationStrategy {
	boolean synchronize(ContentProviderContext context, String cacheId);

	boolean downloadPage(ContentProviderContext context, String cacheId, int page);

	void onError(ContentProviderContext context, Throwable exception);
}
