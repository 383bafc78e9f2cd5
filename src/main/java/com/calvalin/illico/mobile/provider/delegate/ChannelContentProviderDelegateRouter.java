/*
 * Dispatches content-provider calls for the channel authority to ChannelContentProviderDelegate by
 * matching the URI against a static UriMatcher. Only query has a route. A channels/<segment> URI
 * puts the segment into a ContentProviderContext as the channelId placeholder and then calls the
 * delegate with it, the projection and the sort order. update throws for every URI, insert and
 * getType return null, and delete returns 0, because their switches have only a default branch.
 */
package com.calvalin.illico.mobile.provider.delegate;

import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.zenbefen.provider.interceptor.ContentProviderContext;

import java.util.List;

public class ChannelContentProviderDelegateRouter {

	/**
	 * Filled once when the class loads. The "*" matches exactly one segment of any text, so
	 * channels/12 matches, while channels alone or channels/12/x returns NO_MATCH.
	 */
	static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	
	
	private static final int LOCAL_BY_NETWORK = 1;
	static {
		URI_MATCHER.addURI(ChannelContentProviderDelegate.CONTENT_PROVIDER_AUTHORITY, "channels/*", LOCAL_BY_NETWORK);
	}

	private ChannelContentProviderDelegate mDelegate;

	public ChannelContentProviderDelegateRouter(ChannelContentProviderDelegate delegate) {
		mDelegate = delegate;
	}

	public Cursor query(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		int matchValue = URI_MATCHER.match(uri);
		switch (matchValue) {
			case LOCAL_BY_NETWORK: {
				ContentProviderContext contentProviderContext = new ContentProviderContext(context, uri, projection, selection, selectionArgs, sortOrder, null);
				List<String> pathSegments = uri.getPathSegments();
				// For .../channels/12 the path segments are ["channels", "12"], so index 1 is the
				// id. It passes through the context's placeholder map before reaching the
				// delegate.
				contentProviderContext.placeholders.put("channelId", pathSegments.get(1));
				return mDelegate.getChannelsByNetworkId(contentProviderContext.placeholders.get("channelId"), contentProviderContext.projection, contentProviderContext.sortOrder);
			}
			default: {
				// Any URI without a route fails here with the URI and the delegate class in the
				// message.
				throw new IllegalArgumentException(String.format("@Query URI %s is not mapped by content provider delegate %s", uri, mDelegate.getClass()));
			}
		}
	}

	public int update(Context context, Uri uri, ContentValues contentValues, String selection,  String[] selectionArgs) {
		// This switch has no case labels, so every URI takes the default branch and throws.
		switch (URI_MATCHER.match(uri)) {
			default: {
				throw new IllegalArgumentException(String.format("Update URI %s is not mapped by content provider delegate %s", uri, mDelegate.getClass()));
			}
		}
	}

	public Uri insert(Context context, Uri uri, ContentValues values) {
		// insert, delete and getType likewise have only a default branch, so they return null, 0
		// or null without calling the delegate.
		switch (URI_MATCHER.match(uri)) {
			default: {
				return null;
			}
		}
	}

	public int delete(Context context, Uri uri, String selection, String[] selectionArgs) {
		switch (URI_MATCHER.match(uri)) {
			default: {
				return 0;
			}
		}
	}

	public String getType(Context context, Uri uri) {
		switch (URI_MATCHER.match(uri)) {
		default: {
			return null;
		}
	}
	}

	@SuppressWarnings("unchecked")
	private <T> T convert(String stringValue, Class<T> clazz) {
		Object returnValue = stringValue;
		if (clazz.equals(Integer.class)) {
			try {
				returnValue = Integer.parseInt(stringValue);
			} catch (NumberFormatException nfex) {
				// For now just throw the exception.
				throw nfex;
			}

		} else if (clazz.equals(Long.class)) {
			try {
				returnValue = Long.parseLong(stringValue);
			} catch (NumberFormatException nfex) {
				// For now just throw the exception.
				throw nfex;
			}

		} else if (clazz.equals(Float.class)) {
			try {
				returnValue = Float.parseFloat(stringValue);
			} catch (NumberFormatException nfex) {
				// For now just throw the exception.
				throw nfex;
			}

		} else if (clazz.equals(Double.class)) {
			try {
				returnValue = Double.parseDouble(stringValue);
			} catch (NumberFormatException nfex) {
				// For now just throw the exception.
				throw nfex;
			}

		} else {
			throw new IllegalArgumentException(String.format("Unable to convert string '%s' to type %s.", stringValue, clazz.getName()));
		}
		return (T) returnValue;
	}
}
