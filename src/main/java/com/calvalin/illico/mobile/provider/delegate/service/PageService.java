/*
 * Retrofit interface that asynchronously loads a Page by id, either directly or under a type
 * segment, with the options map appended as query parameters.
 */
package com.calvalin.illico.mobile.provider.delegate.service;

import com.calvalin.illico.mobile.business.Page;
import com.calvalin.illico.mobile.provider.parser.JsonResponse;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.QueryMap;

public interface PageService {

    /**
     * Has the same two-segment /page shape as ContentService.listPageSectionContents, but returns
     * a Page rather than a list of Content.
     */
    @GET("/page/{type}/{pageId}")
    void getChannelPageById(@Path("type") String type,
                         @Path("pageId") String pageId,
                         @QueryMap Map<String, String> options,
                         Callback<JsonResponse<Page>> callback);

    @GET("/page/{pageId}")
    void getPageById(@Path("pageId") String pageId,
                     @QueryMap Map<String, String> options,
                     Callback<JsonResponse<Page>> callback);
}
