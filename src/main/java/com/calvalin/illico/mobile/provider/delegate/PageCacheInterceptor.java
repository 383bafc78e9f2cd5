package com.calvalin.illico.mobile.provider.delegate;

import com.zenbefen.provider.interceptor.ContentProviderContext;
import com.zenbefen.provider.interceptor.ProviderInterceptorPoint;
import com.zenbefen.provider.interceptor.cache.AndroidTimeClock;
import com.zenbefen.provider.interceptor.cache.CachingStrategy;
import com.zenbefen.provider.interceptor.cache.MaxAgeCacheStrategy;
import com.calvalin.illico.mobile.IllicoConfiguration;
import com.calvalin.illico.mobile.business.Page;
import com.calvalin.illico.mobile.data.dao.PageDao;
import com.calvalin.illico.mobile.provider.delegate.service.PageService;
import com.calvalin.illico.mobile.provider.parser.JsonResponse;

import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import retrofit.Callback;

/**
 * Handles the caching for the PageProvider using the {@link IllicoBaseCacheInterceptor}.
 *
 * This interceptor adds the new Page to the DB after retrieving it from the web service.
 */
public class PageCacheInterceptor extends IllicoBaseCacheInterceptor<PageService, Page> {

    /**
     * One clock instance is shared by all interceptor instances, since the router creates a new
     * interceptor for every query.
     */
    private static final AndroidTimeClock SYSTEM_CLOCK_SINGLETON = new AndroidTimeClock();

    /**
     * Constructor with the web service path parameter.
     *
     * @param annotation The interceptor annotation holding the web service path.
     */
    public PageCacheInterceptor(Interceptor annotation) {
        // The web service path is the annotation value expanded by the router, for example
        // page/guide/ALL.
        super(annotation.value(), null, PageService.class);
    }

    /**
     * Provides the default caching strategy, which is {@link com.zenbefen.provider.interceptor.cache.MaxAgeCacheStrategy}.
     */
    @Override
    public CachingStrategy onCreateCachingStrategy(ContentProviderContext context) {
        // Cached pages are treated as current for the configured duration, which is read again
        // each time a strategy is created.
        return new MaxAgeCacheStrategy(SYSTEM_CLOCK_SINGLETON, IllicoConfiguration.getInstance().getCacheDurationInMillis(), TimeUnit.MILLISECONDS);
    }

    /**
     * Queries the page web service, using the channel page call when a type is present.
     *
     * @param context The related provider context.
     * @param service The service.
     * @param callback The callback called on thread once a result is available.
     */
    @Override
    public void forwardServiceCall(ContentProviderContext context, PageService service, Map<String, String> queryMap, Callback<JsonResponse<Page>> callback) {
        // A type placeholder is set only by the page/{type}/{pageId} route, so its absence selects
        // the plain page call.
        if (context.placeholders.get("type") == null) {
            service.getPageById(context.placeholders.get("pageId"),
                    queryMap, callback);
        } else {
            service.getChannelPageById(context.placeholders.get("type"),
                    context.placeholders.get("pageId"), queryMap, callback);
        }

    }

    /**
     * Adds the Page to the database.
     * @param entity The Page to add/update.
     */
    @Override
    public void updateCache(ContentProviderContext context, Page entity) {

        // Strips the cache id parameter from the uri, then inserts or replaces the page into the DB.
        String path = context.uri.toString();
        // Removes the cacheId query parameter together with its leading ? or & and any trailing
        // &s, so the stored key matches the URI without it. For example, ...?x=1&<cacheId param>=9
        // becomes ...?x=1. Removing a first parameter that other parameters follow can leave a URI
        // with no ?.
        path = path.replaceAll("[\\&|\\?]?" + Pattern.quote("com.zenbefen.provider.interceptor.cache.CacheInterceptor.cacheId") + "\\=[^\\&]*(\\&+)?", "");

        // The cleaned URI is used as the DAO key, so every variant that differs only by cacheId
        // shares one stored page.
        PageDao pageDao = new PageDao(path);
        pageDao.insertOrUpdate(entity);
    }

    @ProviderInterceptorPoint
    public static @interface Interceptor {
        String value();
    }

}
