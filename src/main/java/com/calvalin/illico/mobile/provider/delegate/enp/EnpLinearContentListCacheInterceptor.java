/*
 * Backs the linear-content search by fetching one page of results from EnpService through the
 * inherited interceptor machinery and replacing the contents of EnpLinearContentDao with them. The
 * router builds it with a path expanded from the search keywords. forwardServiceCall reads those
 * keywords back from the context placeholders. The caching strategy reports every path as out of
 * date, and its finish callback does nothing.
 */
package com.calvalin.illico.mobile.provider.delegate.enp;

import com.zenbefen.provider.interceptor.ContentProviderContext;
import com.zenbefen.provider.interceptor.ProviderInterceptorPoint;
import com.zenbefen.provider.interceptor.cache.CachingStrategy;
import com.calvalin.illico.mobile.IllicoConfiguration;
import com.calvalin.illico.mobile.business.enp.EnpLinearContent;
import com.calvalin.illico.mobile.data.dao.EnpLinearContentDao;
import com.calvalin.illico.mobile.provider.delegate.IllicoBaseCacheInterceptor;
import com.calvalin.illico.mobile.provider.delegate.service.EnpService;
import com.calvalin.illico.mobile.provider.parser.JsonResponse;

import java.util.List;
import java.util.Map;

import retrofit.Callback;

public class EnpLinearContentListCacheInterceptor extends
		IllicoBaseCacheInterceptor<EnpService, List<EnpLinearContent>> {
	private final EnpLinearContentDao enpLinearContentDao = new EnpLinearContentDao();

	public EnpLinearContentListCacheInterceptor(
			EnpLinearContentListCacheInterceptor.Interceptor annotation) {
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
	public void forwardServiceCall(ContentProviderContext context, EnpService service,
			Map<String, String> queryMap,
			Callback<JsonResponse<List<EnpLinearContent>>> callback) {

		// Page bounds come from a 1-based page: with page 3 and 20 items per page, offset is 40
		// and max is 60, so max is an end index, not a count.
		int page = getRequestedPage();
		int itemsPerPage = IllicoConfiguration.getInstance()
				.getItemsBySearchResultPage();
		int offset = (page - 1) * itemsPerPage;
		int max = offset + itemsPerPage;
		service.searchContent(context.placeholders.get("keywords"), offset,
				max, callback);

	}

	@Override
	public void updateCache(ContentProviderContext context,
			List<EnpLinearContent> entity) {
		// Clearing first leaves the table holding only the latest response; an empty list leaves
		// it empty.
		enpLinearContentDao.clear();
		for(EnpLinearContent enpLinearContent : entity){
			enpLinearContentDao.insertOrUpdate(enpLinearContent);
		}
		
	}
}
