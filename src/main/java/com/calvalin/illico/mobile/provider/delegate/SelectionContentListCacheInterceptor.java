package com.calvalin.illico.mobile.provider.delegate;

import android.util.Log;

import com.zenbefen.provider.interceptor.ContentProviderContext;
import com.zenbefen.provider.interceptor.ProviderInterceptorPoint;
import com.zenbefen.provider.interceptor.cache.CachingStrategy;
import com.velsadex.persistence.provider.CacheValidationInterceptor;
import com.calvalin.illico.mobile.business.media.Content;
import com.calvalin.illico.mobile.data.dao.ContentsDaoHelper;
import com.calvalin.illico.mobile.data.dao.RequestContentDao;
import com.calvalin.illico.mobile.provider.delegate.service.ContentService;
import com.calvalin.illico.mobile.provider.parser.JsonResponse;

import java.util.List;
import java.util.Map;

import retrofit.Callback;

public class SelectionContentListCacheInterceptor extends IllicoBaseCacheInterceptor<ContentService, List<Content>> {


    private ContentsDaoHelper daoHelper;

    /**
     * Constructor with the web service path parameter.
     *
     * @param annotation The interceptor annotation holding the web service path.
     */
    public SelectionContentListCacheInterceptor(Interceptor annotation) {
        super(annotation.value(), null, ContentService.class);
        // Created per interceptor and reused for every item in a response.
        daoHelper = new ContentsDaoHelper();
    }

    /**
     * Provides a caching strategy that never considers the cache up to date.
     */
    @Override
    public CachingStrategy onCreateCachingStrategy(ContentProviderContext context) {

        // Always reporting the cache as out of date means every query goes to the web service.
        return new CachingStrategy() {
            @Override
            public boolean isUpToDate(ContentProviderContext context, String id) {
                return false;
            }

            @Override
            public void cacheUpdateFinished(ContentProviderContext context, String id, boolean async) {
            }
        };
    }

    /**
     * Queries the selections web service.
     *
     * @param context The related provider context.
     * @param service The service.
     * @param callback The callback called on thread once a result is available.
     */
    @Override
    public void forwardServiceCall(ContentProviderContext context, ContentService service, Map<String, String> queryMap, Callback<JsonResponse<List<Content>>> callback) {
        service.listSelections(queryMap, callback);
    }

    /**
     * Adds the contents to the database.
     * @param contentLit The contents to add/update.
     */
    @Override
    public void updateCache(ContentProviderContext context, List<Content> contentLit) {

        // Inserts or replaces the contents into the DB.
        for (Content entity : contentLit) {
            // Each item is saved independently; a failure is logged and the loop continues.
            try {
                daoHelper.insertOrUpdate(entity);

            } catch (Exception  e) {
                Log.e("ContentListCacheInterceptor", e.getMessage(), e);
            }
        }


        RequestContentDao requestContentDao = new RequestContentDao(getCacheId());

        // The first page or a missing page clears the earlier results for this cache id before new
        // ones are stored.
        if (getRequestedPage() == null || getRequestedPage().equals(CacheValidationInterceptor.FIRST_PAGE)) {
            requestContentDao.clean();
        }

        // Runs even when the list is empty, recording an empty result for that page.
        requestContentDao.replace(contentLit, getRequestedPage());
    }

    @ProviderInterceptorPoint
    public static @interface Interceptor {
        String value();
    }

}
