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
 * Handles the caching for the ContentProvider using the {@link IllicoBaseCacheInterceptor}.
 *
 * This interceptor adds the Contents returned by the web service to the DB.
 */
public class PageSectionContentListCacheInterceptor extends IllicoBaseCacheInterceptor<ContentService, List<Content>> {

    /**
     * One clock instance is shared, since an interceptor is created per query.
     */
    private static final AndroidTimeClock SYSTEM_CLOCK_SINGLETON = new AndroidTimeClock();
    /**
     * Created per interceptor and reused for every item in a response.
     */
    private ContentsDaoHelper daoHelper;

    /**
     * Constructor with the web service path parameter.
     *
     * @param annotation The interceptor annotation holding the web service path.
     */
    public PageSectionContentListCacheInterceptor(Interceptor annotation) {
        super(annotation.value(), null, ContentService.class);
        daoHelper = new ContentsDaoHelper();
    }

    /**
     * Provides the default caching strategy, which is {@link com.zenbefen.provider.interceptor.cache.MaxAgeCacheStrategy}.
     */
    @Override
    public CachingStrategy onCreateCachingStrategy(ContentProviderContext context) {
        return new MaxAgeCacheStrategy(SYSTEM_CLOCK_SINGLETON, IllicoConfiguration.getInstance().getCacheDurationInMillis(),TimeUnit.MILLISECONDS);
    }

    /**
     * Queries the page section contents web service.
     *
     * @param context The related provider context.
     * @param service The service.
     * @param callback The callback called on thread once a result is available.
     */
    @Override
    public void forwardServiceCall(ContentProviderContext context, ContentService service, Map<String, String> queryMap, Callback<JsonResponse<List<Content>>> callback) {
        // Both pageId and sectionId must be set as placeholders by the route that uses this
        // interceptor.
        service.listPageSectionContents(context.placeholders.get("pageId"),
                context.placeholders.get("sectionId"), queryMap, callback);
    }

    /**
     * Adds the contents to the database.
     * @param contentLit The contents to add/update.
     */
    @Override
    public void updateCache(ContentProviderContext context, List<Content> contentLit) {

        // Inserts or replaces the contents into the DB.
        for (Content entity : contentLit) {
            // Each item is saved independently; a failing item is logged and skipped without
            // stopping the rest.
            try {
                daoHelper.insertOrUpdate(entity);

            } catch (Exception  e) {
                Log.e("ContentListCacheInterceptor", e.getMessage(), e);
            }
        }


        RequestContentDao requestContentDao = new RequestContentDao(getCacheId());

        // A missing page or the first page starts a fresh result list, so stale rows from an
        // earlier full fetch are removed; later pages are appended.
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
