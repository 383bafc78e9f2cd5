/*
 * Caches lists of Content fetched from ContentService. forwardServiceCall picks one of four
 * service calls based on which URI placeholders are present. updateCache upserts each returned
 * entity, then records the list under the request's cache id page by page, clearing earlier
 * entries only on a first or unspecified page.
 */
package com.calvalin.illico.mobile.provider.delegate;

import android.util.Log;

import com.zenbefen.provider.interceptor.ContentProviderContext;
import com.zenbefen.provider.interceptor.ProviderInterceptorPoint;
import com.zenbefen.provider.interceptor.cache.AndroidTimeClock;
import com.zenbefen.provider.interceptor.cache.CachingStrategy;
import com.zenbefen.provider.interceptor.cache.MaxAgeCacheStrategy;
import com.velsadex.persistence.provider.CacheValidationInterceptor;
import com.calvalin.illico.mobile.IllicoConfiguration;
import com.calvalin.illico.mobile.business.media.Content;
import com.calvalin.illico.mobile.data.dao.ContentsDaoHelper;
import com.calvalin.illico.mobile.data.dao.RequestContentDao;
import com.calvalin.illico.mobile.provider.delegate.service.ContentService;
import com.calvalin.illico.mobile.provider.parser.JsonResponse;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit.Callback;

/**
 * Content List Cache Interceptor implementation.<br>
 * <ul>
 * <li>Handles caching for list of {@link Content} entities retrieved from the content service.</li>
 * </ul>
 */

public class ContentListCacheInterceptor extends IllicoBaseCacheInterceptor<ContentService, List<Content>> {
	
	/**
	 * A single clock is shared by every instance.
	 */
	private static final AndroidTimeClock SYSTEM_CLOCK_SINGLETON = new AndroidTimeClock();
	
	private ContentsDaoHelper daoHelper = new ContentsDaoHelper();
	
	public ContentListCacheInterceptor( Interceptor prefsKeyAnnotation ) {
		super( prefsKeyAnnotation.value(), null, ContentService.class );
	}
	
	@Override
	public CachingStrategy onCreateCachingStrategy( ContentProviderContext context ) {
		// Built per call from the configured duration in milliseconds, so a changed setting
		// affects strategies created afterwards.
		return new MaxAgeCacheStrategy( SYSTEM_CLOCK_SINGLETON, IllicoConfiguration.getInstance().getCacheDurationInMillis(), TimeUnit.MILLISECONDS );
	}
	
	@Override
	public void forwardServiceCall( ContentProviderContext context, ContentService service, Map<String,String> options, Callback<JsonResponse<List<Content>>> callback ) {		
		// Routing: if contentType, tv and keywords are all absent, user channels are listed; if tv
		// is present without contentType, manual-recording channels are listed, even when keywords
		// is also set, because that branch is checked first; keywords otherwise gives a VOD
		// search; and any remaining case lists contents by contentType.
		if (context.placeholders.get( "contentType" ) == null && context.placeholders.get( "tv" ) == null && context.placeholders.get( "keywords" ) == null ) {
		 	service.listUserChannels( options, callback );
		} else if( context.placeholders.get( "contentType" ) == null && context.placeholders.get( "tv" ) != null ) {
			service.listUserChannelsManualRecording( options, callback );
		} else if( context.placeholders.get( "keywords" ) != null ) {
			// The search takes every "criteria" query parameter of the URI as a list rather than
			// the keywords placeholder value.
			service.searchContentVOD( context.uri.getQueryParameters( "criteria" ), options, callback );
		} else {
			service.listContents( context.placeholders.get( "contentType" ), options, callback );
		}
	}
	
	@Override
	public void updateCache( ContentProviderContext context, List<Content> results ) {
		// Each entity is upserted on its own; a failure is logged and skipped, so the other
		// entities and the request mapping are still written.
		for( Content entity : results ) {
			try {
				daoHelper.insertOrUpdate( entity );
			} catch (Exception e) {
				Log.e("ContentListCacheInterceptor", e.getMessage(), e);
			}
		}
		RequestContentDao requestContentDao = new RequestContentDao( getCacheId() );
		
		// Only a first or unspecified page clears the request's stored list; later pages are
		// written with their page number without removing earlier ones.
		if( getRequestedPage() == null || getRequestedPage().equals( CacheValidationInterceptor.FIRST_PAGE ) ) {
			requestContentDao.clean();
		}
		requestContentDao.replace( results, getRequestedPage() );
	}
	
	/**
	 * Declares the annotation whose single string element the constructor reads.
	 */
	@ProviderInterceptorPoint
	public @interface Interceptor {
		public String value();
	}
	
}
