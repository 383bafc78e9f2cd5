/*
 * Supplies the parts of a cache interceptor for single Content entities. These are a max-age
 * freshness rule, the ContentService call that fetches one content by type and id, and the writes
 * that store the fetched result. The nested Interceptor annotation carries the string that the
 * constructor passes on to the base class.
 */
package com.calvalin.illico.mobile.provider.delegate;

import com.zenbefen.provider.interceptor.ContentProviderContext;
import com.zenbefen.provider.interceptor.ProviderInterceptorPoint;
import com.zenbefen.provider.interceptor.cache.AndroidTimeClock;
import com.zenbefen.provider.interceptor.cache.CachingStrategy;
import com.zenbefen.provider.interceptor.cache.MaxAgeCacheStrategy;
import com.calvalin.illico.mobile.IllicoConfiguration;
import com.calvalin.illico.mobile.business.media.Content;
import com.calvalin.illico.mobile.data.dao.ContentsDaoHelper;
import com.calvalin.illico.mobile.data.dao.RequestContentDao;
import com.calvalin.illico.mobile.provider.delegate.service.ContentService;
import com.calvalin.illico.mobile.provider.parser.JsonResponse;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit.Callback;

/**
 * Content Cache Interceptor implementation.<br>
 * <ul>
 * <li>Handles caching for {@link Content} entities retrieved from the content service.</li>
 * </ul>
 */


public class ContentDetailsCacheInterceptor extends IllicoBaseCacheInterceptor<ContentService, Content> {
	
	/**
	 * One clock is shared by all instances and created when the class loads.
	 */
	private static final AndroidTimeClock SYSTEM_CLOCK_SINGLETON = new AndroidTimeClock();
	
	private ContentsDaoHelper daoHelper = new ContentsDaoHelper();
	
	public ContentDetailsCacheInterceptor( Interceptor prefsKeyAnnotation ) {
		// The annotation's string is the first base-constructor argument; ContentService.class
		// matches the service type parameter.
		super( prefsKeyAnnotation.value(), null, ContentService.class );
	}
	
	@Override
	public CachingStrategy onCreateCachingStrategy( ContentProviderContext context ) {
		// A new strategy is built on each call, so later strategies pick up the current configured
		// duration; e.g. 300000 ms gives a five-minute maximum age.
		return new MaxAgeCacheStrategy( SYSTEM_CLOCK_SINGLETON, IllicoConfiguration.getInstance().getCacheDurationInMillis(), TimeUnit.MILLISECONDS );
	}
	
	@Override
	public void forwardServiceCall( ContentProviderContext context, ContentService service, Map<String,String> options, Callback<JsonResponse<Content>> callback ) {	
		// Both arguments come from URI placeholders; a missing placeholder is passed on as null.
		service.getContentById( context.placeholders.get( "contentType" ), context.placeholders.get( "contentId" ), options, callback );
	}
	
	@Override
	public void updateCache( ContentProviderContext context, Content result ) {
		// The entity is upserted first, then the request entry under getCacheId() is replaced with
		// this single result.
		daoHelper.insertOrUpdate( result );
		RequestContentDao requestContentDao = new RequestContentDao( getCacheId() );
		requestContentDao.replace( result );
	}
	
	/**
	 * Declares the annotation whose value() the constructor reads.
	 */
	@ProviderInterceptorPoint
	public @interface Interceptor {
		public String value();
	}
	
}
