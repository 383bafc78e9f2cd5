/*
 * Retrofit interface for the asynchronous content catalogue requests: selections, lists by content
 * type, the user's channels, page sections, single items and VOD search. Each method issues a GET
 * and hands the callback a JsonResponse wrapping either a list of Content or one Content. Every
 * options entry is added as a query parameter.
 */
package com.calvalin.illico.mobile.provider.delegate.service;

import com.calvalin.illico.mobile.business.media.Content;
import com.calvalin.illico.mobile.provider.parser.JsonResponse;

import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.QueryMap;

public interface ContentService {

    @GET("/selections")
    void listSelections(@QueryMap Map<String, String> options, Callback<JsonResponse<List<Content>>> callback);

    @GET("/{contentType}")
    void listContents(@Path("contentType") String contentType, @QueryMap Map<String, String> options, Callback<JsonResponse<List<Content>>> callback);

    /**
     * The recordableOnly filter is fixed in the path, so the options add further parameters
     * alongside it.
     */
    @GET("/channels/user/tv?recordableOnly=true")
    void listUserChannelsManualRecording(@QueryMap Map<String, String> options, Callback<JsonResponse<List<Content>>> callback);
    
    
    @GET("/channels/user")
    void listUserChannels(@QueryMap Map<String, String> options, Callback<JsonResponse<List<Content>>> callback);

    @GET("/page/{pageId}/{sectionId}")
    void listPageSectionContents(@Path("pageId") String pageId, @Path("sectionId") String sectionId,
            @QueryMap Map<String, String> options, Callback<JsonResponse<List<Content>>> callback);

    @GET("/{contentType}/{contentId}")
    void getContentById(@Path("contentType") String contentType, @Path("contentId") String contentId,
            @QueryMap Map<String, String> options, Callback<JsonResponse<Content>> callback);

    /**
     * Each keyword is sent as its own repeated criteria query parameter.
     */
    @GET("/search/vod")
    void searchContentVOD(@Query("criteria") List<String> keywords, @QueryMap Map<String, String> options,
                         Callback<JsonResponse<List<Content>>> callback);
}
