/*
 * Fetches the terminal list from EnpService and rewrites the EnpTerminalDao table from the
 * response's terminals field, keying each terminal by a number parsed from its macAddress. No
 * placeholders or query values are passed to listTerminals, and the caching strategy reports every
 * path as out of date.
 */
package com.calvalin.illico.mobile.provider.delegate.enp;

import com.zenbefen.provider.interceptor.ContentProviderContext;
import com.zenbefen.provider.interceptor.ProviderInterceptorPoint;
import com.zenbefen.provider.interceptor.cache.CachingStrategy;
import com.calvalin.illico.mobile.business.enp.EnpTerminal;
import com.calvalin.illico.mobile.business.enp.EnpTerminalResponse;
import com.calvalin.illico.mobile.data.dao.EnpTerminalDao;
import com.calvalin.illico.mobile.provider.delegate.IllicoBaseCacheInterceptor;
import com.calvalin.illico.mobile.provider.delegate.service.EnpService;
import com.calvalin.illico.mobile.provider.parser.JsonResponse;

import java.util.Map;

import retrofit.Callback;

public class EnpTerminalListCacheInterceptor extends
		IllicoBaseCacheInterceptor<EnpService, EnpTerminalResponse> {
	private final EnpTerminalDao enpTerminalDao = new EnpTerminalDao();

	public EnpTerminalListCacheInterceptor(
			EnpTerminalListCacheInterceptor.Interceptor annotation) {
		super(annotation.value(), null, EnpService.class);
	}

	@ProviderInterceptorPoint
	public @interface Interceptor {
		String value();
	}

	@Override
	public CachingStrategy onCreateCachingStrategy(
			ContentProviderContext context) {
		return new CachingStrategy() {
			public boolean isUpToDate(ContentProviderContext context,
					String providerPath) {
				return false;
			}

			@Override
			public void cacheUpdateFinished(ContentProviderContext context,
					String dataUri, boolean mShouldOnFinishedBeCalled) {
			}

		};
	}

	@Override
	public void forwardServiceCall(ContentProviderContext context,
			EnpService service, Map<String, String> queryMap,
			Callback<JsonResponse<EnpTerminalResponse>> callback) {
		service.listTerminals(callback);
	}

	@Override
	public void updateCache(ContentProviderContext context,
			EnpTerminalResponse entity) {
		enpTerminalDao.clear();
		for(EnpTerminal enpTerminal : entity.terminals){
			// macAddress is parsed unchanged as base 16, e.g. "00a1" gives 161. Unlike recording
			// ids, nothing is stripped first, so any separator or non-hex character throws
			// NumberFormatException after clear has already run.
			enpTerminal.id = Long.parseLong(enpTerminal.macAddress,16);
			enpTerminalDao.insertOrUpdate(enpTerminal);
		}

	}
}
