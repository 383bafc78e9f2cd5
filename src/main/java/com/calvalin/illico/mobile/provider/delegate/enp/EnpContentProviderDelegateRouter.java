/*
 * Routes content-provider queries under one authority to a delegate, wrapping each call in a cache
 * interceptor built fresh for that query. A static UriMatcher maps four path patterns to integer
 * codes, and query switches on the code. Each branch builds a ContentProviderContext, fills its
 * placeholders from the URI and creates the matching interceptor from an expanded path. It then
 * calls onCreate and beforeQuery, gets a Cursor from the delegate and returns whatever afterQuery
 * gives back for it. Unmatched query URIs and all update URIs throw IllegalArgumentException.
 */
package com.calvalin.illico.mobile.provider.delegate.enp;

import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.zenbefen.provider.interceptor.ContentProviderContext;

import java.util.List;

public class EnpContentProviderDelegateRouter {

	/**
	 * Supplies the Cursor for every matched query; it is set once in the constructor and only read
	 * afterwards.
	 */
	private EnpContentProviderDelegate mDelegate;
	
	public EnpContentProviderDelegateRouter(EnpContentProviderDelegate delegate) {
		mDelegate = delegate;
	}
	
	/**
	 * Shared by all instances; the codes 1 to 4 are the case labels in query, so changing a code
	 * here means changing the matching case too.
	 */
	static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		URI_MATCHER.addURI("com.calvalin.illico.mobile.provider.delegate.ENP", "search/linear", 2);
		// Each wildcard matches exactly one path segment, so recordings/completed/42 matches but
		// recordings/completed does not.
		URI_MATCHER.addURI("com.calvalin.illico.mobile.provider.delegate.ENP", "recordings/*/*", 1);
		URI_MATCHER.addURI("com.calvalin.illico.mobile.provider.delegate.ENP", "channels", 4);
		URI_MATCHER.addURI("com.calvalin.illico.mobile.provider.delegate.ENP", "terminals", 3);
	}
	
	/**
	 * Parses stringValue into the boxed type named by clazz, e.g. convert("42", Long.class) gives
	 * 42L; the unchecked cast holds because each branch stores a value of exactly that class. Any
	 * other class throws IllegalArgumentException, and unparsable text throws
	 * NumberFormatException from the parse call.
	 */
	@SuppressWarnings("unchecked")
	private <T> T convert(String stringValue, Class<T> clazz) {
		Number result;

		if (clazz.equals(Integer.class))
			result = Integer.parseInt(stringValue);
		else if (clazz.equals(Long.class))
			result = Long.parseLong(stringValue);
		else if (clazz.equals(Float.class))
			result = Float.parseFloat(stringValue);
		else if (clazz.equals(Double.class))
			result = Double.parseDouble(stringValue);
		else {
			throw new IllegalArgumentException(String.format("Unable to convert string '%s' to type %s.", stringValue, clazz.getName()));
		}
		
		return ((T)result);
	}
	
	public int delete(Context context, Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	public String getType(Context context, Uri uri) {
		return null;
	}

	public Uri insert(Context context, Uri uri, ContentValues values) {
		return null;
	}

	public Cursor query(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		Cursor routerResult;
		// A URI not registered above, including one with an extra or missing segment, yields
		// NO_MATCH (-1) and falls to the default branch.
		int uriMatch = URI_MATCHER.match(uri);
		switch (uriMatch) {
		case 1:
			
			ContentProviderContext contentProviderContext1 = new ContentProviderContext(context, uri, projection, selection, selectionArgs, sortOrder, null);
			// Path segments exclude the authority, so for recordings/completed/42 index 0 is
			// recordings, 1 is completed (status) and 2 is 42 (terminalId).
			List<String> enpRecordingStatus = uri.getPathSegments();
			
			contentProviderContext1.placeholders.put("status", enpRecordingStatus.get(1));
			contentProviderContext1.placeholders.put("terminalId", enpRecordingStatus.get(2));
			
			// The placeholders are filled first because the template given to expand names
			// {status} and {terminalId}.
			EnpRecordingListCacheInterceptor lEnpRecordingListCacheInterceptor = new EnpRecordingListCacheInterceptor(new ConcreteEnpRecordingListCacheInterceptor$Interceptor(contentProviderContext1.expand("recordings/{status}/{terminalId}")));
			// Order matters: onCreate and beforeQuery run before the delegate is asked for data,
			// and afterQuery receives the delegate's Cursor and supplies the value returned to the
			// caller.
			lEnpRecordingListCacheInterceptor.onCreate(contentProviderContext1);
			lEnpRecordingListCacheInterceptor.beforeQuery(contentProviderContext1);
			Cursor cursor2 = mDelegate.getRecordings(contentProviderContext1.placeholders.get("status") , contentProviderContext1.placeholders.get("terminalId") , contentProviderContext1.sortOrder);
			
			routerResult = lEnpRecordingListCacheInterceptor.afterQuery(contentProviderContext1, cursor2);
			break;
		  
		case 2:
			
			ContentProviderContext contentProviderContext2 = new ContentProviderContext(context, uri, projection, selection, selectionArgs, sortOrder, null);
			// A search URI without a keywords query parameter gets the same message as an unmapped
			// URI; an empty value such as ?keywords= passes this check.
			if (contentProviderContext2.uri.getQueryParameter("keywords") == null)
				throw new IllegalArgumentException(String.format("@Query URI %s is not mapped by content provider delegate %s", uri, mDelegate.getClass()));

			contentProviderContext2.placeholders.put("keywords", contentProviderContext2.uri.getQueryParameter("keywords"));
			
			EnpLinearContentListCacheInterceptor lEnpLinearContentListCacheInterceptor = new EnpLinearContentListCacheInterceptor(new ConcreteEnpLinearContentListCacheInterceptor$Interceptor(contentProviderContext2.expand("/search/linear?keywords={keywords}")));
			lEnpLinearContentListCacheInterceptor.onCreate(contentProviderContext2);
			lEnpLinearContentListCacheInterceptor.beforeQuery(contentProviderContext2);
			Cursor cursor = mDelegate.getSearchContent( contentProviderContext2.placeholders.get("keywords") , contentProviderContext2.projection , contentProviderContext2.selection , contentProviderContext2.selectionArgs ,contentProviderContext2.sortOrder);
			
			routerResult = lEnpLinearContentListCacheInterceptor.afterQuery(contentProviderContext2, cursor);
			break;
		 
		case 3:
			
			ContentProviderContext contentProviderContext3 = new ContentProviderContext(context, uri, projection, selection, selectionArgs, sortOrder, null);
			// getTerminals takes no arguments, so projection, selection and sort order reach only
			// the interceptor through the context.
			EnpTerminalListCacheInterceptor lEnpTerminalListCacheInterceptor = new EnpTerminalListCacheInterceptor(new ConcreteEnpTerminalListCacheInterceptor$Interceptor(contentProviderContext3.expand("terminals/recorders")));
			lEnpTerminalListCacheInterceptor.onCreate(contentProviderContext3);
			lEnpTerminalListCacheInterceptor.beforeQuery(contentProviderContext3);
			Cursor cursor3 = mDelegate.getTerminals();
			routerResult = lEnpTerminalListCacheInterceptor.afterQuery(contentProviderContext3, cursor3);
			break;
			
		case 4:
			
			ContentProviderContext contentProviderContext4 = new ContentProviderContext(context, uri, projection, selection, selectionArgs, sortOrder, null);
			EnpChannelListCacheInterceptor lEnpChannelListCacheInterceptor = new EnpChannelListCacheInterceptor(new ConcreteEnpChannelListCacheInterceptor$Interceptor(contentProviderContext4.expand("channels/user/tv?recordableOnly=true")));
			lEnpChannelListCacheInterceptor.onCreate(contentProviderContext4);
			lEnpChannelListCacheInterceptor.beforeQuery(contentProviderContext4);
			Cursor cursor4 = mDelegate.getChannels();
			routerResult = lEnpChannelListCacheInterceptor.afterQuery(contentProviderContext4, cursor4);
			break;
		default: 
			throw new IllegalArgumentException(String.format("@Query URI %s is not mapped by content provider delegate %s", uri, mDelegate.getClass()));
		}
		return routerResult;
	}

	public int update(Context context, Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int uriMatch = URI_MATCHER.match(uri);
		// The switch has only a default branch, so every URI, even one URI_MATCHER recognises,
		// throws IllegalArgumentException.
		switch (uriMatch) {
		default: 
			throw new IllegalArgumentException(String.format("Update URI %s is not mapped by content provider delegate %s", uri, mDelegate.getClass()));
		}
	}
}
