package com.zenbefen.provider.interceptor.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenbefen.provider.interceptor.ContentProviderContext;

import java.util.concurrent.TimeUnit;

/**
 * A cache id is up to date for maxAge after its last update. The time of the last update (ms) is
 * kept under getCacheExpirationKey(cacheId) in the pagination preferences file.
 */
public class MaxAgeCacheStrategy implements CachingStrategy {
	private final Clock mClock;
	private final long mMaxAgeInMillis;

	public MaxAgeCacheStrategy(Clock clock, long maxAge, TimeUnit unit) {
		mClock = clock;
		// Converted once, e.g. 5 MINUTES gives 300 000.
		mMaxAgeInMillis = unit.toMillis(maxAge);
	}

	public static String getCacheExpirationKey(String cacheId) {
		return cacheId + "_EXPIRATION";
	}

	/**
	 * Forgets every update time and page count, so every cache id is out of date.
	 */
	public static void clearCacheMetadata(Context context) {
		// Shares the file with CacheInterceptor's page counts, so those go too.
		getPreferences(context).edit().clear().commit();
	}

	@Override
	public boolean isUpToDate(ContentProviderContext context, String cacheId) {
		long lastUpdate = getPreferences(context.context).getLong(getCacheExpirationKey(cacheId), -1L);
		// -1 means never updated. The bound is inclusive: updated at 1 000 000 with 300 000 max
		// age, it is up to date through 1 300 000.
		return lastUpdate != -1L && mClock.currentTime() <= lastUpdate + mMaxAgeInMillis;
	}

	@Override
	public void cacheUpdateFinished(ContentProviderContext context, String cacheId, boolean hasBeenUpdated) {
		// Only an actual update records the time; otherwise the id stays out of date and the next
		// query tries again.
		if (hasBeenUpdated) {
			getPreferences(context.context).edit().putLong(getCacheExpirationKey(cacheId), mClock.currentTime()).commit();
		}
	}

	private static SharedPreferences getPreferences(Context context) {
		// The same file as CacheInterceptor's page counts.
		return context.getSharedPreferences(CacheInterceptor.PREFERENCES_FILE, Context.MODE_PRIVATE);
	}
}
