/*
 * Exposes the cached init configuration through a content provider authority, with the database
 * set up when the provider is created. Queries for "init" with device id and hint go through
 * InitCacheInterceptor, and the local table is then read.
 */
package com.calvalin.illico.mobile.provider.delegate;

import android.content.Context;
import android.database.Cursor;

import com.zenbefen.annotation.provider.delegate.ContentProvider;
import com.zenbefen.annotation.provider.delegate.Query;
import com.zenbefen.annotation.provider.delegate.UriPlaceholder;
import com.zenbefen.provider.delegate.ContentProviderDelegate;
import com.calvalin.illico.mobile.data.DatabaseHelper;
import com.calvalin.illico.mobile.data.dao.QueryBuilder;

@ContentProvider(authority = InitContentProviderDelegate.CONTENT_PROVIDER_AUTHORITY)
public class InitContentProviderDelegate implements ContentProviderDelegate {

	/**
	 * The router registers its URI matcher under this same authority, so both must stay equal.
	 */
	static final String CONTENT_PROVIDER_AUTHORITY = "com.calvalin.illico.mobile.provider.delegate.InitContentProvider";

	@Override
	public boolean onCreate(Context context) {
		// Queries read through DatabaseHelper.getInstance(), which depends on this initialization
		// having run first.
		DatabaseHelper.init(context);
		return true;
	}

	@Query(value="init?deviceId={deviceId}&deviceHint={deviceHint}")
	@InitCacheInterceptor.Interceptor(value="init?deviceId={deviceId}&deviceHint={deviceHint}")
	public Cursor getInitProperties(@UriPlaceholder("deviceId") String deviceId, @UriPlaceholder("deviceHint") String deviceHint) {
		// Returns at most one row from the local table; the device parameters select what the
		// interceptor downloads, not which row is read.
		return new QueryBuilder("init").limit(1).query();
	}

	public final static class InitContract {

		public final static String AUTHORITY = "com.calvalin.illico.mobile.provider.delegate.InitContentProvider";
		/**
		 * Clients add "?deviceId=…&deviceHint=…" to this URI, because the router rejects queries
		 * without both.
		 */
		public final static String INIT_PATH = "content://" + AUTHORITY + "/init";

	}
}
