package com.zenbefen.provider.interceptor.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.util.Base64;

import com.zenbefen.provider.interceptor.ContentProviderContext;

import java.util.regex.Pattern;

/**
 * Keeps a local cache in step with a remote resource around a delegate query.
 * <p>
 * beforeQuery takes the pagination parameter off the uri, appends the cacheId parameter (the
 * delegates select their rows with it) and, when the caching strategy says so, synchronizes the
 * cache or downloads a page. Pagination: ALL reloads from page 1, NEXT downloads the page after the
 * last one downloaded for this cache id (kept in the pagination preferences), no parameter
 * synchronizes the whole resource. Errors go to the synchronization strategy's onError, never to
 * the caller; afterQuery passes the cursor through after().
 */
public abstract class CacheInterceptor {
	/**
	 * A package-qualified name, unlikely to clash with the uri's own parameters.
	 */
	private static final String CACHE_ID_PARAMETER = "com.zenbefen.provider.interceptor.cache.CacheInterceptor.cacheId";
	private static final String PAGINATION_PARAMETER = "com.zenbefen.provider.interceptor.cache.pagination";
	private static final String PAGINATION_ALL = "ALL";
	private static final String PAGINATION_NEXT = "NEXT";
	static final String PREFERENCES_FILE = "com_zenbefen_provider_interceptor_cache_CACHE_PAGINATION_PREFERENCES_FILE";

	private final String mRemoteUrl;
	/**
	 * Once computed, this id is kept for every later query of this interceptor.
	 */
	private String mCacheId;
	private CachingStrategy mCachingStrategy;
	private SynchronizationStrategy mSynchronizationStrategy;

	/**
	 * @param cacheId null to use the default one, the Base64 of the content uri without its
	 *                pagination parameter (CacheManager computes it the same way).
	 */
	public CacheInterceptor(String remoteUrl, String cacheId) {
		mRemoteUrl = remoteUrl;
		mCacheId = cacheId;
	}

	public abstract SynchronizationStrategy onCreateSynchronizationStrategy(ContentProviderContext context);

	public abstract CachingStrategy onCreateCachingStrategy(ContentProviderContext context);

	public void onCreate(ContentProviderContext context) {
		// Must run before beforeQuery, which uses both strategies without a null check.
		mCachingStrategy = onCreateCachingStrategy(context);
		mSynchronizationStrategy = onCreateSynchronizationStrategy(context);
	}

	public void beforeQuery(ContentProviderContext context) {
		String uri = context.uri.toString();
		String pagination = context.uri.getQueryParameter(PAGINATION_PARAMETER);
		// Removed before the id is computed, so ALL, NEXT and no pagination share one cache id.
		uri = removeQueryParameter(uri, PAGINATION_PARAMETER);
		if (mCacheId == null) {
			// URL_SAFE, NO_PADDING and NO_WRAP leave no '+', '/', '=' or newline, so the id fits a
			// query value and a preferences key.
			mCacheId = Base64.encodeToString(uri.getBytes(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
		}
		// Appended with '&' when the uri already has a query string, '?' otherwise.
		context.uri = Uri.parse(uri + (uri.contains("?") ? "&" : "?") + CACHE_ID_PARAMETER + "=" + mCacheId);

		SharedPreferences preferences = context.context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
		String pageKey = getCachePageKey(mCacheId);
		boolean updated = false;
		try {
			if (PAGINATION_NEXT.equals(pagination)) {
				// The count starts at 0, so the first NEXT downloads page 1. After ALL (stored 1),
				// NEXT downloads page 2.
				int page = preferences.getInt(pageKey, 0) + 1;
				updated = mSynchronizationStrategy.downloadPage(context, getRemoteUrl(context), page);
				// Stored even when downloadPage returns false. If it throws, the count is not
				// stored, so the next NEXT asks for the same page.
				preferences.edit().putInt(pageKey, page).commit();
			} else if (!mCachingStrategy.isUpToDate(context, mCacheId)) {
				if (PAGINATION_ALL.equals(pagination)) {
					updated = mSynchronizationStrategy.downloadPage(context, getRemoteUrl(context), 1);
					preferences.edit().putInt(pageKey, 1).commit();
				} else {
					updated = mSynchronizationStrategy.synchronize(context, getRemoteUrl(context));
				}
			}
		} catch (Throwable e) {
			mSynchronizationStrategy.onError(context, e);
		}
		// Also runs after an error, with updated false.
		mCachingStrategy.cacheUpdateFinished(context, mCacheId, updated);
	}

	public Cursor afterQuery(ContentProviderContext context, Cursor cursor) {
		return after(context, cursor);
	}

	/**
	 * Called with the delegate's result; returns it unchanged unless overridden.
	 */
	public <T> T after(ContentProviderContext context, T data) {
		return data;
	}

	public String getRemoteUrl(ContentProviderContext context) {
		return context.expand(mRemoteUrl);
	}

	public String getCacheId() {
		return mCacheId;
	}

	private static String getCachePageKey(String cacheId) {
		return cacheId + "_PAGE";
	}

	/**
	 * Removes name=value from the query string, e.g. "a?x=1&name=ALL" gives "a?x=1" and "a?name=ALL"
	 * gives "a".
	 */
	private static String removeQueryParameter(String uri, String name) {
		// Also "a?name=ALL&x=1" gives "a?x=1": the '&' after the value goes with it, and a
		// trailing '?' or '&' is then removed.
		return uri.replaceAll("([?&])" + Pattern.quote(name) + "=[^&#]*&?", "$1").replaceAll("[?&]$", "");
	}
}
