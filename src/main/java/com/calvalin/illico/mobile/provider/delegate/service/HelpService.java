/*
 * Retrofit interface with a single asynchronous GET that fetches the help menu wrapped in a
 * JsonResponse.
 */
package com.calvalin.illico.mobile.provider.delegate.service;

import com.calvalin.illico.mobile.business.HelpMenu;
import com.calvalin.illico.mobile.provider.parser.JsonResponse;

import retrofit.Callback;
import retrofit.http.GET;

public interface HelpService {

    @GET("/help")
    void getHelp(Callback<JsonResponse<HelpMenu>> callback);
}
