/*
 * Dispatches content provider calls for the init authority to InitContentProviderDelegate. A
 * matched query checks and copies the device parameters into placeholders, builds an
 * InitCacheInterceptor for the expanded URL, runs its before step, reads the delegate's cursor and
 * returns it through the interceptor's after step. Update, insert, delete and type requests are
 * not routed.
 */
package com.calvalin.illico.mobile.provider.delegate;

import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.zenbefen.provider.interceptor.ContentProviderContext;

import java.lang.annotation.Annotation;

public class InitContentProviderDelegateRouter {
	/**
	 * UriMatcher compares path segments only, so the query string with the device parameters plays
	 * no part in matching.
	 */
	static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	private InitContentProviderDelegate mDelegate;

	static {
		URI_MATCHER.addURI(InitContentProviderDelegate.CONTENT_PROVIDER_AUTHORITY, "init", 1);
	}

	public InitContentProviderDelegateRouter(InitContentProviderDelegate delegate) {
		mDelegate = delegate;
	}

	public Cursor query(Context context,Uri uri,String[] projection,String selection,String[] selectionArgs,String sortOrder)
	{
		switch (URI_MATCHER.match(uri)) {
		case 1: 
		{
			final ContentProviderContext delegateContext = new ContentProviderContext(context, uri, projection, selection, selectionArgs, sortOrder, null);
			// Both parameters are required; a missing one produces the same "not mapped" error as
			// an unknown URI.
			if(delegateContext.uri.getQueryParameter("deviceHint")==null || delegateContext.uri.getQueryParameter("deviceId")==null)
			{
				throw new IllegalArgumentException(String.format("@Query URI %s is not mapped by content provider delegate %s", uri, mDelegate.getClass()));
			}
			delegateContext.placeholders.put("deviceId",delegateContext.uri.getQueryParameter("deviceId"));
			delegateContext.placeholders.put("deviceHint",delegateContext.uri.getQueryParameter("deviceHint"));
			// An annotation instance is built by hand so the interceptor's remote URL holds the
			// real device values instead of the template.
			InitCacheInterceptor initCacheInterceptor = new InitCacheInterceptor(new InitCacheInterceptor.Interceptor() {
				@Override
				public Class<? extends Annotation> annotationType() {
					return InitCacheInterceptor.Interceptor.class;
				}
				@Override
				public String value() {
					return delegateContext.expand("init?deviceId={deviceId}&deviceHint={deviceHint}");
				}
			});
			// Order matters: the interceptor is created, may refresh the cache in beforeQuery,
			// then the delegate reads the table, and afterQuery wraps that cursor.
			initCacheInterceptor.onCreate(delegateContext);
			initCacheInterceptor.beforeQuery(delegateContext);
			Cursor cursor = mDelegate.getInitProperties((String)delegateContext.placeholders.get("deviceId"),(String)delegateContext.placeholders.get("deviceHint"));
			return initCacheInterceptor.afterQuery(delegateContext, cursor);
		}
		}

		// Reached for any URI the matcher does not recognise.
		throw new IllegalArgumentException(String.format("@Query URI %s is not mapped by content provider delegate %s", uri, mDelegate.getClass()));
	}

	public int update(Context context,Uri uri, ContentValues values,String selection, String[] selectionArgs)
	{
		// No update paths are registered, so every update throws.
		switch (URI_MATCHER.match(uri)) {
		}
		throw new IllegalArgumentException(String.format("Update URI %s is not mapped by content provider delegate %s", uri, mDelegate.getClass()));
	}

	public Uri insert(Context context,Uri uri, ContentValues values)
	{
		// Inserts are not supported; null is returned without touching storage.
		return null;
	}

	public int delete(Context context,Uri uri, String selection,String[] selectionArgs)
	{
		// Deletes report zero rows affected.
		return 0;
	}

	public String getType(Context context,Uri uri)
	{
		// No MIME type is declared for any URI.
		return null;
	}

	@SuppressWarnings("unchecked")
	private <T> T convert(String value, Class<T> clazz) {
		Number result = 0;
		if (clazz.equals(Integer.class)){
			result = Integer.parseInt(value);
		} else if (clazz.equals(Long.class)){
			result = Long.parseLong(value);
		} else if (clazz.equals(Float.class)){
			result = Float.parseFloat(value);
		} else if (clazz.equals(Double.class)){
			result = Double.parseDouble(value);
		} else {
			throw new IllegalArgumentException(String.format("Unable to convert string '%s' to type %s.", value, clazz.getName()));
		}

		return (T) result;
	}
}
