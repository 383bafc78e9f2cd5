package com.velsadex.persistence.provider;

import android.content.ContentProvider;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.util.Log;

import com.velsadex.persistence.CacheAwareCursorDecorator;

public abstract class CachingContentProvider extends ContentProvider {

	private final UriMatcher mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	private SQLiteOpenHelper mSqliteOpenHelper;
	private InterceptorAnnotationReader mAnnotationReader;

	/**
	 * Runs in the constructor, so the annotations are read before onCreate; a leading slash is
	 * dropped from each path before registering it.
	 */
	public CachingContentProvider(){
		//Map URIs to ids
		mAnnotationReader = new InterceptorAnnotationReader(getClass());
		for(Integer id : mAnnotationReader.getUriIds()){
			mUriMatcher.addURI(mAnnotationReader.getAuthorityName(), normalizeContentPath(mAnnotationReader.getContentPath(id)), id);
		}
	}
	
	@Override
	public boolean onCreate() {
		mSqliteOpenHelper = onCreateSqliteOpenHelper();
		//
		return true;
	}
	
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

		// Matching uses the uri without paging; the full uri is still passed to the caching
		// context so the page can be read.
		Uri contentUri = CacheValidationInterceptor.stripPagingInformation(uri);
		
		int uriId = getUriId(contentUri);
		
		CacheAwareCursorDecorator cursor;
		//
		if (uriId == -1) {
			// An unmapped uri yields an error cursor instead of throwing out of query.
			cursor = new CacheAwareCursorDecorator.CacheAwareCursorDecoratorBuilder().hasErrors(true).interceptorException(new IllegalArgumentException("No mapping was found for content uri " + uri.toString())).build(null);
		} else {
			Cursor dataCursor = null;
			CacheAwareCursorDecorator.CacheAwareCursorDecoratorBuilder cursorDecoratorBuilder = new CacheAwareCursorDecorator.CacheAwareCursorDecoratorBuilder();
			//
			try{
				CachingContext cachingContext = onCreateCachingContext(uri, uriId);
				//
				//Try to update the cache if required
				//
				runInterceptors(uriId, cachingContext, cursorDecoratorBuilder);
				dataCursor = runQuery(contentUri, uriId, projection, selection, selectionArgs, cursorDecoratorBuilder, sortOrder, cachingContext);
			} catch (Exception e) {
				// Reached when building the caching context fails; dataCursor is still null here,
				// so a NullCursor is wrapped.
				return cursorDecoratorBuilder.hasErrors(true).executionException(e).build(dataCursor);
			}
			cursor = cursorDecoratorBuilder.build(dataCursor);
		}
		return cursor;
	}

	protected CachingContext onCreateCachingContext(Uri uri, int uriId) {
		CachingContext cachingContext = new CachingContext();
		cachingContext.setContentPath(mAnnotationReader.getContentPath(uriId));
		cachingContext.setContentUri(uri);
		cachingContext.setDatabase(mSqliteOpenHelper.getWritableDatabase());
		//
		Class<? extends CacheInterceptor> customCacheLoaderClass = mAnnotationReader.getCacheLoaderClass(uriId);
		//
		if (customCacheLoaderClass != null) {
			try {
				CacheInterceptor cacheLoader = customCacheLoaderClass.newInstance();
				// The expiration strategy is set only when a cache loader class exists.
				cachingContext.setCacheExpirationStrategy(mAnnotationReader.getCacheExpirationStrategy(uriId));
				cachingContext.setCacheLoader(cacheLoader);
			} catch (Exception e) {
				throw new IllegalStateException("Unable to instantiate cacheLoader interceptor '" + customCacheLoaderClass + "'. Interceptors must have a public default constructor.", e);
			}
		}
		return cachingContext;
	}

	//Runs the interceptor chain; errors are logged and recorded in the builder instead of being thrown
	private void runInterceptors(int uriId, CachingContext cachingContext, CacheAwareCursorDecorator.CacheAwareCursorDecoratorBuilder cursorDecoratorBuilder) {
		try{
			if(hasCustomCacheLoader(uriId)){
				// Validation runs first and hands over to the loader only when the strategy asks
				// for an update.
				CacheInterceptor chainOfResponsibility = new CacheValidationInterceptor(cachingContext.getCacheExpirationStrategy(), cachingContext.getCacheLoader());
				//
				do {
					// Loops until an interceptor returns null; an interceptor that never returns
					// null never ends the loop.
					chainOfResponsibility = chainOfResponsibility.execute(getContext(), cachingContext);
				} while (chainOfResponsibility != null);
			}
		}catch (Exception e) {
			Log.e(getClass().getSimpleName(), e.getMessage(), e);
			// The query still runs afterwards, so the client can get stale data flagged as a cache
			// error.
			cursorDecoratorBuilder.hasErrors(true).interceptorException(e);
		}
	}

	//Runs the query; an error is recorded in the builder and a null cursor is returned
	private Cursor runQuery(Uri uri, int uriId, String[] projection, String selection, String[] selectionArgs, CacheAwareCursorDecorator.CacheAwareCursorDecoratorBuilder cursorDecoratorBuilder, String sortOrder, CachingContext cachingContext) {
		Cursor dataCursor = null;
		try {
			dataCursor = doQuery(uri, uriId, projection, selection, selectionArgs, sortOrder, cachingContext);
		} catch(Exception ex) {
			cursorDecoratorBuilder.hasErrors(true).executionException(ex);
		}
		return dataCursor;
	}

	private boolean hasCustomCacheLoader(int uriId) {
		return mAnnotationReader.getCacheLoaderClass(uriId) != null;
	}

	private int getUriId(Uri uri) {
		// The query string is removed before matching, since UriMatcher matches on paths.
		Uri contentUri = Uri.parse(uri.toString().replaceAll("\\?.*", ""));
		int uriId = getUriMatcher().match(contentUri);
		return uriId;
	}

	/**
	 * Protected getter that provides you the {@link UriMatcher} used to create
	 * the ids of your content uris
	 * 
	 * @return A {@link UriMatcher} that was used to provide an ID for each content uri.
	 */
	protected UriMatcher getUriMatcher() {
		return mUriMatcher;
	}

	protected SQLiteOpenHelper getSqliteOpenHelper() {
		return mSqliteOpenHelper;
	}
	
	/**
	 * Runs the query on the local database, once the cache has been handled.
	 * 
	 * @param uri
	 *            Uri to fetch, without paging information
	 * 
	 * @param uriId
	 *            {@link UriMatcher} representation of the target uri
	 *            
	 * @return A cursor on the requested resource.
	 */
	public abstract Cursor doQuery(Uri uri, int uriId, String[] projection, String selection, String[] selectionArgs, String sortOrder, CachingContext cachingContext);

	private String normalizeContentPath(String contentPath) {
		return contentPath.replaceAll("^/", "");
	}

	public abstract SQLiteOpenHelper onCreateSqliteOpenHelper();
}
