/*
 * Mutable per-query state shared by CachingContentProvider, CacheValidationInterceptor and cache
 * loaders. The provider fills the path, uri and writable database, plus the loader and expiration
 * strategy when a loader class is mapped; validation then rewrites the uri and sets the request id
 * and page before the loader reads them.
 */
package com.velsadex.persistence.provider;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.velsadex.persistence.provider.annotation.CacheExpirationStrategy;

public class CachingContext {
	
	//Kind of page requested through the content uri
	public static enum PageType {ALL, NEXT, NONE };
	
	/**
	 * Stays null for URIs without a page segment; otherwise 1 for ALL or a new request, or the
	 * stored page plus one for NEXT.
	 */
	private Integer requestedPage;
	/**
	 * Validation replaces this with the uri minus its /_PG/ segment, so all pages share one cached
	 * request row.
	 */
	private Uri contentUri;
	private Long requestCacheId;
	private SQLiteDatabase database;
	private CacheInterceptor cacheLoader;
	private String contentPath;
	private CacheExpirationStrategy cacheStrategy;
	
	
	public Uri getContentUri() {
		return contentUri;
	}
	public SQLiteDatabase getDatabase() {
		return database;
	}
	public CacheInterceptor getCacheLoader() {
		return cacheLoader;
	}
	public Long getRequestCacheId() {
		return requestCacheId;
	}
	
	
	public void setContentUri(Uri targetUri) {
		this.contentUri = targetUri;
	}
	public void setDatabase(SQLiteDatabase database) {
		this.database = database;
	}
	public void setCacheLoader(CacheInterceptor customCacheLoader) {
		this.cacheLoader = customCacheLoader;
	}
	public void setRequestCacheId(Long requestCacheId) {
		this.requestCacheId = requestCacheId;
	}
	public String getContentPath() {
		return contentPath;
	}
	public void setContentPath(String resourcePath) {
		this.contentPath = resourcePath;
	}
	public CacheExpirationStrategy getCacheExpirationStrategy() {
		return cacheStrategy;
	}
	public void setCacheExpirationStrategy(CacheExpirationStrategy strategy) {
		this.cacheStrategy = strategy;
	}
	public Integer getRequestedPage() {
		return requestedPage;
	}
	public void setRequestedPage(Integer requestedPage) {
		this.requestedPage = requestedPage;
	}
	
	
}
