package com.calvalin.illico.mobile.provider.delegate;

import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.zenbefen.provider.interceptor.ContentProviderContext;

import java.util.List;

public class MediaContentProviderDelegateRouter {
	/**
	 * Static, so the patterns are registered once for every router instance.
	 */
	static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	private MediaContentProviderDelegate mDelegate;

	static {
		// "*" matches exactly one segment, so "content/12" matches but "content/12/extra" does
		// not.
		URI_MATCHER.addURI(MediaContentProviderDelegate.CONTENT_PROVIDER_AUTHORITY, "content/*", 1);
		URI_MATCHER.addURI(MediaContentProviderDelegate.CONTENT_PROVIDER_AUTHORITY, "bundle/*", 2);
	}

	public MediaContentProviderDelegateRouter(MediaContentProviderDelegate delegate) {
		mDelegate = delegate;
	}

	public Cursor query(Context context,Uri uri,String[] projection,String selection,String[] selectionArgs,String sortOrder)
	{
		switch (URI_MATCHER.match(uri)) {
		case 2 : 
		{
			ContentProviderContext delegateContext = new ContentProviderContext(context, uri, projection, selection, selectionArgs, sortOrder, null);
			List<String> segments = uri.getPathSegments();
			delegateContext.placeholders.put("mediaId",segments.get(1));
			return mDelegate.getBundleById(delegateContext.placeholders.get("mediaId"),delegateContext.projection,delegateContext.selection,delegateContext.selectionArgs,delegateContext.sortOrder);
		}
		case 1: 
		{
			ContentProviderContext delegateContext = new ContentProviderContext(context, uri, projection, selection, selectionArgs, sortOrder, null);
			List<String> segments = uri.getPathSegments();
			delegateContext.placeholders.put("mediaId",segments.get(1));
			return mDelegate.getMediaById(delegateContext.placeholders.get("mediaId"),delegateContext.projection,delegateContext.selection,delegateContext.selectionArgs,delegateContext.sortOrder);
		}
		}

		// Any URI outside the two patterns ends up here, as well as the unmatched case.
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
		// Inserts are not supported; null is returned.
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
