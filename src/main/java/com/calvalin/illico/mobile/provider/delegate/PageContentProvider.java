package com.calvalin.illico.mobile.provider.delegate;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.zenbefen.provider.delegate.ContentProviderDelegate;

/**
 * Hosts PageContentProviderDelegate: every call goes through its router. Queries run one at a time and
 * read their rows before they return: its cache interceptors clear and refill tables that concurrent
 * loaders share.
 */
public class PageContentProvider extends ContentProvider {

	private PageContentProviderDelegateRouter mRouter;

	@Override
	public boolean onCreate() {
		PageContentProviderDelegate delegate = new PageContentProviderDelegate();
		mRouter = new PageContentProviderDelegateRouter(delegate);
		// The router exists before onCreate returns, so every later call finds it. The delegate's
		// own onCreate result tells Android whether the provider started.
		return ((ContentProviderDelegate) delegate).onCreate(getContext());
	}

	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor cursor = mRouter.query(getContext(), uri, projection, selection, selectionArgs, sortOrder);
		// A cursor reads its rows when first counted: count it before another query clears them.
		cursor.getCount();
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return mRouter.insert(getContext(), uri, values);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return mRouter.update(getContext(), uri, values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return mRouter.delete(getContext(), uri, selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return mRouter.getType(getContext(), uri);
	}
}
