package com.calvalin.illico.mobile.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.zenbefen.provider.interceptor.cache.MaxAgeCacheStrategy;
import com.velsadex.persistence.provider.ClockImpl;
import com.calvalin.illico.mobile.IllicoConfiguration;
import com.calvalin.illico.mobile.data.DatabaseHelper;

/**
 * The Class CacheManager.
 */
public final class CacheManager {

	/** The Constant CACHE_MANAGER_SERVICE. */
	public static final String CACHE_MANAGER_SERVICE = "CACHE_MANAGER_SERVICE";

	/** The database helper. */
	private final DatabaseHelper databaseHelper;

	/**
	 * Instantiates a new cache manager.
	 *
	 * @param dbHelper the db helper
	 */
	public CacheManager(final DatabaseHelper dbHelper) {
		if (dbHelper == null) {
			throw new IllegalArgumentException("DatabaseHelper must be instantiated");
		}
		this.databaseHelper = dbHelper;
	}

	/**
	 * Get the instance of the cache manager.
	 *  
	 * @param context the application context
	 *
	 * @return the instance
	 */
	public static CacheManager getInstance(final Context context) {
		CacheManager mgr = null;
		// You want to make sure that the Cache Service is retrieve in the most proper context
		mgr = (CacheManager) context.getSystemService(CACHE_MANAGER_SERVICE);
		if (mgr == null) {
			mgr = (CacheManager) context.getApplicationContext().getSystemService(CACHE_MANAGER_SERVICE);
		}
		if (mgr == null) {
			throw new IllegalStateException(CACHE_MANAGER_SERVICE + " cannot be found");
		}
		return mgr;
	}

	/**
	 * Checks if a cache is expired.
	 *
	 * @param context the context
	 * @param contentUri the content URI identifying the cached object
	 * @return true, if cache is expired
	 */
	public boolean isCacheExpired(final Context context, final String contentUri) {
		boolean isExpired = true;
		if (TextUtils.isEmpty(contentUri)) {
			throw new IllegalArgumentException("contentUri cannot be null or empty");
		}

		// The stored expiration key is derived from a URL-safe, unpadded, unwrapped Base64 form of
		// the URI, so this encoding must match the one used when the entry was written.
		final String cacheId = Base64.encodeToString(contentUri.getBytes(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
		final SharedPreferences preferences = context.getSharedPreferences("com_zenbefen_provider_interceptor_cache_CACHE_PAGINATION_PREFERENCES_FILE", 0);
		long expirationDate = preferences.getLong(MaxAgeCacheStrategy.getCacheExpirationKey(cacheId), -1L);

		// A stored value of -1 means no entry was recorded, which counts as expired.
		if (expirationDate != -1L) {
			// The configured cache duration is added to the stored value before comparing it with
			// the current time.
			expirationDate += IllicoConfiguration.getInstance().getCacheDurationInMillis();
			Long currentDate = new ClockImpl().now();
			isExpired = currentDate > expirationDate;
		}
		return isExpired;
	}

	/**
	 * Clear the cache of the Illico Application. Clearing the cache imply dropping all the tables of the database <br/>
	 */
	public void clearCache(final Context context) {
		final SQLiteDatabase database = DatabaseHelper.getInstance().getAppDefaultOpenHelper().getWritableDatabase();

		try {
			// Cache metadata is cleared before the tables are rebuilt, outside the transaction, so
			// it stays cleared even if the rebuild is rolled back.
			MaxAgeCacheStrategy.clearCacheMetadata(context);
			database.beginTransaction();
			databaseHelper.dropTables();
			databaseHelper.createTables();
			database.setTransactionSuccessful();
		} catch (final Exception e) {
			Log.e(getClass().getSimpleName(), "Caught exception while clearing the cache" + e.toString());
		} finally {
			// Without setTransactionSuccessful the transaction is ended as a rollback.
			if ((database != null) && (database.inTransaction())) {
				database.endTransaction();
			}
		}
	}
}
