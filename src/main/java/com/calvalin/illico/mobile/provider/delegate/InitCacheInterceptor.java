/*
 * Keeps the single "init" configuration row cached and refreshes it from the init service once it
 * is older than the configured cache duration. Device id and hint come from URI placeholders, and
 * each response replaces the stored row.
 */
package com.calvalin.illico.mobile.provider.delegate;

import com.zenbefen.provider.interceptor.ContentProviderContext;
import com.zenbefen.provider.interceptor.ProviderInterceptorPoint;
import com.zenbefen.provider.interceptor.cache.AndroidTimeClock;
import com.zenbefen.provider.interceptor.cache.CachingStrategy;
import com.zenbefen.provider.interceptor.cache.MaxAgeCacheStrategy;
import com.calvalin.illico.mobile.IllicoConfiguration;
import com.calvalin.illico.mobile.business.Init;
import com.calvalin.illico.mobile.data.DatabaseHelper;
import com.calvalin.illico.mobile.provider.delegate.service.InitService;
import com.calvalin.illico.mobile.provider.parser.JsonResponse;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit.Callback;

public class InitCacheInterceptor extends IllicoBaseCacheInterceptor<InitService, Init> {
	/**
	 * One clock is shared by every instance, so each created caching strategy measures age against
	 * the same time source.
	 */
	private final static AndroidTimeClock SYSTEM_CLOCK_SINGLETON = new AndroidTimeClock();

	/**
	 * Marks a query method for this interceptor; the router builds an instance of it by hand, with
	 * the value expanded from the request's placeholders.
	 */
	@ProviderInterceptorPoint
	public @interface Interceptor {
		/**
		 * Remote url pointed by this interceptor.
		 */
		String value();
	}

	public InitCacheInterceptor(Interceptor annotation) {
		// A null cache id is passed, so the cache is keyed by the remote URL alone as far as this
		// class decides.
		super(annotation.value(), null, InitService.class);
	}

	@Override
	public CachingStrategy onCreateCachingStrategy(ContentProviderContext cpContext) {
		// A new max-age strategy is built per request, reading the duration from configuration
		// each time so a changed setting applies to the next query.
		return new MaxAgeCacheStrategy(SYSTEM_CLOCK_SINGLETON, IllicoConfiguration.getInstance().getCacheDurationInMillis(), TimeUnit.MILLISECONDS);
	}

	@Override
	public void forwardServiceCall(ContentProviderContext context, InitService service, Map<String, String> queryParameters, Callback<JsonResponse<Init>> callback) {
		// Only the deviceId and deviceHint placeholders are sent; the collected query parameters
		// are ignored by this call.
		service.getInitConfiguration(context.placeholders.get("deviceId"), context.placeholders.get("deviceHint"), callback);
	}

	@Override
	public void updateCache(ContentProviderContext mContext, Init entity) {
		// replace inserts the row or overwrites a row with the same unique key, keeping a single
		// current configuration.
		DatabaseHelper.getInstance().getWritableDatabase().replace("init", null, entity.toContentValues());
	}
}
